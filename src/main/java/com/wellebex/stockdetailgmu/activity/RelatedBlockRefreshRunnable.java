/*
 * Wraps the related-block activity's onRefresh as a Runnable. Running it calls onRefresh and does
 * nothing else.
 */
package com.wellebex.stockdetailgmu.activity;

class RelatedBlockRefreshRunnable implements Runnable {
    final QiiQuoteStockRelatedBlockActivity activity;

    RelatedBlockRefreshRunnable(QiiQuoteStockRelatedBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onRefresh();
    }
}
