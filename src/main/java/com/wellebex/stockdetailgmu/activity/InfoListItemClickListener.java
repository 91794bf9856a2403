/*
 * Handles item clicks in the loading list widget. A non-null item is opened through QuoteUtils as
 * QiiInfoListDetails, and the flag passed is true only when the activity's mInfoType is 0.
 */
package com.wellebex.stockdetailgmu.activity;

import com.wellebex.quotationbase.utils.QiiInfoListDetails;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.widget.QwLoadingRequestListViewWidget;

class InfoListItemClickListener implements QwLoadingRequestListViewWidget.QwLoadingListItemClickListener {
    final QiiInfoListMoreActivity activity;
    InfoListItemClickListener(QiiInfoListMoreActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClickListener(Object clickItem) {
        if(null!=clickItem){
            // The widget must supply QiiInfoListDetails items, or this cast throws
            // ClassCastException.
            QiiInfoListDetails itemData=(QiiInfoListDetails )clickItem;
            if (activity.mInfoType == 0) {
                QuoteUtils.loadInfoListDetailsData(activity, itemData, true);
            } else {
                QuoteUtils.loadInfoListDetailsData(activity, itemData, false);
            }
        }
    }
}
