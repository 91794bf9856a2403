/*
 * Fills the activity's floating info window and places crosshair lines when the user touches a
 * point on the one-day trend chart, and hides the window on release. onFocus reads the touched
 * point and the one before it from the view model. It shows time, price, change against the
 * previous close, average and interval volume, with colours chosen from those prices. The time
 * label comes from the view model and is shifted to GMT+8 only for US stocks whose main config
 * sets localTimeZone to "CCT".
 */
package com.wellebex.stockdetailgmu.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QwTrendViewTouchable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class TrendFocusListener implements QwTrendViewTouchable.ITrendEvent {

    final QiiQuoteStockActivity activity;

    TrendFocusListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocus(int index, TrendViewModel viewModel, QwTrendViewTouchable view) {
        // A null item means there is no data point at the touched index, and nothing is shown.
        StockTrend.Item item = viewModel.getTrendItem(index);
        if (item != null) {
            // 显示浮动窗口
            activity.showFocusInfoWin();

            float preClose = activity.mStock.getPreClosePrice();
            float price = item.getPrice();
            // 涨跌
            String upDown = QWFormatUtils.formatPercent((price - preClose) / preClose);
            // 均价
            float avgPrice = item.getWavg();
            // 成交量
            float volume;
            // Volumes are cumulative, so the interval volume is this point minus the previous one.
            // Index 0 keeps its own value.
            if (index == 0) {
                volume = item.getVol();
            } else {
                volume = item.getVol() - viewModel.getTrendItem(index - 1).getVol();
            }
            // Converts shares to lots. US and Hong Kong stocks multiply back and show shares.
            volume /= activity.mHand;
            if (QWQuoteBase.isUsStock(activity.mStock) || QWQuoteBase.isHKStock(activity.mStock)) {
                // 美股、港股不按手计量
                volume *= activity.mHand;
            }
            String volumeStr = QWFormatUtils.formatStockVolume(activity.mStock, volume);
            // 颜色
            int color = ColorUtils.getColor(avgPrice, preClose);
            // The view model supplies the time text for this index, and the parse below reads it
            // as HH:mm.
            String time = viewModel.getTime(index);
            //获取美股配置文件配置信息
            if (activity.mainGmuConfig != null && QWQuoteBase.isUsStock(activity.mStock)) {
                try {
                    JSONObject config = activity.mainGmuConfig.getConfig();
                    //判断是否有本地时区的配置，有则转换为北京时间
                    if (config.has("localTimeZone") && config.getString("localTimeZone").equals("CCT")) {

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        // If parsing fails, parse stays 0 and the conversion still runs on that
                        // instant, so its result replaces time.
                        long parse = 0l;
                        try {
                            parse = simpleDateFormat.parse(time).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Date date = new Date(parse);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        TimeZone initTimeZone = null;
                        // A positive summer-time flag gives GMT-4 as the source zone, otherwise
                        // GMT-5. The target is always GMT+8.
                        if (QWQuoteBase.getMarketTypeSummerTimeFlag(activity.mStock.getCodeType()) > 0) {
                            initTimeZone = TimeZone.getTimeZone("GMT-4");
                        } else {
                            initTimeZone = TimeZone.getTimeZone("GMT-5");
                        }
                        TimeZone localTimeZone = TimeZone.getTimeZone("GMT+8");

                        time = activity.dateTransformBetweenTimeZone(calendar.getTime(), simpleDateFormat, initTimeZone, localTimeZone);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 显示数据

            String[] menu = {"", "价格", "涨跌", "均价", "成交量"};
            // Index stocks relabel the fourth row and use a fixed colour instead of the
            // average-price colour.
            if (QWQuoteBase.isIndex(activity.mStock)) {
                menu[3] = "领先";
                color = 0xffff8f2d;
            }

            activity.mFocusInfoWidget.setLabels(menu);
            // Values line up with the labels and with the colours array below: time, price,
            // change, average, volume.
            String[] values = {time, QWFormatUtils.formatPrice(activity.mStock, price), upDown,
                    QWFormatUtils.formatPrice(activity.mStock, avgPrice), volumeStr};
            int upDownColor = ColorUtils.getColor(price, preClose);
            int[] colors = {Color.BLACK, upDownColor, upDownColor, color, Color.BLACK};
            activity.mFocusInfoWidget.setValues(values, colors);

            // The touched point's chart coordinates become margins for the crosshair views.
            int x = (int) view.getCorrectTrendX(index);
            int y = (int) view.getCorrectTrendY(price);

            final Rect upRect = view.getUpRect();
            final Rect downRect = view.getDownRect();

            // 绘制横竖线
            if (activity.isOutsideFocusLine) {
                // Each LayoutParams is copied from the view's current one, so only the margins
                // change. The upper vertical line stops at the upper chart's bottom, and the lower
                // one starts at the lower chart's top.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(activity.mFocusVLine
                        .getLayoutParams());
                params1.setMargins(x, 0, 0, view.getHeight() - upRect.bottom);
                activity.mFocusVLine.setLayoutParams(params1);

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(activity.mFocusVDLine.getLayoutParams());
                params2.setMargins(x, downRect.top, 0, 1);
                activity.mFocusVDLine.setLayoutParams(params2);

                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(activity.mFocusHLine
                        .getLayoutParams());
                // The horizontal line spans the upper chart's width at the price's y.
                params3.setMargins(upRect.left, y, view.getWidth() - upRect.right, 0);
                activity.mFocusHLine.setLayoutParams(params3);

                activity.mFocusTextLine.setText(QWFormatUtils.formatPrice(activity.mStock, price));
                int pading = QWResUtil.dip2px(activity.mFocusTextLine.getContext(), 7);
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(activity.mFocusTextLine
                        .getLayoutParams());
                // The price label is right-aligned to the upper chart using its current width, and
                // raised 7dp so it sits over the horizontal line.
                params4.setMargins(upRect.right - activity.mFocusTextLine.getWidth(), y - pading, 0, 0);
                activity.mFocusTextLine.setLayoutParams(params4);
                activity.hideMa();
            }
        }
    }

    @Override
    public void onUnFocus(TrendViewModel viewModel, QwTrendViewTouchable view) {
        // Releasing the touch only asks the activity to hide the info window.
        activity.hideFocusInfoWin();
    }
}
