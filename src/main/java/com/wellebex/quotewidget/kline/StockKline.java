/*
 * Models K-line bars. A Data block pairs a period code with its ordered list of Item bars, and
 * each Item holds date, time, open, high, low, close, settlement, money and volume. KlineViewModel
 * reads the bars by index, treats a zero time as a bar without a time of day when it formats
 * labels, and builds every indicator from the close, high, low, open and volume fields.
 */
package com.wellebex.quotewidget.kline;

import java.util.ArrayList;

/**
 * K线
 */
public class StockKline {

    /**
     * 一个周期的 K 线，按时间升序
     */
    public static class Data {
        private int peroid;
        /**
         * Held by reference; its order is the bar order that index-based readers rely on.
         */
        private ArrayList<Item> klineDatas;

        public int getPeroid() {
            return peroid;
        }

        public void setPeroid(int peroid) {
            this.peroid = peroid;
        }

        public ArrayList<Item> getKlineDatas() {
            return klineDatas;
        }

        public void setKlineDatas(ArrayList<Item> klineDatas) {
            this.klineDatas = klineDatas;
        }
    }

    /**
     * 一根 K 线：日期 yyyyMMdd、时间 HHmm（日/周/月线为 0）
     */
    public static class Item {
        /**
         * date and time are public and also have accessors, so they can be read or written either
         * way. Keep time at 0 for bars without a time of day, since label formatting shows the
         * date only when time is 0.
         */
        public int date;
        public int time;
        private float openPrice;
        private float closePrice;
        private float highPrice;
        private float lowPrice;
        /**
         * Read back per index by KlineViewModel.getSettlement.
         */
        private float settlement;
        private double money;
        /**
         * Volume is a long count, while money is a double amount.
         */
        private long volume;

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public float getOpenPrice() {
            return openPrice;
        }

        public void setOpenPrice(float openPrice) {
            this.openPrice = openPrice;
        }

        public float getClosePrice() {
            return closePrice;
        }

        public void setClosePrice(float closePrice) {
            this.closePrice = closePrice;
        }

        public float getHighPrice() {
            return highPrice;
        }

        public void setHighPrice(float highPrice) {
            this.highPrice = highPrice;
        }

        public float getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(float lowPrice) {
            this.lowPrice = lowPrice;
        }

        public float getSettlement() {
            return settlement;
        }

        public void setSettlement(float settlement) {
            this.settlement = settlement;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public long getVolume() {
            return volume;
        }

        public void setVolume(long volume) {
            this.volume = volume;
        }
    }
}
