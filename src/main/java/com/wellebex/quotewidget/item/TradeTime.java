/*
 * Describes one trading session by its opening and closing time in HHmm form, for example 930 to
 * 1130. Both values are fixed at construction and only read afterwards.
 */
package com.wellebex.quotewidget.item;

/**
 * 一个交易时段，开/收盘时间为 HHmm
 */
public class TradeTime {
    private int openTime;
    private int closeTime;

    public TradeTime(int openTime, int closeTime) {
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public int getOpenTime() {
        return openTime;
    }

    public int getCloseTime() {
        return closeTime;
    }
}
