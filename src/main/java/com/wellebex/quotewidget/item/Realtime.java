/*
 * Holds one realtime quote snapshot for a stock, index or block. Prices are floats, volumes and
 * amounts are longs, and change values are preformatted strings. The buy and sell book is stored
 * as lists of PriceVolumeItem. For a block there are rise, fall and flat counts plus leading
 * rising and falling members as nested Realtime lists. Identity goes through the wrapped Stock:
 * the code, type, name and marker accessors read it and tolerate a null stock. isHalt derives the
 * halt state from tradeStatus alone.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 实时行情快照（个股、指数或板块）
 */
public class Realtime {

    /**
     * 一档买卖盘：价格与数量
     */
    public static class PriceVolumeItem {
        /**
         * One book level whose price and quantity are read and written directly as public fields;
         * a new item starts at price 0 and volume 0.
         */
        public float price;
        public long volume;
    }

    /**
     * Null until setStock, setCode or setCodeType runs; the identity accessors below allow for it
     * being null.
     */
    private Stock stock;
    private long timestamp;
    private int tradeStatus;
    private int tradeMinutes;
    /**
     * ShenGangTongRemainderHandler formats this value with formatBigNumber for its two remainder
     * labels.
     */
    private long futuresAmount;
    /**
     * Separate from Stock.preClosePrice; setting one does not update the other.
     */
    private float preClosePrice;
    private float openPrice;
    private float newPrice;
    private float highPrice;
    private float lowPrice;
    private float highLimitPrice;
    private float lowLimitPrice;
    private float averagePrice;
    private int current;
    private float closePrice;
    private long totalVolume;
    private float totalMoney;
    private long inside;
    private long outside;
    private float entrustRate;
    private long entrustDiff;
    private float volumeRatio;
    /**
     * Change and change percent arrive as ready strings, so no arithmetic on preClosePrice happens
     * here.
     */
    private String priceChange;
    private String priceChangePrecent;
    private int hand;
    private float turnoverRatio;
    /**
     * PE exists both here and in FinancialItem, and the two are set independently.
     */
    private String PE;
    private FinancialItem financial;
    /**
     * Buy and sell levels are stored by reference as passed, and the getters return the same list,
     * so callers share it.
     */
    private ArrayList<PriceVolumeItem> buyPriceList;
    private ArrayList<PriceVolumeItem> sellPriceList;
    /**
     * Counts of rising, falling and flat members as ints, each 0 until set; BlockItem keeps the
     * same counts as strings.
     */
    private int riseCount;
    private int fallCount;
    private int flatCount;
    /**
     * Nested snapshots of leading members; each element is itself a Realtime, so it can carry its
     * own lists.
     */
    private ArrayList<Realtime> riseLeading;
    private ArrayList<Realtime> fallLeading;

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getTradeMinutes() {
        return tradeMinutes;
    }

    public void setTradeMinutes(int tradeMinutes) {
        this.tradeMinutes = tradeMinutes;
    }

    public long getFuturesAmount() {
        return futuresAmount;
    }

    public void setFuturesAmount(long futuresAmount) {
        this.futuresAmount = futuresAmount;
    }

    public float getPreClosePrice() {
        return preClosePrice;
    }

