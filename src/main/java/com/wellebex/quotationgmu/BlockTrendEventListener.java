/*
 * Handles focus on a five-day trend chart. When a point is focused, it fills the fragment's focus
 * info widget with the point's time, price, change, average price and per-point volume. If the
 * fragment's isOutsideFocusLine flag is set, it also moves the crosshair lines and the price label
 * to that point. All shown state lives on the shared BlockDetailFragment: this listener reads the
 * model and view passed to it and writes only to the fragment's views. Unfocus hands off to the
 * fragment.
 */
package com.wellebex.quotationgmu;

import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.Qw5DayTrendViewTouchable;

import java.util.ArrayList;
import java.util.Iterator;

class BlockTrendEventListener implements Qw5DayTrendViewTouchable.ITrendEvent {
    /**
     * Owner of every view, model and flag this listener reads or updates; set once in the
     * constructor.
     */
    final BlockDetailFragment fragment;

    BlockTrendEventListener(BlockDetailFragment fragment) {
        this.fragment = fragment;
    }

    // Number of trading minutes in one day, summed over all trading sessions
    private int getTradeMinutes(TrendViewModel trendModel) {
        // A null model or an empty trend list gives 0 minutes.
        if (trendModel == null || trendModel.getTrendsCount() == 0) {
            return 0;
        }
        int trendCount = 0;
        // Times are HHMM integers, so hours come from /100 and minutes from %100; e.g. open 930
        // and close 1130 add (11-9)*60 + (30-30) = 120.
        Iterator it = trendModel.getOpenCloseTime().iterator();
        while (it.hasNext()) {
            TradeTime next = (TradeTime) it.next();
            int closeTime = next.getCloseTime();
            int openTime = next.getOpenTime();

            // Example: open 2100 and close 230 add (24-21)*60 + 2*60 - 0 + 30 = 330.
            if (closeTime < openTime) {
                // session runs past midnight
                trendCount = trendCount + ((24 - openTime / 100) * 60 + closeTime / 100 * 60) - openTime % 100 + closeTime % 100;
            } else {
                trendCount = (((closeTime / 100) - (openTime / 100)) * 60 + trendCount) + ((closeTime % 100) - (openTime % 100));
            }
        }
        return trendCount;
    }

    /**
     * Inserts a colon before the last two characters, so "930" becomes "9:30" and "1500" becomes
     * "15:00"; input shorter than two characters throws StringIndexOutOfBoundsException.
     */
    private String formatTime(String str) {
        return new StringBuilder().append(str.substring(0, str.length() - 2)).append(":").append(str.substring(str.length() - 2, str.length())).toString();
    }

    /**
     * Same transformation as formatTime; used for points before the last day, after the month-day
     * prefix.
     */
    private String formatHistoryTime(String str) {
        return new StringBuilder().append(str.substring(0, str.length() - 2)).append(":").append(str.substring(str.length() - 2, str.length())).toString();
    }

