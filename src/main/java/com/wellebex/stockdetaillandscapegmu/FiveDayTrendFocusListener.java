/*
 * Drives the landscape five-day trend chart's focus panel while the user touches the chart, and
 * restores the quote bar when the touch ends. onFocus reads the point at the touched index and
 * works out its change against the stock's previous close, its volume from the cumulative volumes,
 * and a time label. It then writes five labels, values and colors into the activity's focus
 * widget. Whether the label shows the time only or the date and time depends on whether the point
 * lies in the last day, which is found from the session minutes that getTradingMinutes sums over
 * the activity's five-day model. For US stocks, the times can also be shifted to GMT+8 when the
 * activity's GMU config asks for it.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.graphics.Color;
import android.view.View;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.Qw5DayTrendViewTouchable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

//1、时间 2、价格 3、涨跌 4、均价、领先 5、成交量
class FiveDayTrendFocusListener implements Qw5DayTrendViewTouchable.ITrendEvent {

    /**
     * Owning activity, whose focus panel, quote bar and stock fields are driven directly by this
     * listener.
     */
    final QiiQuoteStockLandscapeActivity activity;

    FiveDayTrendFocusListener(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
    }

    /**
     * Sums the minutes of every open-close session, with times encoded as HHMM ints. Returns 0 for
     * a null model or one with no trend points.
     */
    private int getTradingMinutes(TrendViewModel viewModel) {
        int count = 0;

        // The null check has to come first, because getTrendsCount is only called on a non-null
        // model.
        if (viewModel == null || viewModel.getTrendsCount() == 0) {
            return count;
        }
        List<TradeTime> tradeTimeList = viewModel.getOpenCloseTime();
        for (TradeTime time : tradeTimeList) {
            int closeTime = time.getCloseTime();
            int openTime = time.getOpenTime();
            // A close earlier than the open means the session spans midnight, so minutes until
            // 24:00 are added to minutes after it. For example, 2130 to 0400 gives 150 + 240 =
            // 390.
            if (closeTime < openTime) {
                count = count
                        + ((24 - openTime / 100) * 60 + closeTime / 100 * 60)
                        - openTime % 100 + closeTime % 100;
            } else {
                // This is a same-day session. For example, 0930 to 1130 gives 2*60 + 30 - 30 =
                // 120.
                count = count + (closeTime / 100 - openTime / 100) * 60 + closeTime % 100 - openTime % 100;
            }
        }
        return count;
    }

    /**
     * Called with the index under the touch. The index is used both for the passed model and,
     * through lastDayStart, against the activity's own five-day model, so both are expected to
     * index the same points.
     */
    @Override
    public void onFocus(int index, TrendViewModel viewModel, Qw5DayTrendViewTouchable trendTouchableView) {
        // A null item means the index has no point, so the panel is left unchanged.
        StockTrend.Item trendItem = viewModel.getTrendItem(index);
        if (trendItem == null) {
            return;
        }
        // The focus panel and quote bar share the same place, so showing one hides the other.
        if (!activity.mFocusInfoWiddget.isShown()) {
            activity.mFocusInfoWiddget.setVisibility(View.VISIBLE);
            activity.mQuoteBar.setVisibility(View.GONE);
        }
        float basePrice = activity.mStock.getPreClosePrice();
        float price = trendItem.getPrice();
        float chg = price - basePrice;
        // The change is shown as a fraction of the previous close. A zero previous close makes
        // this divide by zero.
        String chgText = QWFormatUtils.formatPercent((chg) / basePrice);
        // Only a rise gets an explicit plus sign. A zero change is shown without a sign.
        if (chg > 0) {
            chgText = "+" + chgText;
        }

        float avg = trendItem.getWavg();
        // Volumes are cumulative, so the previous point's volume is subtracted to get the volume
        // for this minute. It is then divided into hands. For example, 5000 followed by 5300 with
        // a hand of 100 gives 3.
        float volFloat = (index == 0 ? trendItem.getVol() : trendItem.getVol() - viewModel.getTrendItem(index - 1).getVol()) / activity.mHand;

        // US and Hong Kong volumes are shown in shares, so the hand division is undone.
        if (QWQuoteBase.isUsStock(activity.mStock) || QWQuoteBase.isHKStock(activity.mStock)) {
            volFloat = volFloat * activity.mHand;
        }
        String volStringText = QWFormatUtils.formatStockVolume(activity.mStock, volFloat);
        // This comes from ColorUtils, comparing the average against the previous close. The index
        // branch below can override it.
        int avgColor = ColorUtils.getColor(avg, basePrice);
        String time = viewModel.getTrendItem(index).getDay5TrendDipPlayDate() + "";
        // The date int is assumed to be yyyyMMdd, so characters 4-6 give the month and the rest
        // give the day. The time int is HHMM, or HMM before 10:00.
        String dateTime = time.substring(4, 6) + "-" + time.substring(6, time.length()) + " " + formatTimeWithColon(viewModel.getTrendItem(index).getTime() + "");
        if (activity.mainGmuConfig != null) {
            if (QWQuoteBase.isUsStock(activity.mStock)) {
                try {
                    JSONObject config = activity.mainGmuConfig.getConfig();
                    // When the key is absent, the empty string never equals "CCT", so no
                    // conversion is done.
                    String localTimezone = "";
                    if (config.has("localTimeZone")) {
                        localTimezone = config.getString("localTimeZone");
                    }
                    // US quotes are shifted from US Eastern time to GMT+8 only when the configured
                    // local time zone is "CCT". The daylight-saving flag selects GMT-4 or GMT-5.
                    // On a parse failure the unconverted text is kept.
                    if (localTimezone.equals("CCT")) {
                        // The pattern matches the "MM-dd HH:mm" text built above. It has no year,
                        // so the parsed date takes the SimpleDateFormat default year.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                        try {
                            Date date = sdf.parse(dateTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            TimeZone fromTimeZone = QWQuoteBase.getMarketTypeSummerTimeFlag(activity.mStock.getCodeType()) > 0 ? TimeZone.getTimeZone("GMT-4") : TimeZone.getTimeZone("GMT-5");
                            TimeZone toTimeZone = TimeZone.getTimeZone("GMT+8");
                            dateTime = activity.dateTransformBetweenTimeZone(calendar.getTime(), sdf, fromTimeZone, toTimeZone);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //判断当前方案能否显示五日分钟，
        String timeLabel = "";// 当前时间1030 或 日期加时间
        // The loop below assumes each day has the session minutes plus one extra point.
        int step = getTradingMinutes(activity.m5DayTrendViewModel) + 1;//额外加一分钟
        // Starting at 0 means that, when the points fit in one day, every index counts as the last
        // day and shows only the time.
        int lastDayStart = 0;
        ArrayList<StockTrend.Item> items5Day = activity.m5DayTrendViewModel.getTrends().getItems();
        int allTrendPointNumberOf5Days = items5Day.size();//全部点数
        int firstButOneDayPointNumber = step - 1;//每天的交易分钟数
        // The loop peels off one day's worth of points at a time until only a single day remains.
        // lastDayStart then ends up as the index of the first point of the last day. For example, 1205
        // points with 240 minutes gives lastDayStart = 960.
        while (firstButOneDayPointNumber + 1 < allTrendPointNumberOf5Days) {
            // Each pass removes step - 1 points, one per session minute, and stops once no more
            // than step points remain. For example, 961 points with 240 minutes take three passes,
            // which leaves 241 points and gives lastDayStart = 720.
            allTrendPointNumberOf5Days = allTrendPointNumberOf5Days - step + 1;
            lastDayStart = lastDayStart + step - 1;
        }//循环后 lastDayStart 为最后一天之前的点数
        // Points in the last day show only the time, while earlier days show the date and the
        // time.
        if (index >= lastDayStart && index <= ((items5Day).size())) {//最后一天只显示时间
            timeLabel = formatTradeTime(viewModel.getTrendItem(index).getTime() + "");
        } else {//之前的日期显示日期加时间
            timeLabel = dateTime;
        }

        // Each slot must line up with the same slot in values and colors below.
        String[] labels = new String[]{timeLabel, "价格", "涨跌", "均价", "成交量"};
        // For indexes, the average slot is labelled as the leading line and always uses the fixed
        // orange color.
        if (QWQuoteBase.isIndex(activity.mStock)) {
            labels[3] = "领先";
            avgColor = 0xFFFF8F2D;
        }
        activity.mFocusInfoWiddget.setLabels(labels);

        // The first value is null because the first label already carries the time text.
        String[] values = new String[]{null, QWFormatUtils.formatPrice(activity.mStock, price), chgText, QWFormatUtils.formatPrice(activity.mStock, avg), volStringText};
        int color = ColorUtils.getColor(price, basePrice);
        // The time slot has no value, so it is transparent. Price and change share the
        // rise-or-fall color, and volume is always black.
        int[] colors = new int[]{Color.TRANSPARENT, color, color, avgColor, Color.BLACK};
        activity.mFocusInfoWiddget.setValues(values, colors);
    }

    /**
     * Turns HHMM into HH:MM. For US stocks it also converts to GMT+8 when the config asks for
     * "CCT". On any failure the plain HH:MM text is returned.
     */
    private String formatTradeTime(String time) {
        // "1030" becomes "10:30" and "930" becomes "9:30". Input shorter than two characters makes
        // substring throw.
        time = time.substring(0, time.length() - 2) + ":" + time.substring(time.length() - 2, time.length());
        //时区转换，美东夏令时 GMT-4、冬令时 GMT-5 转为 GMT+8
        String localTime = time;
        if (activity.mainGmuConfig != null) {
            if (QWQuoteBase.isUsStock(activity.mStock)) {
                try {
                    JSONObject config = activity.mainGmuConfig.getConfig();
                    String localTimezone = "";
                    if (config.has("localTimeZone")) {
                        localTimezone = config.getString("localTimeZone");
                    }
                    if (localTimezone.equals("CCT")) {
                        // Only the time is parsed, so the Date gets the SimpleDateFormat default
                        // date and carries just the hour and minute into the shift.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date date = sdf.parse(localTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            TimeZone fromTimeZone = QWQuoteBase.getMarketTypeSummerTimeFlag(activity.mStock.getCodeType()) > 0 ? TimeZone.getTimeZone("GMT-4") : TimeZone.getTimeZone("GMT-5");
                            TimeZone toTimeZone = TimeZone.getTimeZone("GMT+8");
                            localTime = activity.dateTransformBetweenTimeZone(calendar.getTime(), sdf, fromTimeZone, toTimeZone);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return localTime;
    }

    /**
     * Inserts a colon before the last two digits, so "930" becomes "9:30". The input needs at
     * least two characters.
     */
    private String formatTimeWithColon(String text) {
        return text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2, text.length());
    }

    /**
     * Does nothing while the panel is not shown, so repeated calls leave the quote bar as it is.
     */
    @Override
    public void onUnFocus(TrendViewModel viewModel, Qw5DayTrendViewTouchable trendTouchableView) {
        // This restores the quote bar that onFocus hid.
        if (activity.mFocusInfoWiddget.isShown()) {
            activity.mFocusInfoWiddget.setVisibility(View.GONE);
            activity.mQuoteBar.setVisibility(View.VISIBLE);
        }
    }

}
