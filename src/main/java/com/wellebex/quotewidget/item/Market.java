/*
 * Describes one market and its sub-types. Market-wide dates, the summer time flag, the time zone
 * and the delay sit on Market. Each TypeItem carries its own price unit, precision, trade date and
 * trading sessions. Both levels are plain mutable holders: int fields default to 0 and list fields
 * to null until they are set.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 市场信息：市场代码/名称、日期、时区、精度及其下各类型
 */
public class Market {
    private String marketCode;
    private String marketName;
    private int marketDate;
    private int tradeDate;
    /**
     * The summer time flag is kept as an int, not a boolean, so callers make their own comparison.
     */
    private int summerTimeFlag;
    /**
     * The numeric timezone and the string timeZoneCode are separate fields with separate setters,
     * and nothing keeps them consistent.
     */
    private int timezone;
    /**
     * Market-level precision; each TypeItem keeps its own pricePrecision, and the two are set
     * independently of each other.
     */
    private int pricePrecision;
    private String timeZoneCode;
    private int marketDelayMins;
    /**
     * Stored by reference through setTypeItems, so edits to the caller's list are seen here.
     */
    private ArrayList<TypeItem> typeItems;

    /**
     * 市场下的一个类型，如 "XSHG.M"
     */
    public static class TypeItem {
        private String marketTypeCode;
        private String marketTypeName;
        private int priceUnit;
        private int pricePrecision;
        /**
         * Trade date of this type alone; it is not kept in step with Market.tradeDate.
         */
        private int tradeDate;
        /**
         * Trading sessions of this type; null until setTradeTimes is called, and stored as passed.
         */
        private ArrayList<TradeTime> tradeTimes;

        public String getMarketTypeCode() {
            return marketTypeCode;
        }

        public void setMarketTypeCode(String marketTypeCode) {
            this.marketTypeCode = marketTypeCode;
        }

        public String getMarketTypeName() {
            return marketTypeName;
        }

        public void setMarketTypeName(String marketTypeName) {
            this.marketTypeName = marketTypeName;
        }

        public int getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(int priceUnit) {
            this.priceUnit = priceUnit;
        }

        public int getPricePrecision() {
            return pricePrecision;
        }

        public void setPricePrecision(int pricePrecision) {
            this.pricePrecision = pricePrecision;
        }

        public int getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(int tradeDate) {
            this.tradeDate = tradeDate;
        }

        public ArrayList<TradeTime> getTradeTimes() {
            return tradeTimes;
        }

        public void setTradeTimes(ArrayList<TradeTime> tradeTimes) {
            this.tradeTimes = tradeTimes;
        }
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setMarketDate(int marketDate) {
        this.marketDate = marketDate;
    }

    public int getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(int tradeDate) {
        this.tradeDate = tradeDate;
    }

    public int getSummerTimeFlag() {
        return summerTimeFlag;
    }

    public void setSummerTimeFlag(int summerTimeFlag) {
        this.summerTimeFlag = summerTimeFlag;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }

    public String getTimeZoneCode() {
        return timeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.timeZoneCode = timeZoneCode;
    }

    public void setMarketDelayMins(int marketDelayMins) {
        this.marketDelayMins = marketDelayMins;
    }

    public ArrayList<TypeItem> getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(ArrayList<TypeItem> typeItems) {
        this.typeItems = typeItems;
    }
}
