/*
 * Holds one tick-by-tick trade record: a float price, a long volume, an int time and an int
 * direction flag. It is a plain mutable bean with no validation, so any range rules belong to
 * whoever fills it.
 */
package com.wellebex.quotewidget.item;

/**
 * 分笔成交：价格、成交量、时间（HHmmss000）、买卖方向
 */
public class StockTickItem {
    private float price;
    private long totalVolume;
    private int minutes;
    private int tradeFlag;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(long totalVolume) {
        this.totalVolume = totalVolume;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(int tradeFlag) {
        this.tradeFlag = tradeFlag;
    }
}
