/*
 * Fills the activity's floating info window and places crosshair lines when the user touches a
 * point on the five-day trend chart, and hides the window on release. onFocus reads the touched
 * point and the one before it from the view model, then formats price, change, average and
 * interval volume against the stock's previous close. It builds an MM-dd HH:mm label, and shortens
 * it to a time-only label when the point falls in the last trading day. All state it reads or
 * changes lives on the owning activity: the stock, the configs, the focus widget and the line
 * views.
 */
package com.wellebex.stockdetailgmu.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.Qw5DayTrendViewTouchable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class FiveDayTrendFocusListener implements Qw5DayTrendViewTouchable.ITrendEvent {

    /**
     * Owning screen, which supplies the stock, lot size, configs and the focus views that onFocus
     * fills and moves.
     */
    final QiiQuoteStockActivity activity;

    FiveDayTrendFocusListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    // 一个交易日的交易分钟数
    private int getTradeMinutes(TrendViewModel viewModel) {
        int minutes = 0;
        // A null model or one with no trend points counts as zero trading minutes.
        if (viewModel == null || viewModel.getTrendsCount() == 0) {
            return minutes;
        }
        for (TradeTime item : viewModel.getOpenCloseTime()) {
            int closeTime = item.getCloseTime();
            int openTime = item.getOpenTime();
            // Times are HHmm integers. A session whose close is below its open wraps past
            // midnight: 2100 to 230 gives (24-21)*60 + 2*60 - 0 + 30 = 330. A normal session such
            // as 930 to 1600 gives (16-9)*60 + 0 - 30 = 390.
            if (closeTime < openTime) {
                minutes += (24 - openTime / 100) * 60 + (closeTime / 100) * 60 - openTime % 100 + closeTime
                        % 100;
            } else {
                minutes += (closeTime / 100 - openTime / 100) * 60 + closeTime % 100 - openTime % 100;
            }
        }
        return minutes;
    }

    /**
     * Turns an HHmm string into H:mm by putting a colon before the last two characters, so "930"
     * becomes "9:30". For US stocks whose main config sets localTimeZone to "CCT", it then shifts
     * the text from GMT-4 (when the summer-time flag is positive) or GMT-5 into GMT+8. A parse or
     * JSON failure leaves the plain colon text.
     */
    private String toDisplayTime(String time) {
        String str = time.substring(0, time.length() - 2) + ":" + time.substring(time.length() - 2, time.length());

        //获取美股配置文件配置信息
        if (activity.mainGmuConfig != null && QWQuoteBase.isUsStock(activity.mStock)) {
            try {
                JSONObject config = activity.mainGmuConfig.getConfig();
                //判断是否有本地时区的配置，有则转换为北京时间
                if (config.has("localTimeZone") && config.getString("localTimeZone").equals("CCT")) {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    try {
                        Date date = simpleDateFormat.parse(str);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        TimeZone initTimeZone = null;
                        if (QWQuoteBase.getMarketTypeSummerTimeFlag(activity.mStock.getCodeType()) > 0) {
                            initTimeZone = TimeZone.getTimeZone("GMT-4");
                        } else {
                            initTimeZone = TimeZone.getTimeZone("GMT-5");
                        }
                        TimeZone localTimeZone = TimeZone.getTimeZone("GMT+8");

                        str = activity.dateTransformBetweenTimeZone(calendar.getTime(), simpleDateFormat, initTimeZone, localTimeZone);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
    /**
     * Does the same colon split as toDisplayTime with no zone change, so "1430" becomes "14:30".
     */
    private String insertColon(String time) {
        return time.substring(0, time.length() - 2) + ":" + time.substring(time.length() - 2, time.length());
    }
    @Override
    public void onFocus( int index, TrendViewModel viewModel, Qw5DayTrendViewTouchable view) {
        // A null item means there is no data point at the touched index, and nothing is shown.
        StockTrend.Item item = viewModel.getTrendItem(index);
        if (item != null) {
            // 显示浮动窗口
            this.activity.showFocusInfoWin();

            // The previous close is the base for the change percentage and for both price colours.
            float preClose = this.activity.mStock.getPreClosePrice();
            // 价格
            float price = item.getPrice();
            // 涨跌
            String upDown = QWFormatUtils.formatPercent((price - preClose) / preClose);
            // 均价
            float avgPrice = item.getWavg();
            // 成交量
            float volume;
            // Trend volumes are cumulative, so a point's own volume is its value minus the
            // previous point's. The first point has no predecessor and keeps its own value. For
            // example, 5000 after 4200 gives 800.
            if (index == 0) {
                volume = item.getVol();
            } else {
                volume = item.getVol() - viewModel.getTrendItem(index - 1).getVol();
            }
            // Converts shares to lots, so 800 / 100 gives 8. US and Hong Kong stocks multiply back
            // and show the share count.
            volume /= this.activity.mHand;
            if (QWQuoteBase.isUsStock(this.activity.mStock) || QWQuoteBase.isHKStock(this.activity.mStock)) {
                // 美股、港股不按手计量
                volume *= this.activity.mHand;
            }
            String volumeStr = QWFormatUtils.formatStockVolume(this.activity.mStock, volume);
            // 颜色
            int color = ColorUtils.getColor(avgPrice, preClose);
            // 时间
            String date = viewModel.getTrendItem(index).getDay5TrendDipPlayDate() + "";
            // The display date's characters at positions 4-5 become the month and the rest become
            // the day. The time then gets a colon, giving an MM-dd HH:mm label.
            String monthDay = date.substring(4, 6) + "-" + date.substring(6, date.length());
            String time = monthDay + " " + insertColon(viewModel.getTrendItem(index).getTime() + "");

            //获取美股配置文件配置信息
            if (this.activity.mainGmuConfig != null && QWQuoteBase.isUsStock(this.activity.mStock)) {
                try {
                    JSONObject config = this.activity.mainGmuConfig.getConfig();
                    //判断是否有本地时区的配置，有则转换为北京时间
                    if (config.has("localTimeZone") && config.getString("localTimeZone").equals("CCT")) {

                        // Uses the same zone shift as toDisplayTime but on the full MM-dd HH:mm
                        // text, so the day can move along with the hour. On a parse failure, time
                        // keeps its unconverted value.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
                        try {
                            Date date1 = simpleDateFormat.parse(time);

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date1);
                            TimeZone initTimeZone = null;
                            if (QWQuoteBase.getMarketTypeSummerTimeFlag(this.activity.mStock.getCodeType()) > 0) {
                                initTimeZone = TimeZone.getTimeZone("GMT-4");
                            } else {
                                initTimeZone = TimeZone.getTimeZone("GMT-5");
                            }
                            TimeZone localTimeZone = TimeZone.getTimeZone("GMT+8");

                            time = this.activity.dateTransformBetweenTimeZone(calendar.getTime(), simpleDateFormat, initTimeZone, localTimeZone);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 最后一个交易日只显示时间
            int size = getTradeMinutes(activity.m5DayTrendViewModel);
            ArrayList<StockTrend.Item> items = activity.m5DayTrendViewModel.getTrends().getItems();
            int i = 0;
            for (int j = items.size(); j > size + 1; j = j - size) {
                i = i + size;
            }
            // Points from i onward show only their time, through toDisplayTime, in place of the
            // date-and-time label built above.
            if (index >= i && index <= items.size()) {
                time = toDisplayTime(viewModel.getTrendItem(index).getTime() + "");
            }

            // 显示数据
            String[] menu = {"", "价格", "涨跌", "均价", "成交量"};
            // Index stocks relabel the fourth row and colour it with a fixed ARGB value instead of
            // the average-price colour.
            if (QWQuoteBase.isIndex(this.activity.mStock)) {
                menu[3] = "领先";
                color = 0xffff8f2d;
            }

            // Labels, values and colours are aligned by position: slot 0 is the time with an empty
            // label, followed by price, change, average and volume.
            this.activity.mFocusInfoWidget.setLabels(menu);
            String[] values = {time, QWFormatUtils.formatPrice(this.activity.mStock, price), upDown,
                    QWFormatUtils.formatPrice(this.activity.mStock, avgPrice), volumeStr};
            // Price and change share one colour from price against the previous close, while the
            // time and volume rows stay black.
            int upDownColor = ColorUtils.getColor(price, preClose);
            int[] colors = {Color.BLACK, upDownColor, upDownColor, color, Color.BLACK};
            this.activity.mFocusInfoWidget.setValues(values, colors);

            // These are the touched point's coordinates in the chart view. They are used as
            // margins to place the crosshair views over the chart.
            int x = (int) view.getCorrectTrendX(index);
            int y = (int) view.getCorrectTrendY(price);

            final Rect upRect = view.getUpRect();
            final Rect downRect = view.getDownRect();

            // 绘制横竖线
            if (this.activity.isOutsideFocusLine) {
                // Each LayoutParams is copied from the view's current one, so width and height
                // stay and only the margins change. The upper vertical line runs from the top down
                // to the upper chart's bottom edge.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(this.activity.mFocusVLine
                        .getLayoutParams());
                params1.setMargins(x, 0, 0, view.getHeight() - upRect.bottom);
                this.activity.mFocusVLine.setLayoutParams(params1);

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(this.activity.mFocusVDLine
                        .getLayoutParams());
                // The lower vertical line starts at the top of the lower chart, in the same column
                // x.
                params2.setMargins(x, downRect.top, 0, 1);
                this.activity.mFocusVDLine.setLayoutParams(params2);

                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(this.activity.mFocusHLine
                        .getLayoutParams());
                // The horizontal line spans the upper chart from its left edge to its right edge,
                // at the price's y.
                params3.setMargins(upRect.left, y, view.getWidth() - upRect.right, 0);
                this.activity.mFocusHLine.setLayoutParams(params3);
                this.activity.mFocusTextLine.setText(QWFormatUtils.formatPrice(this.activity.mStock, price));
                int pading = QWResUtil.dip2px(this.activity.mFocusTextLine.getContext(), 7);
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(this.activity.mFocusTextLine
                        .getLayoutParams());
                // The price label is right-aligned to the upper chart's right edge using its
                // current width, and raised 7dp above y so it sits over the horizontal line.
                params4.setMargins(upRect.right - this.activity.mFocusTextLine.getWidth(), y - pading, 0, 0);
                this.activity.mFocusTextLine.setLayoutParams(params4);
                this.activity.hideMa();

            }

        }
    }

    /**
     * Releasing the touch only asks the activity to hide the info window.
     */
    @Override
    public void onUnFocus(TrendViewModel viewModel, Qw5DayTrendViewTouchable view) {
        // 隐藏浮动窗口
        activity.hideFocusInfoWin();
    }
}
