/*
 * Wraps a call to the activity's loadRealtimeAndRelatedBlockData in an AsyncTask so it runs on a
 * background thread; the task keeps a reference to the activity for its whole run.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.AsyncTask;

/**
 * Runs loadRealtimeAndRelatedBlockData off the UI thread. The result is always null and there is
 * no onPostExecute, so any UI update must come through handlers.
 */
class InitialLoadDataTask extends AsyncTask {
    final QiiQuoteStockRelatedBlockActivity activity;
    InitialLoadDataTask(QiiQuoteStockRelatedBlockActivity activity){
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
                activity.loadRealtimeAndRelatedBlockData();
        return null;
    }
}
