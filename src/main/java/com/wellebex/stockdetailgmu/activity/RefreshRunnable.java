/*
 * A Runnable whose run calls onRefresh on the quote activity it was created with.
 */
package com.wellebex.stockdetailgmu.activity;

class RefreshRunnable implements Runnable {
    final QiiQuoteStockActivity activity;
    RefreshRunnable(QiiQuoteStockActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.onRefresh();
    }
}
