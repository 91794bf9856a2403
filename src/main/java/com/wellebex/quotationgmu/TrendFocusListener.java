/*
 * Drives the crosshair and info box of the block's intraday trend chart. When a point gains focus,
 * it fills the focus info window with the time, price, change, average price and that point's
 * volume, each colored against the previous close. If isOutsideFocusLine is set, it also moves the
 * vertical, lower vertical, horizontal and price-label views onto the point. Losing focus hides
 * the info window.
 */
package com.wellebex.quotationgmu;

import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QwTrendViewTouchable;

class TrendFocusListener implements QwTrendViewTouchable.ITrendEvent {
    final BlockDetailFragment blockDetailFragment;

    TrendFocusListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    @Override
    public void onFocus(int position, TrendViewModel tvm,
                        QwTrendViewTouchable view) {
        StockTrend.Item item = tvm.getTrendItem(position);
        // A position with no trend item leaves the display unchanged.
        if (item != null) {
            this.blockDetailFragment.showFocusInfoWin();
            float preClosePrice = this.blockDetailFragment.mStockRealtime
                    .getPreClosePrice();
            float curPrice = item.getPrice();
            // The change is relative to the previous close: a previous close of 10.00 and a price
            // of 10.50 give (10.50 - 10.00) / 10.00 = 0.05. A previous close of 0 gives Infinity
            // or NaN from the float division rather than an exception.
            float percent = (curPrice - preClosePrice) / preClosePrice;
            String priceChange = QWFormatUtils.formatPercent(percent);
            float avgPrice = item.getWavg();
            // Item volumes are treated as running totals, so the point's own volume is the
            // difference from the previous item: 1,200 here and 1,000 at the item before give 200.
            // Position 0 uses its total as it is.
            float curItemVol = (position == 0 ? item.getVol()
                    : item.getVol()
                    - tvm.getTrendItem(position - 1).getVol()) / 1L;
            String vol = QWFormatUtils.formatStockVolume(
                    this.blockDetailFragment.mBlockItem, curItemVol);
            // The average and volume colors follow the average price, while the price and change
            // use the current price.
            int color = ColorUtils.getColor(avgPrice, preClosePrice);
            String time = tvm.getTime(position);
            // Labels, values and colors line up by index, and the empty first label goes with the
            // time, which is drawn in black.
            String lables[] = {"", "价格", "涨跌", "均价", "成交量"};
            this.blockDetailFragment.mFocusInfoWidget.setLabels(lables);
            String[] values = {time,
                    QWFormatUtils.formatPrice(
                            this.blockDetailFragment.mBlockItem, curPrice),
                    priceChange,
                    QWFormatUtils.formatPrice(
                            this.blockDetailFragment.mBlockItem, avgPrice),
                    vol};
            int colors[] = {Color.BLACK,
                    ColorUtils.getColor(curPrice, preClosePrice),
                    ColorUtils.getColor(curPrice, preClosePrice), color, color};
            this.blockDetailFragment.mFocusInfoWidget.setValues(values,
                    colors);
            int x = (int) view.getCorrectTrendX(position);
            int y = (int) view.getCorrectTrendY(curPrice);
            Rect upRect = view.getUpRect();
            Rect downRect = view.getDownRect();
            if (this.blockDetailFragment.isOutsideFocusLine) {
                // 竖线
                FrameLayout.LayoutParams vLineLayoutParams = new FrameLayout.LayoutParams(
                        this.blockDetailFragment.mFocusVLine
                                .getLayoutParams());
                // The bottom margin ends the line at the price area's bottom: a 600 px view with
                // upRect.bottom at 400 leaves a 200 px margin.
                vLineLayoutParams.setMargins(x, 0, 0, view.getHeight()
                        - upRect.bottom);
                this.blockDetailFragment.mFocusVLine
                        .setLayoutParams(vLineLayoutParams);
                // 量线(竖线下半段)
                FrameLayout.LayoutParams vDLineLayoutParams = new FrameLayout.LayoutParams(
                        this.blockDetailFragment.mFocusVDLine
                                .getLayoutParams());
                // The lower segment starts at downRect.top, with a 1 px bottom margin.
                vDLineLayoutParams.setMargins(x, downRect.top, 0, 1);
                this.blockDetailFragment.mFocusVDLine
                        .setLayoutParams(vDLineLayoutParams);
                // 横线
                FrameLayout.LayoutParams hLineLayoutParams = new FrameLayout.LayoutParams(
                        this.blockDetailFragment.mFocusHLine
                                .getLayoutParams());
                // The left and right margins clip the horizontal line to upRect's width, at the
                // focused price's y.
                hLineLayoutParams.setMargins(upRect.left, y, view.getWidth()
                        - upRect.right, 0);
                this.blockDetailFragment.mFocusHLine
                        .setLayoutParams(hLineLayoutParams);
                // 文字线
                this.blockDetailFragment.mFocusTextLine
                        .setText(QWFormatUtils
                                .formatPrice(
                                        this.blockDetailFragment.mBlockItem,
                                        curPrice));
                int basic = QWResUtil.dip2px(
                        this.blockDetailFragment.mFocusTextLine.getContext(),
                        7.0f);
                FrameLayout.LayoutParams tLineLayoutParams = new FrameLayout.LayoutParams(
                        this.blockDetailFragment.mFocusTextLine
                                .getLayoutParams());
                // The label's right edge is aligned with upRect.right using the text view's
                // current width, and the label is raised by 7 dp so it sits around the horizontal
                // line.
                tLineLayoutParams.setMargins(upRect.right
                        - this.blockDetailFragment.mFocusTextLine.getWidth(), y
                        - basic, 0, 0);
                this.blockDetailFragment.mFocusTextLine
                        .setLayoutParams(tLineLayoutParams);
                this.blockDetailFragment.hideMa();

            }
        }
    }

    @Override
    public void onUnFocus(TrendViewModel tvm, QwTrendViewTouchable tearTrendView) {
        // Only the info window is hidden here; the crosshair line views are left where they are.
        this.blockDetailFragment.hideFocusInfoWin();
    }
}