    public void setPreClosePrice(float preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public float getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(float openPrice) {
        this.openPrice = openPrice;
    }

    public float getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(float newPrice) {
        this.newPrice = newPrice;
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

    public float getHighLimitPrice() {
        return highLimitPrice;
    }

    public void setHighLimitPrice(float highLimitPrice) {
        this.highLimitPrice = highLimitPrice;
    }

    public float getLowLimitPrice() {
        return lowLimitPrice;
    }

    public void setLowLimitPrice(float lowLimitPrice) {
        this.lowLimitPrice = lowLimitPrice;
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(float averagePrice) {
        this.averagePrice = averagePrice;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public float getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(float closePrice) {
        this.closePrice = closePrice;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(long totalVolume) {
        this.totalVolume = totalVolume;
    }

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public long getInside() {
        return inside;
    }

    public void setInside(long inside) {
        this.inside = inside;
    }

    public long getOutside() {
        return outside;
    }

    public void setOutside(long outside) {
        this.outside = outside;
    }

    public float getEntrustRate() {
        return entrustRate;
    }

    public void setEntrustRate(float entrustRate) {
        this.entrustRate = entrustRate;
    }

    public long getEntrustDiff() {
        return entrustDiff;
    }

    public void setEntrustDiff(long entrustDiff) {
        this.entrustDiff = entrustDiff;
    }

    public float getVolumeRatio() {
        return volumeRatio;
    }

    public void setVolumeRatio(float volumeRatio) {
        this.volumeRatio = volumeRatio;
    }

    public String getPriceChange() {
        return priceChange;
    }

    public void setPriceChange(String priceChange) {
        this.priceChange = priceChange;
    }

    public String getPriceChangePrecent() {
        return priceChangePrecent;
    }

    public void setPriceChangePrecent(String priceChangePrecent) {
        this.priceChangePrecent = priceChangePrecent;
    }

    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public float getTurnoverRatio() {
        return turnoverRatio;
    }

    public void setTurnoverRatio(float turnoverRatio) {
        this.turnoverRatio = turnoverRatio;
    }

    public String getPE() {
        return PE;
    }

    public void setPE(String PE) {
        this.PE = PE;
    }

    public FinancialItem getFinancial() {
        return financial;
    }

    public void setFinancial(FinancialItem financial) {
        this.financial = financial;
    }

    public ArrayList<PriceVolumeItem> getBuyPriceList() {
        return buyPriceList;
    }

    public void setBuyPriceList(ArrayList<PriceVolumeItem> buyPriceList) {
        this.buyPriceList = buyPriceList;
    }

    public ArrayList<PriceVolumeItem> getSellPriceList() {
        return sellPriceList;
    }

    public void setSellPriceList(ArrayList<PriceVolumeItem> sellPriceList) {
        this.sellPriceList = sellPriceList;
    }

    public int getRiseCount() {
        return riseCount;
    }

    public void setRiseCount(int riseCount) {
        this.riseCount = riseCount;
    }

    public int getFallCount() {
        return fallCount;
    }

    public void setFallCount(int fallCount) {
        this.fallCount = fallCount;
    }

    public int getFlatCount() {
        return flatCount;
    }

    public void setFlatCount(int flatCount) {
        this.flatCount = flatCount;
    }

    public ArrayList<Realtime> getRiseLeading() {
        return riseLeading;
    }

    public void setRiseLeading(ArrayList<Realtime> riseLeading) {
        this.riseLeading = riseLeading;
    }

    public ArrayList<Realtime> getFallLeading() {
        return fallLeading;
    }

    public void setFallLeading(ArrayList<Realtime> fallLeading) {
        this.fallLeading = fallLeading;
    }

    /**
     * Code, code type and name are read through the Stock and return null when none is attached,
     * so callers must check for null.
     */
    public String getCode() {
        return stock == null ? null : stock.getStockCode();
    }

    /**
     * Creates a Stock on first use, so setCode and setCodeType fill the same instance; a later
     * setStock replaces it and drops both values.
     */
    public void setCode(String code) {
        if (stock == null) {
            stock = new Stock();
        }
        stock.setStockCode(code);
    }

    public void setCodeType(String codeType) {
        if (stock == null) {
            stock = new Stock();
        }
        stock.setCodeType(codeType);
    }

    public String getCodeType() {
        return stock == null ? null : stock.getCodeType();
    }

    public String getName() {
        return stock == null ? null : stock.getStockName();
    }

    /**
     * Returns 0 when no Stock is attached, the same as a Stock whose marker was never set, so the
     * two cases cannot be told apart here.
     */
    public long getSpecialMarker() {
        return stock == null ? 0 : stock.getSpecialMarker();
    }

    /**
     * 停牌（交易状态 7 或 21）
     */
    public boolean isHalt() {
        // Any other status, including the default 0 of a new snapshot, counts as not halted.
        return tradeStatus == 7 || tradeStatus == 21;
    }
}
