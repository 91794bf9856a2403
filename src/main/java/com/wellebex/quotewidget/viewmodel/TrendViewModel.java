/*
 * Collects the inputs for an intraday or five-day trend chart: trend points, stock and realtime
 * snapshot. It derives pre-close, trading sessions and minutes per day from them. getTradeMinutes
 * builds on getOpenCloseTime, and getTime builds on getTrendItem. An index out of range therefore
 * gives null or an empty string, never an exception.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 分时（及五日分时）数据：走势点、所属证券、实时行情与交易时段
 */
public class TrendViewModel {
    private Stock mStock;
    private Realtime mRealtime;
    private StockTrend.Data mTrends;

    public void setStock(Stock stock) {
        mStock = stock;
    }

    public Stock getStock() {
        return mStock;
    }

    public void setRealtime(Realtime realtime) {
        mRealtime = realtime;
    }

    public Realtime getRealtime() {
        return mRealtime;
    }

    public void setTrends(StockTrend.Data trends) {
        mTrends = trends;
    }

    public StockTrend.Data getTrends() {
        return mTrends;
    }

    public int getTrendsCount() {
        // Zero when no data or no item list is set, so getTrendItem then treats every index as out
        // of range.
        return mTrends == null || mTrends.getItems() == null ? 0 : mTrends.getItems().size();
    }

    /** 越界时为 null */
    public StockTrend.Item getTrendItem(int index) {
        return index < 0 || index >= getTrendsCount() ? null : mTrends.getItems().get(index);
    }

    /** 昨收：实时行情优先，其次证券本身 */
    public float getPreClosePrice() {
        // A realtime pre-close of zero or below is treated as missing, and the stock's own
        // pre-close is used instead.
        if (mRealtime != null && mRealtime.getPreClosePrice() > 0) {
            return mRealtime.getPreClosePrice();
        }
        return mStock == null ? 0 : mStock.getPreClosePrice();
    }

    /** 该品种的交易时段（HHmm）；无市场信息时为沪深的 9:30-11:30、13:00-15:00 */
    public ArrayList<TradeTime> getOpenCloseTime() {
        // The code type goes through QWQuoteBase.convertAbbreviationMarketType and is upper-cased
        // with Locale.US, so the map key does not depend on the device locale. Without a stock or
        // code type, the key is the empty string.
        String type = mStock == null || mStock.getCodeType() == null ? ""
                : QWQuoteBase.convertAbbreviationMarketType(mStock.getCodeType()).toUpperCase(Locale.US);
        Market.TypeItem typeItem = QWQuoteBase.sMarketTypeMap.get(type);
        // A map entry with null or empty trade times also falls back to the default sessions
        // below.
        if (typeItem != null && typeItem.getTradeTimes() != null && !typeItem.getTradeTimes().isEmpty()) {
            return typeItem.getTradeTimes();
        }
        ArrayList<TradeTime> times = new ArrayList<TradeTime>();
        times.add(new TradeTime(930, 1130));
        times.add(new TradeTime(1300, 1500));
        return times;
    }

    /** 每日交易分钟数 */
    public int getTradeMinutes() {
        int minutes = 0;
        for (TradeTime t : getOpenCloseTime()) {
            // Converts HHmm to minutes after midnight: 930 becomes 9 * 60 + 30 = 570, and 1130
            // becomes 690.
            int open = t.getOpenTime() / 100 * 60 + t.getOpenTime() % 100;
            int close = t.getCloseTime() / 100 * 60 + t.getCloseTime() % 100;
            // A close earlier than the open means the session crosses midnight. For example, 2100
            // to 230 gives 150 + 1440 - 1260 = 330. The default sessions total 120 + 120 = 240.
            minutes += close >= open ? close - open : close + 24 * 60 - open;
        }
        return minutes;
    }

    /** 第 index 点的时刻，如 "09:31" */
    public String getTime(int index) {
        StockTrend.Item item = getTrendItem(index);
        if (item == null) {
            return "";
        }
        // Time is HHmm, so 931 becomes "09:31". With no locale given, String.format uses the
        // device default.
        return String.format("%02d:%02d", item.getTime() / 100, item.getTime() % 100);
    }
}
