/*
 * Shows two remainder amounts on the fragment when a data center message arrives. The first
 * Realtime's futures amount goes to mGgtRemainderVal and the second's to mHgtRemainderVal, each
 * formatted by QWFormatUtils.formatBigNumber.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.util.ArrayList;

/**
 * 港股通与沪股通的剩余额度
 */
class RemainderHandler extends Handler{
    final HuGangTongGmuFragment fragment;

    RemainderHandler(HuGangTongGmuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the fragment is null or not added are ignored, so its views
        // are not touched then.
        if(fragment == null || !fragment.isAdded()){
            return;
        }

        if(msg.obj instanceof QiiDataCenterMessage){
            QiiDataCenterMessage message = (QiiDataCenterMessage)msg.obj;
            ArrayList<Object> objects = message.getMessageData(new ArrayList<Object>(0));

            // The list must hold at least two Realtime objects, in this order.
            Realtime ga = (Realtime)objects.get(0);
            Realtime ha = (Realtime)objects.get(1);
            fragment.mGgtRemainderVal.setText(QWFormatUtils.formatBigNumber(ga.getFuturesAmount()));
            fragment.mHgtRemainderVal.setText(QWFormatUtils.formatBigNumber(ha.getFuturesAmount()));
        }
    }
}