    @Override
    public void onFocus(int pos, TrendViewModel trendModel, Qw5DayTrendViewTouchable trendView) {
        StockTrend.Item mTrendItem = trendModel.getTrendItem(pos);
        // A null item at pos leaves the info window and the crosshair unchanged.
        if (mTrendItem != null) {
            this.fragment.showFocusInfoWin();
            float preClosePrice = this.fragment.mStockRealtime.getPreClosePrice();
            float price = mTrendItem.getPrice();
            // Change is measured against the previous close: price 10.5 with previous close 10
            // passes 0.05 to formatPercent.
            String formatPercent = QWFormatUtils.formatPercent((price - preClosePrice) / preClosePrice);
            float wavg = mTrendItem.getWavg();
            // Item volumes are taken as running totals, so the per-point volume is the difference
            // from the previous point; the first point uses its own value.
            float volume = (pos == 0 ? mTrendItem.getVol() : mTrendItem.getVol() - trendModel.getTrendItem(pos - 1).getVol()) / 1L;
            String formatStockVolume = QWFormatUtils.formatStockVolume(this.fragment.mBlockItem, volume);
            int wavgColor = ColorUtils.getColor(wavg, preClosePrice);
            String dateDigits = "" + trendModel.getTrendItem(pos).getDay5TrendDipPlayDate();
            // Builds the prefix from characters 4 and 5, a dash, then everything from index 6 of
            // the digit string; the string needs at least six characters.
            String monthDay = dateDigits.substring(4, 6) + "-" + dateDigits.substring(6, dateDigits.length());
            String dateTime = monthDay + " " + formatHistoryTime("" + trendModel.getTrendItem(pos).getTime());
            int lastDayStart = 0;
            // Minutes per day come from the fragment's five-day model, not from the trendModel
            // argument.
            int dayMinutes = getTradeMinutes(this.fragment.m5DayTrendViewModel);
            ArrayList items = this.fragment.m5DayTrendViewModel.getTrends().getItems();
            // find the index where the last day's points begin
            for (int size = items.size(); size > dayMinutes + 1; size -= dayMinutes) {
                // Example: 1000 items and 240 minutes per day step lastDayStart through 240, 480,
                // 720 and 960 while the remaining count falls through 760, 520, 280 and 40, so the
                // last day starts at 960.
                lastDayStart += dayMinutes;
            }
            // Points from lastDayStart onward show only the clock time; earlier days show
            // month-day plus time.
            String timeText = (pos >= lastDayStart && pos <= items.size()) ? formatTime("" + trendModel.getTrendItem(pos).getTime()) : dateTime;
            String[] labels = new String[]{"", "价格", "涨跌", "均价", "成交量"};
            this.fragment.mFocusInfoWidget.setLabels(labels);
            // Values line up with the labels above: time (empty label), price, change, average
            // price, volume.
            String[] values = new String[]{timeText, QWFormatUtils.formatPrice(this.fragment.mBlockItem, price), formatPercent, QWFormatUtils.formatPrice(this.fragment.mBlockItem, wavg), formatStockVolume};
            int priceColor = ColorUtils.getColor(price, preClosePrice);
            // Time is black. Price and change are colored by price against the previous close, and
            // average price and volume by the average against the previous close.
            this.fragment.mFocusInfoWidget.setValues(values, new int[]{Color.BLACK, priceColor, priceColor, wavgColor, wavgColor});
            int correctTrendX = (int) trendView.getCorrectTrendX(pos);
            int correctTrendY = (int) trendView.getCorrectTrendY(price);
            Rect upRect = trendView.getUpRect();
            Rect downRect = trendView.getDownRect();
            if (this.fragment.isOutsideFocusLine) {
                // Each view's layout params are copied before margins are set, so its existing
                // width and height are kept.
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(this.fragment.mFocusVLine.getLayoutParams());
                // The upper vertical line sits at the focused x and stops at the bottom of the
                // upper chart area.
                frameLayoutParams.setMargins(correctTrendX, 0, 0, trendView.getHeight() - upRect.bottom);
                this.fragment.mFocusVLine.setLayoutParams(frameLayoutParams);
                frameLayoutParams = new FrameLayout.LayoutParams(this.fragment.mFocusVDLine.getLayoutParams());
                // The lower vertical line starts at the top of the lower chart area.
                frameLayoutParams.setMargins(correctTrendX, downRect.top, 0, 1);
                this.fragment.mFocusVDLine.setLayoutParams(frameLayoutParams);
                frameLayoutParams = new FrameLayout.LayoutParams(this.fragment.mFocusHLine.getLayoutParams());
                // The horizontal line spans the upper area's width at the price's y.
                frameLayoutParams.setMargins(upRect.left, correctTrendY, trendView.getWidth() - upRect.right, 0);
                this.fragment.mFocusHLine.setLayoutParams(frameLayoutParams);
                this.fragment.mFocusTextLine.setText(QWFormatUtils.formatPrice(this.fragment.mBlockItem, price));
                int textOffset = QWResUtil.dip2px(this.fragment.mFocusTextLine.getContext(), 7.0f);
                frameLayoutParams = new FrameLayout.LayoutParams(this.fragment.mFocusTextLine.getLayoutParams());
                // The price label is right-aligned to the upper area and raised by 7dp relative to
                // the price's y.
                frameLayoutParams.setMargins(upRect.right - this.fragment.mFocusTextLine.getWidth(), correctTrendY - textOffset, 0, 0);
                this.fragment.mFocusTextLine.setLayoutParams(frameLayoutParams);
                this.fragment.hideMa();
            }
        }
    }

    @Override
    public void onUnFocus(TrendViewModel trendViewModel, Qw5DayTrendViewTouchable trendView) {
        // Only delegates to the fragment; the model and view arguments are not used.
        this.fragment.hideFocusInfoWin();
    }
}
