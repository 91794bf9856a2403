/*
 * Turns the inherited realtime snapshot into prices for drawing and strings for labels. Every
 * getter reads mRealtime when it is called, so a later setRealtime shows up on the next read. With
 * no snapshot, prices are 0, per-hand size is 1 and strings are "--". The change and
 * change-percent getters share the hasChange test, and withSign is applied to their results. Price
 * and volume text goes through QWFormatUtils with the stock from getStock, so the number of digits
 * follows that stock.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

/**
 * 实时行情的显示模型：价格为数值，其余字段为显示用的字符串，无行情时为 "--"
 */
public class RealtimeViewModel extends ViewModel {

    /**
     * Placeholder returned by every string getter that has no data. getEPS relies on this not
     * parsing as a number.
     */
    private static final String EMPTY = "--";

    /**
     * Set only from outside; nothing here derives it from the snapshot.
     */
    private String mStockCodeTypeComplexShow;

    public Realtime getRealtime() {
        return mRealtime;
    }

    /**
     * 列表中显示的代码（如带市场后缀的代码）
     */
    public void setStockCodeTypeComplexShow(String show) {
        mStockCodeTypeComplexShow = show;
    }

    public String getStockCodeTypeComplexShow() {
        return mStockCodeTypeComplexShow;
    }

    public float getNewPrice() {
        return mRealtime == null ? 0 : mRealtime.getNewPrice();
    }

    public float getPreClosePrice() {
        return mRealtime == null ? 0 : mRealtime.getPreClosePrice();
    }

    /**
     * 期货的昨结算价；行情中没有单独的结算价，取昨收
     */
    public float getFuturesPrevSettlement() {
        return getPreClosePrice();
    }

    public float getOpenPrice() {
        return mRealtime == null ? 0 : mRealtime.getOpenPrice();
    }

    public float getHighPrice() {
        return mRealtime == null ? 0 : mRealtime.getHighPrice();
    }

    public float getLowPrice() {
        return mRealtime == null ? 0 : mRealtime.getLowPrice();
    }

    private boolean hasChange() {
        // A zero new price or zero pre-close counts as no quote, so both change getters show "--"
        // instead of a change against zero. It also keeps the percent division from dividing by
        // zero.
        return mRealtime != null && mRealtime.getNewPrice() != 0 && mRealtime.getPreClosePrice() != 0;
    }

    /**
     * 涨跌：现价减昨收，按证券的价格位数；涨时的 "+" 由显示处加（见 withSign）
     */
    public String getPriceChange() {
        if (!hasChange()) {
            return EMPTY;
        }
        // Example: new 10.5 and pre-close 10.0 give 0.5, formatted with the stock's price digits.
        // A fall gives a negative value with its own minus sign.
        float change = mRealtime.getNewPrice() - mRealtime.getPreClosePrice();
        return QWFormatUtils.formatPrice(getStock(), change);
    }

    /**
     * 涨跌幅：两位小数的百分数；涨时的 "+" 由显示处加
     */
    public String getPriceChangePercent() {
        if (!hasChange()) {
            return EMPTY;
        }
        // A fraction, not a percentage: (10.5 - 10.0) / 10.0 = 0.05 is passed to formatPercent.
        float ratio = (mRealtime.getNewPrice() - mRealtime.getPreClosePrice()) / mRealtime.getPreClosePrice();
        return QWFormatUtils.formatPercent(ratio);
    }

    /** 涨时在涨跌或涨跌幅前加 "+" */
    public String withSign(String value) {
        // The plus sign is added only on a strict rise. A fall, an unchanged price or a "--" value
        // from a missing quote is returned as it is.
        return hasChange() && getNewPrice() > getPreClosePrice() ? "+" + value : value;
    }

    public String getRiseCount() {
        return mRealtime == null ? EMPTY : String.valueOf(mRealtime.getRiseCount());
    }

    public String getFallCount() {
        return mRealtime == null ? EMPTY : String.valueOf(mRealtime.getFallCount());
    }

    public String getFlatCount() {
        return mRealtime == null ? EMPTY : String.valueOf(mRealtime.getFlatCount());
    }

