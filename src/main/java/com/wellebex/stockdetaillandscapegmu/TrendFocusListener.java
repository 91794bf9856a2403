/*
 * Drives the focus info bar while the trend chart is touched. onFocus formats the touched point's
 * time, price, change, average price and volume, and swaps the bar in for the quote bar. onUnFocus
 * swaps them back. Values are read from mStock, mHand and the passed view model, so the previous
 * close and lot size come from earlier realtime messages.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QwTrendViewTouchable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class TrendFocusListener implements QwTrendViewTouchable.ITrendEvent{
    QiiQuoteStockLandscapeActivity activity;

    TrendFocusListener(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocus(int index, TrendViewModel trendViewModel, QwTrendViewTouchable trendViewTouchable) {
        String strDate = trendViewModel.getTime(index);
        // 美股夏令时时间转换成北京时间
        if (activity.mainGmuConfig != null && QWQuoteBase.isUsStock(activity.mStock)) {
            try {// 先判断下本地时区展示开关是否打开
                JSONObject json = activity.mainGmuConfig.getConfig();
                String targetTimeZone = "";
                if (json.has("localTimeZone")) {
                    targetTimeZone = json.getString("localTimeZone");
                }
                if (json.has("localTimeZone") && targetTimeZone.equals("")) {

                    String strFormat = "";

                    SimpleDateFormat sdfSrc = new SimpleDateFormat(strFormat);
                    long targetDate = 0;
                    try {
                        // If parsing fails, targetDate stays 0 and the epoch is converted instead.
                        targetDate = sdfSrc.parse(strDate).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Date date = new Date(targetDate);
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTime(date);
                    int summerTimeFlag = QWQuoteBase.getMarketTypeSummerTimeFlag(activity.mStock.getCodeType());
                    TimeZone localTimeZone; // 美东
                    if (summerTimeFlag > 0) {// 夏令时
                        localTimeZone = TimeZone.getTimeZone("GMT-4"); // 美东
                    } else {// 冬令时
                        localTimeZone = TimeZone.getTimeZone("GMT-5"); // 美东
                    }
                    TimeZone toTimeZone = TimeZone.getTimeZone("GMT+8"); // 获取要转换成的时区
                    strDate = activity.dateTransformBetweenTimeZone(mCalendar.getTime(), sdfSrc,
                            localTimeZone, toTimeZone);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        Log.d("", "focusIndexDate---" + strDate);
        StockTrend.Item item = trendViewModel.getTrendItem(index);
        if (item != null) {
            // Visibility is toggled only when the bar is hidden, not on every move.
            if (!activity.mFocusInfoWiddget.isShown()) {// 只在不可见的时候更新
                activity.mFocusInfoWiddget.setVisibility(View.VISIBLE);
                activity.mQuoteBar.setVisibility(View.GONE);
            }

            // Change percent, e.g. preClose 10.00 and price 10.50 give upAndDown 0.50, so 0.05 is
            // formatted with a "+" prefix. A zero or negative change gets no prefix.
            float preClose = activity.mStock.getPreClosePrice();

            float price = item.getPrice();
            float upAndDown = price - preClose;
            String updownPercent = "";
            if (upAndDown > 0) {
                updownPercent = "+" + QWFormatUtils.formatPercent(upAndDown / preClose);
            } else {
                updownPercent = QWFormatUtils.formatPercent(upAndDown / preClose);
            }
            float avg = item.getWavg();

            float vol = 0;
            // Volumes are treated as cumulative, so a point's own volume is its difference from
            // the previous point, e.g. 1500 then 1800 gives 300. The first point uses its own
            // value.
            if (index == 0) {
                vol = item.getVol();
            } else {
                vol = item.getVol() - trendViewModel.getTrendItem(index - 1).getVol();
            }
            //  均量转换
            vol = vol / activity.mHand;

            if (QWQuoteBase.isUsStock(activity.mStock) || QWQuoteBase.isHKStock(activity.mStock))
                vol = vol * activity.mHand;

            String strVol = QWFormatUtils.formatStockVolume(activity.mStock, vol);
            int avgColor = ColorUtils.getColor(avg, preClose);

            if (!TextUtils.isEmpty(strDate)) {
                Log.d("", "focusIndex" + "---" + index);
            }


            // Only the first label carries the time; values[0] stays null and colors[0] stays 0.
            String[] labels = new String[]{strDate, "", "", "", ""};
            // Index stocks override the average label and its color.
            if (QWQuoteBase.isIndex(activity.mStock)) {
                labels[3] = "";
                avgColor = -28883;
            }
            activity.mFocusInfoWiddget.setLabels(labels);

            String[] values = new String[5];
            int[] colors = new int[5];
            values[1] = QWFormatUtils.formatPrice(activity.mStock, price);
            values[2] = updownPercent;
            values[3] = QWFormatUtils.formatPrice(activity.mStock, avg);
            values[4] = strVol;
            colors[0] = 0;
            colors[1] = ColorUtils.getColor(price, preClose);
            colors[2] = ColorUtils.getColor(price, preClose);
            colors[3] = avgColor;
            colors[4] = Color.BLACK;
            activity.mFocusInfoWiddget.setValues(values, colors);

        }
    }

    @Override
    public void onUnFocus(TrendViewModel trendViewModel, QwTrendViewTouchable trendViewTouchable) {
        // The quote bar is restored only if the focus bar is currently showing.
        if (activity.mFocusInfoWiddget.isShown()) {
            activity.mFocusInfoWiddget.setVisibility(View.GONE);
            activity.mQuoteBar.setVisibility(View.VISIBLE);
        }
    }
}
