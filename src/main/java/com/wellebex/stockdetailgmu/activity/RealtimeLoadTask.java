/*
 * Asks the related-block activity's data center, on an AsyncTask worker thread, for a realtime
 * snapshot of its stock. Results go to mHandler tagged stock_snapshot.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.AsyncTask;

class RealtimeLoadTask extends AsyncTask {
    final QiiQuoteStockRelatedBlockActivity activity;

    RealtimeLoadTask(QiiQuoteStockRelatedBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        activity.mDataCenter.loadRealtime(activity.mStock, activity.mHandler, "stock_snapshot");
        return null;

    }

}
