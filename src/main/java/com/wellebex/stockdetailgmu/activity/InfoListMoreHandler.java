/*
 * Sends messages with code 2343 or 2344 to the activity's parserInfoError, passing the message's
 * string payload. Every message, including ones with other codes, then goes through the base
 * Handler processing.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 界面数据处理器
 */
class InfoListMoreHandler extends Handler {
    final QiiInfoListMoreActivity activity;
    InfoListMoreHandler(QiiInfoListMoreActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        // 处理handler消息
        switch (msg.what) {
        case 2343:
            // msg.obj must be a String or null for either code, or the cast fails.
            activity.parserInfoError((String) msg.obj);
            break;
        case 2344:
            activity.parserInfoError((String) msg.obj);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

}
