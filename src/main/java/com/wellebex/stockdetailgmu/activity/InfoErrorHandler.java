/*
 * Sends messages with codes 2343 or 2344 to the activity's parserInfoError, casting their payload
 * to String; every message then also reaches the base Handler.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;

class InfoErrorHandler extends Handler {
	
	final QiiQuoteStockActivity activity;

	InfoErrorHandler(QiiQuoteStockActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2343:
		case 2344:
			activity.parserInfoError((String) msg.obj);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
