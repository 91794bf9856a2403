/*
 * Handles taps on rows of the stock detail info list. The tapped row's tag is the item, and it is
 * passed with the owning activity to QuoteUtils.loadInfoListDetailsData with true as the third
 * argument.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.quotationbase.utils.QiiInfoListDetails;
import com.wellebex.quotationbase.utils.QuoteUtils;

/**
 * Opens the detail view of a tapped info list item. The item is carried as the row view's tag.
 */
class StockInfoListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Passed to QuoteUtils as the first argument on every tap. It is set once by the constructor.
     */
    final QiiQuoteStockActivity activity;

    StockInfoListItemClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    /**
     * This only delegates to Object.clone. The class does not implement Cloneable, so a call
     * throws CloneNotSupportedException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object obj = view.getTag();
        // Rows without a tag are ignored. The cast requires the tag to be a QiiInfoListDetails.
        if (obj != null) {
            QiiInfoListDetails item = (QiiInfoListDetails) obj;
            QuoteUtils.loadInfoListDetailsData(activity, item, true);
        }
    }
}
