/*
 * Lets the Level-2 portrait widget start and stop the activity's Level-2 feed. Both methods look
 * up the data center for the activity's current stock and add or remove mLevel2Handler under
 * subscription code 4002.
 */
package com.wellebex.stockdetailgmu.activity;

import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotewidget.widget.QiiLevel2PortraitWidget;

class Level2SubscriptionHandler implements QiiLevel2PortraitWidget.ITranscation {
    final QiiQuoteStockActivity activity;

    Level2SubscriptionHandler(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subcriber() {
        IDataCenter iDataCenter = DataCenterFactory.getDataCenter(activity, activity.mStock);
        // If no data center is found for the stock, the call returns without subscribing and
        // without any error.
        if (iDataCenter != null) {
            iDataCenter.addSubscriber(activity.mLevel2Handler, activity.mStock, 4002);
        }
    }

    @Override
    public void unsubcriber() {
        IDataCenter iDataCenter = DataCenterFactory.getDataCenter(activity, activity.mStock);
        if (iDataCenter != null) {
            iDataCenter.removeSubscriber(activity.mLevel2Handler, activity.mStock, 4002);

        }
    }
}
