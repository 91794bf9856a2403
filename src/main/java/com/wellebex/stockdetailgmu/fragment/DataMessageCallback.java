/*
 * Routes data-center replies posted to the fragment's Handler: block quote replies go to
 * processBlockRealtime and ranking replies to processBlockRankingData, both on the Handler's
 * thread.
 */
package com.wellebex.stockdetailgmu.fragment;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;

class DataMessageCallback implements Handler.Callback {

    final QiiQuoteBlockRankStockFragment fragment;

    DataMessageCallback(QiiQuoteBlockRankStockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false once the fragment is detached leaves the message to the Handler's own
        // handleMessage instead of touching the fragment's views.
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }

        // Messages without a payload are consumed and ignored.
        if (msg == null || msg.obj == null) {
            return true;
        }

        QiiDataCenterMessage message = (QiiDataCenterMessage) msg.obj;

        switch (msg.what) {
            case 3001:
                // 板块实时行情
                fragment.processBlockRealtime(message);
                break;
            case 5001:
            case 8001:
                // 板块排行数据
                fragment.processBlockRankingData(message);
                break;
            default:
                break;
        }
        return true;
    }
}
