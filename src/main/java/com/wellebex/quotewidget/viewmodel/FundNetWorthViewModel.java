/*
 * Presents a fund's net value history to a chart by index: it wraps a StockFundNetWorth, reports
 * its size, returns entries with a bounds check and formats dates from their yyyyMMdd ints.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.StockFundNetWorth;

import java.util.Locale;

/**
 * 基金净值走势的显示模型
 */
public class FundNetWorthViewModel {
    /**
     * Starts with an empty history, so getCount and getFundNetWorthItem work before any data is
     * set.
     */
    private StockFundNetWorth mFundNetWorth = new StockFundNetWorth();

    public void setFundNetWorth(StockFundNetWorth fundNetWorth) {
        mFundNetWorth = fundNetWorth;
    }

    public int getCount() {
        return mFundNetWorth.getItems().size();
    }

    /**
     * 第 index 天的净值，越界时为 null
     */
    public StockFundNetWorth.Item getFundNetWorthItem(int index) {
        return index >= 0 && index < getCount() ? mFundNetWorth.getItems().get(index) : null;
    }

    /**
     * 第 index 天的日期，如 2024-01-05
     */
    public String getDateString(int index) {
        int date = mFundNetWorth.getItems().get(index).getDate();
        // Splits the int by division: the year is date/10000, the month date/100%100 and the day
        // date%100. Unlike getFundNetWorthItem there is no bounds check here, so index must be in
        // range.
        return String.format(Locale.US, "%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
    }
}
