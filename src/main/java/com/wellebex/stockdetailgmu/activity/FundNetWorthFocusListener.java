/*
 * Shows the fund net-worth focus display on the stock activity. When the chart view reports a
 * focused index, it fills the activity's focus info widget with that point's date and unit net
 * value. If the activity's isOutsideFocusLine is set, it also moves two vertical lines, a
 * horizontal line and a price label to the point. On unfocus it hides the info window.
 */
package com.wellebex.stockdetailgmu.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;
import com.wellebex.quotewidget.widget.QwFundNetWorthTouchableView;

/**
 * 基金净值聚焦监听器
 */
class FundNetWorthFocusListener implements QwFundNetWorthTouchableView.IFundNetWorthEvent {

    /**
     * The activity is shared state: every event writes into its focus views and reads its mStock
     * and isOutsideFocusLine.
     */
    final QiiQuoteStockActivity activity;

    FundNetWorthFocusListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocus(int index, FundNetWorthViewModel model, QwFundNetWorthTouchableView view) {
        // An index with no item leaves the display as it was; nothing is shown or hidden.
        StockFundNetWorth.Item fundNetWorthItem = model.getFundNetWorthItem(index);
        if (null != fundNetWorthItem) {
            activity.showFocusInfoWin();
            // Labels and values are parallel arrays. The date row gets a null value in a
            // transparent colour, so only its label shows; the second row pairs "净值" with the
            // formatted unit net value.
            String[] labels = new String[] {model.getDateString(index), "净值"};
            activity.mFocusInfoWidget.setLabels(labels);
            String[] values = new String[] {null, QWFormatUtils.formatPrice(activity.mStock, fundNetWorthItem
                    .getUnitNetValue())};
            int[] colors = new int[] {Color.TRANSPARENT, ColorUtils.getColor(1.0F, 1.0F)};
            activity.mFocusInfoWidget.setValues(values, colors);
            int x = (int) view.getCorrectFundNetWorthX(index);
            int y = (int) view.getCorrectFundNetWorthY(fundNetWorthItem.getUnitNetValue());
            Rect upRect = view.getUpRect();
            if (activity.isOutsideFocusLine) {
                FrameLayout.LayoutParams vLparams = new FrameLayout.LayoutParams(activity
                        .mFocusVLine.getLayoutParams());
                // A bottom margin of view height − upRect.bottom makes this line end at the bottom
                // edge of upRect.
                vLparams.setMargins(x, 0, 0, view.getHeight() - upRect.bottom);
                activity.mFocusVLine.setLayoutParams(vLparams);

                FrameLayout.LayoutParams vLparams2 = new FrameLayout.LayoutParams(activity
                        .mFocusVDLine.getLayoutParams());
                // This line starts at the top of upRect and keeps a one-pixel bottom margin.
                vLparams2.setMargins(x, upRect.top, 0, 1);
                activity.mFocusVDLine.setLayoutParams(vLparams2);

                FrameLayout.LayoutParams hparamsx = new FrameLayout.LayoutParams(activity
                        .mFocusHLine.getLayoutParams());
                hparamsx.setMargins(upRect.left, y, view.getWidth() - upRect.right, 0);
                activity.mFocusHLine.setLayoutParams(hparamsx);

                activity.mFocusTextLine.setText(QWFormatUtils.formatPrice(activity.mStock, fundNetWorthItem
                        .getUnitNetValue()));
                int height = QWResUtil.dip2px(activity.mFocusTextLine.getContext(), 7.0F);
                FrameLayout.LayoutParams hparams = new FrameLayout.LayoutParams(activity
                        .mFocusTextLine.getLayoutParams());
                // getWidth is the label's width from the last layout pass, because the text set
                // above has not been measured yet. The label's right edge is placed at
                // upRect.right, and the label is lifted 7dp above y.
                hparams.setMargins(upRect.right - activity.mFocusTextLine.getWidth(), y - height, 0, 0);
                activity.mFocusTextLine.setLayoutParams(hparams);
                activity.hideMa();
            }
        }
    }

    @Override
    public void onUnFocus(FundNetWorthViewModel model, QwFundNetWorthTouchableView view) {
        activity.hideFocusInfoWin();
    }
}
