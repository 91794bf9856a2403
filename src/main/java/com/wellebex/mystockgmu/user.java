/*
 * Immutable alert record. sortClass orders records by comparing date text, which for fixed-width
 * yyyyMMdd strings matches calendar order.
 */
package com.wellebex.mystockgmu;

/**
 * 一条预警记录："股票名<>指标<>买卖方向" 与日期 yyyyMMdd
 */
public class user {
    private final String item;
    private final String date;

    public user(String item, String date) {
        this.item = item;
        this.date = date;
    }

    public String getItem() {
        return item;
    }

    public String getDate() {
        return date;
    }
}
