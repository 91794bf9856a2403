/*
 * Immutable list row. type selects the header or signal layout in DogHistoryAdapter; text holds
 * the date or the "<>"-joined signal.
 */
package com.wellebex.mystockgmu;

/**
 * 预警历史列表的一行：type 为 DogHistoryFragment.ITEM（信号）或 SECTION（日期）
 */
public class Bean {
    public final int type;
    public final String text;

    public Bean(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
