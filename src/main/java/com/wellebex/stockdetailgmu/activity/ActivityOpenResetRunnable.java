/*
 * Runnable that sets the given QiiQuoteStockActivity's mActivityOpenning flag back to false each
 * time it runs.
 */
package com.wellebex.stockdetailgmu.activity;

/**
 * 模块打开标志置为false。
 *
 */

class ActivityOpenResetRunnable implements Runnable {
    final QiiQuoteStockActivity mActivity;

    ActivityOpenResetRunnable(QiiQuoteStockActivity activity) {
        mActivity = activity;
    }
    @Override
    public void run() {
        mActivity.mActivityOpenning = false;
    }
}
