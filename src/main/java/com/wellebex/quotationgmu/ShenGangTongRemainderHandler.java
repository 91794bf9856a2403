/*
 * Handles a realtime reply on the looper it was created with. It first checks that the fragment is
 * still attached, then takes the first two Realtime items of the QiiDataCenterMessage. It writes
 * each item's futures amount, formatted by QWFormatUtils.formatBigNumber, into the fragment's
 * mGgtRemainderVal and msgtRemainderVal views. Messages whose obj is some other type are ignored.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.util.ArrayList;

/**
 * Fills the two quota remainder labels from a realtime reply.
 */
class ShenGangTongRemainderHandler extends Handler {
    final ShenGangTongGmuFragment shenGangTongFragment;

    ShenGangTongRemainderHandler(ShenGangTongGmuFragment fragment) {
        this.shenGangTongFragment = fragment;
    }

    public void handleMessage(Message msg) {
        QiiDataCenterMessage QIIMessage;
        // A detached fragment's labels may no longer be on screen, so the reply is dropped in that
        // case instead of touching them.
        if ((this.shenGangTongFragment != null)
                && (this.shenGangTongFragment.isAdded()))
            if ((msg.obj instanceof QiiDataCenterMessage)) {
                QIIMessage = (QiiDataCenterMessage) msg.obj;
                ArrayList<Realtime> messageData = QIIMessage
                        .getMessageData(new ArrayList<Realtime>(0));
                // The reply must hold at least two items in this order, the first for the ggt
                // label and the second for the msgt label; fewer throws on the UI thread.
                Realtime ggt = messageData.get(0);
                Realtime msgt = messageData.get(1);
                this.shenGangTongFragment.mGgtRemainderVal
                        .setText(QWFormatUtils.formatBigNumber(ggt
                                .getFuturesAmount()));

                this.shenGangTongFragment.msgtRemainderVal
                        .setText(QWFormatUtils.formatBigNumber(msgt
                                .getFuturesAmount()));
            }
    }
}
