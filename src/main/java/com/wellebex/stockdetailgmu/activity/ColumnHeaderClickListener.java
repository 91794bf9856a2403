/*
 * Forwards each column-header load request from the scroll navigate view to the held activity,
 * passing the header type unchanged to performFirstClick.
 */
package com.wellebex.stockdetailgmu.activity;

import com.wellebex.quotewidget.widget.QwScrollNavigateView;

class ColumnHeaderClickListener implements QwScrollNavigateView.CommonColumnHeaderListener {
    final QiiQuoteStockActivity activity;

    ColumnHeaderClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadData(String mCurrentHeaderType) {
        activity.performFirstClick(mCurrentHeaderType);
    }
}
