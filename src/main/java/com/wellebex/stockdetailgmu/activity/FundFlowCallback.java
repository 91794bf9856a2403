package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;

import com.wellebex.gmubase.network.MessageObj;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import org.json.JSONArray;
import org.json.JSONObject;

class FundFlowCallback implements Handler.Callback {
	final QiiQuoteStockActivity activity;

	FundFlowCallback(QiiQuoteStockActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.obj instanceof MessageObj) {
			JSONObject responseObj = (JSONObject) ((MessageObj) msg.obj).getMessageData(null);
			// A reply with error_no (the request failed) has no data and is skipped.
			if (responseObj != null && !responseObj.has("error_no")) {
				String stockCode = QWQuoteBase.getDisplayCode(activity.mStock);
				// The series is keyed by the display code of the current stock.
				JSONArray fundflow = responseObj.optJSONObject("data").optJSONObject("fundflow").optJSONArray(stockCode);
				JSONArray fields = responseObj.optJSONObject("data").optJSONObject("fundflow").optJSONArray("fields");
				if (activity.mFundFlowWidget != null) {
					activity.mFundFlowWidget.setMoneyFlowData(fundflow, fields);
				}
			}
		}
		// Returns false so the owning Handler still runs its own handleMessage.
		return false;
	}

}
