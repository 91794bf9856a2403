/*
 * Holds a fund's unit net value history as a list of per-day entries. Each entry is immutable,
 * while the list is created once and handed out by reference. Callers fill and read that same
 * list, which FundNetWorthViewModel later reads by index.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 基金历史净值，按日期从早到晚
 */
public class StockFundNetWorth {

    /**
     * 一天的净值：日期（yyyyMMdd）与单位净值
     */
    public static class Item {
        private final int date;
        private final float unitNetValue;

        public Item(int date, float unitNetValue) {
            this.date = date;
            this.unitNetValue = unitNetValue;
        }

        public int getDate() {
            return date;
        }

        public float getUnitNetValue() {
            return unitNetValue;
        }
    }

    /**
     * Final and never replaced, so getItems always returns this same list; entries get in by
     * adding to it, earliest first.
     */
    private final ArrayList<Item> items = new ArrayList<Item>();

    public ArrayList<Item> getItems() {
        return items;
    }
}
