/*
 * Models intraday trend data. A Data block carries a trade date, a crc and the list of per-point
 * Item entries, and each Item carries price, two average prices, volume, money, its time and the
 * date it belongs to. Both are plain mutable beans with no validation.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 分时走势
 */
public class StockTrend {

    /**
     * 一日（或五日连在一起）的分时数据；crc 变化表示需要整日重取
     */
    public static class Data {
        private int date;
        private int crc;
        /**
         * Stored by reference; setItems replaces the list and getItems returns it as is, so it is
         * null until set.
         */
        private ArrayList<Item> items;

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public int getCrc() {
            return crc;
        }

        public void setCrc(int crc) {
            this.crc = crc;
        }

        public ArrayList<Item> getItems() {
            return items;
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }
    }

    /**
     * 一分钟的分时点：价格、均价、量、额、时间（HHmm）、所属日期
     */
    public static class Item {
        private float price;
        private float avg;
        private float wavg;
        private long vol;
        private double money;
        private int time;
        /**
         * In joined five-day data, the date of the day this point belongs to, so points with equal
         * times on different days stay distinct.
         */
        private int day5TrendDipPlayDate;

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getAvg() {
            return avg;
        }

        public void setAvg(float avg) {
            this.avg = avg;
        }

        public float getWavg() {
            return wavg;
        }

        public void setWavg(float wavg) {
            this.wavg = wavg;
        }

        public long getVol() {
            return vol;
        }

        public void setVol(long vol) {
            this.vol = vol;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getDay5TrendDipPlayDate() {
            return day5TrendDipPlayDate;
        }

        public void setDay5TrendDipPlayDate(int day5TrendDipPlayDate) {
            this.day5TrendDipPlayDate = day5TrendDipPlayDate;
        }
    }
}
