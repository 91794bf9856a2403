/*
 * Passes each message this handler receives to the owning activity's handleMessageDo, after the
 * base Handler's own processing.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {
    final QiiStockBaseActivity activity;

    BaseActivityHandler(QiiStockBaseActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.handleMessageDo(msg);
    }
}
