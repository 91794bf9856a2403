package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;

/**
 * 实时行情的显示模型：价格为数值，其余字段为显示用的字符串，无行情时为 "--"
 */
public class RealtimeViewModel extends ViewModel {

    private static final String EMPTY = "--";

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
        return mRealtime != null && mRealtime.getNewPrice() != 0 && mRealtime.getPreClosePrice() != 0;
    }

    /**
     * 涨跌：现价减昨收，按证券的价格位数，涨时带 "+"
     */
    public String getPriceChange() {
        if (!hasChange()) {
            return EMPTY;
        }
        float change = mRealtime.getNewPrice() - mRealtime.getPreClosePrice();
        return (change > 0 ? "+" : "") + QWFormatUtils.formatPrice(getStock(), change);
    }

    /**
     * 涨跌幅：两位小数的百分数，涨时带 "+"
     */
    public String getPriceChangePercent() {
        if (!hasChange()) {
            return EMPTY;
        }
        float ratio = (mRealtime.getNewPrice() - mRealtime.getPreClosePrice()) / mRealtime.getPreClosePrice();
        return (ratio > 0 ? "+" : "") + QWFormatUtils.formatPercent(ratio);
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
        return mRealtime == null ? EMPTY : QWFormatUtils.formatStockVolume(getStock(), mRealtime.getTotalVolume());
    }

    public String getTotalMoneyStr() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatBigNumber(mRealtime.getTotalMoney());
    }

    public String getChangedHandRatio() {
        return mRealtime == null ? EMPTY : QWFormatUtils.formatPercent(mRealtime.getTurnoverRatio());
    }

    public String getAmplitude() {
        if (mRealtime == null || mRealtime.getPreClosePrice() == 0) {
            return EMPTY;
        }
        return QWFormatUtils.formatPercent((mRealtime.getHighPrice() - mRealtime.getLowPrice())
                / mRealtime.getPreClosePrice());
    }

    public String getVolumeRatio() {
        return mRealtime == null ? EMPTY : String.format(java.util.Locale.US, "%.2f", mRealtime.getVolumeRatio());
    }

    public String getPE() {
        return mRealtime == null || mRealtime.getPE() == null ? EMPTY : mRealtime.getPE();
    }

    public String getTotalMarketValue() {
        return mRealtime == null || mRealtime.getFinancial() == null || mRealtime.getFinancial().getMarketValue() == null
                ? EMPTY : mRealtime.getFinancial().getMarketValue();
    }

    public String getFuturesAmount() {
        return mRealtime == null ? EMPTY : String.valueOf(mRealtime.getFuturesAmount());
    }
}