    public String getTotalVolumeStr() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatShareVolume(getStock(), mRealtime.getTotalVolume());
    }

    public String getTotalMoneyStr() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatBigNumber(mRealtime.getTotalMoney());
    }

    public String getChangedHandRatio() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatPercent(mRealtime.getTurnoverRatio());
    }

    public String getAmplitude() {
        // Amplitude is divided by the pre-close, so a zero pre-close gives "--". Example: high 11,
        // low 9.5 and pre-close 10 pass 0.15 to formatPercent.
        if (mRealtime == null || mRealtime.getPreClosePrice() == 0) {
            return EMPTY;
        }
        return QWFormatUtils.formatPercent((mRealtime.getHighPrice() - mRealtime.getLowPrice())
                / mRealtime.getPreClosePrice());
    }

    public String getVolumeRatio() {
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return mRealtime == null ? EMPTY : String.format(java.util.Locale.US, "%.2f", mRealtime.getVolumeRatio());
    }

    /** 市盈率，两位小数；没有（不大于 0，或每股收益为 0 时的无穷大）时为 -- */
    public String getPE() {
        // A missing PE string becomes 0, which the next line turns into "--".
        float pe = mRealtime == null || mRealtime.getPE() == null ? 0 : Float.parseFloat(mRealtime.getPE());
        // Zero and negative PE, and the infinite value from a zero EPS, all show "--". Otherwise
        // PE is rounded to two decimals.
        return pe > 0 && !Float.isInfinite(pe) ? String.format(java.util.Locale.US, "%.2f", pe) : EMPTY;
    }

    public String getTotalMarketValue() {
        return mRealtime == null || mRealtime.getFinancial() == null || mRealtime.getFinancial().getMarketValue() == null
                ? EMPTY : mRealtime.getFinancial().getMarketValue();
    }

    public String getFuturesAmount() {
        return mRealtime == null ? EMPTY : String.valueOf(mRealtime.getFuturesAmount());
    }
    public int getTradeStatus() {
        return mRealtime == null ? 0 : mRealtime.getTradeStatus();
    }

    public String getFuturesAmountDelta() {
        return EMPTY;
    }

    /** 每手股数，不小于 1 */
    public float getStocksPerHand() {
        // A snapshot hand size of 0 or below becomes 1.
        return mRealtime == null ? 1 : Math.max(1, mRealtime.getHand());
    }

    /** 美股每手面额：按每手股数 */
    public float getPerHandAmount() {
        return getStocksPerHand();
    }

    public float getUpperLimitPrice() {
        return mRealtime == null ? 0 : mRealtime.getHighLimitPrice();
    }

    public float getLowerLimitPrice() {
        return mRealtime == null ? 0 : mRealtime.getLowLimitPrice();
    }

    public float getAveragePrice() {
        return mRealtime == null ? 0 : mRealtime.getAveragePrice();
    }

    /** 加权均价：成交额除以成交量 */
    public float getWeightAveragedPrice() {
        // Falls back to getAveragePrice when there is no volume, which avoids dividing by zero.
        // Example: money 1,000,000 and volume 100,000 give 10.
        return mRealtime == null || mRealtime.getTotalVolume() == 0 ? getAveragePrice()
                : mRealtime.getTotalMoney() / mRealtime.getTotalVolume();
    }

    /** 52 周最高、最低：快照中没有，为 0 */
    public float get52WeekHighPrice() {
        return 0;
    }

    public float get52WeekLowPrice() {
        return 0;
    }

    /** 每股收益：现价除以市盈率 */
    public String getEPS() {
        float pe = 0;
        try {
            // Parses the already formatted PE. "--" throws and returns "--", so EPS uses PE
            // rounded to two decimals, for example new price 20 and PE "12.50" give 1.6.
            pe = Float.parseFloat(getPE());
        } catch (NumberFormatException e) {
            return EMPTY;
        }
        return pe <= 0 || Float.isInfinite(pe) ? EMPTY : QWFormatUtils.formatPrice(getStock(), getNewPrice() / pe);
    }

    public String getCirculationMarketValue() {
        return mRealtime == null || mRealtime.getFinancial() == null || mRealtime.getFinancial().getCirculationValue() == null
                ? EMPTY : mRealtime.getFinancial().getCirculationValue();
    }

    public String getInside() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatShareVolume(getStock(), mRealtime.getInside());
    }

    public String getOutside() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatShareVolume(getStock(), mRealtime.getOutside());
    }

    public String getCurrent() {
        return mRealtime == null ? EMPTY : String.valueOf(mRealtime.getCurrent());
    }

    /** 总家数：涨、平、跌家数之和 */
    public String getStockTotalCount() {
        // Sum of the three counts. Example: 1200 rising, 300 flat and 500 falling give "2000".
        return mRealtime == null ? EMPTY
                : String.valueOf(mRealtime.getRiseCount() + mRealtime.getFlatCount() + mRealtime.getFallCount());
    }

    public String getEntrustRatio() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatPercent(mRealtime.getEntrustRate());
    }

    public String getEntrustDifference() {
        return mRealtime == null ? EMPTY : String.valueOf(mRealtime.getEntrustDiff());
    }

    /** 股本、市净率与基金净值、溢价：快照中没有 */
    public String getCirculationShares() {
        return EMPTY;
    }

    public String getTotalShares() {
        return EMPTY;
    }

    public String getPBRate() {
        return EMPTY;
    }

    public String getFundValue() {
        return EMPTY;
    }

    public String getIOPV() {
        return EMPTY;
    }

    public String getPremium() {
        return EMPTY;
    }

    public String getPremiumRate() {
        return EMPTY;
    }

    /** 领涨股（板块、指数的涨幅第一的成分股） */
    private Realtime riseLeading() {
        // Only the first list entry is used. A null or empty list yields null, and every
        // rise-leading getter then returns "--".
        return mRealtime == null || mRealtime.getRiseLeading() == null || mRealtime.getRiseLeading().isEmpty()
                ? null : mRealtime.getRiseLeading().get(0);
    }

    public String getRiseLeadingStockName() {
        return riseLeading() == null ? EMPTY : riseLeading().getName();
    }

    public String getRiseLeadingStockCode() {
        return riseLeading() == null ? EMPTY : riseLeading().getCode();
    }

    public String getRiseLeadingDisplayCode() {
        return riseLeading() == null ? EMPTY : QWQuoteBase.getDisplayCode(riseLeading().getStock());
    }

    public String getRiseLeadingStockPriceChangePercent() {
        // The percent string is passed through unchanged, with no formatting.
        return riseLeading() == null || riseLeading().getPriceChangePrecent() == null ? EMPTY
                : riseLeading().getPriceChangePrecent();
    }
}
