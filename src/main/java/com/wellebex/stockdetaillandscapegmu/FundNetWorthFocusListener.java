/*
 * Reacts to focus events from a fund net-worth touchable chart by showing the focused point's date
 * and formatted unit net value in the activity's focus info widget, which takes the place of the
 * quote bar while focus lasts. onFocus can be called again and again as focus moves; it swaps
 * visibility only on the first call and afterwards just refreshes the labels and values. onUnFocus
 * swaps the two views back. Both methods work directly on the activity's fields.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.graphics.Color;
import android.view.View;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;
import com.wellebex.quotewidget.widget.QwFundNetWorthTouchableView;

class FundNetWorthFocusListener implements QwFundNetWorthTouchableView.IFundNetWorthEvent {

    final QiiQuoteStockLandscapeActivity activity;

    FundNetWorthFocusListener(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocus(int index, FundNetWorthViewModel viewModel, QwFundNetWorthTouchableView touchableView) {
        StockFundNetWorth.Item item = viewModel.getFundNetWorthItem(index);
        // An index with no item returns early, so the widget keeps whatever it last showed.
        if (item == null) {
            return;
        }
        // Swapping only when hidden means moving focus between points does not toggle the views
        // again.
        if (!activity.mFocusInfoWiddget.isShown()) {
            activity.mFocusInfoWiddget.setVisibility(View.VISIBLE);
            activity.mQuoteBar.setVisibility(View.GONE);
        }

        String[] labels = new String[]{viewModel.getDateString(index), "净值"};
        activity.mFocusInfoWiddget.setLabels(labels);

        // The first slot has a null value and a transparent color, so the date column shows only
        // its label; the second slot pairs the net value with the fixed label.
        String[] values = new String[]{null, QWFormatUtils.formatPrice(activity.mStock, item.getUnitNetValue())};
        int color = ColorUtils.getColor(1.0f,1.0f);
        int[] colors = new int[]{Color.TRANSPARENT, color};
        activity.mFocusInfoWiddget.setValues(values, colors);
    }

    @Override
    public void onUnFocus(FundNetWorthViewModel viewModel, QwFundNetWorthTouchableView touchableView) {
        // An unfocus with no earlier focus leaves the quote bar as it is.
        if (activity.mFocusInfoWiddget.isShown()) {
            activity.mFocusInfoWiddget.setVisibility(View.GONE);
            activity.mQuoteBar.setVisibility(View.VISIBLE);
        }
    }
}
