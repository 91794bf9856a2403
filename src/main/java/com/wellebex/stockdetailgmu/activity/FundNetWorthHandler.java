/*
 * Handles replies to the fund net worth request. Only message code 0 is acted on: an error reply
 * may show a failure notice, and any other reply makes the net worth view visible and has it parse
 * the JSON.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellebex.gmubase.network.MessageObj;
import com.wellebex.quotationbase.utils.QIINotificationHelper;

import org.json.JSONObject;

class FundNetWorthHandler extends Handler {
	final QiiQuoteStockActivity activity;

	FundNetWorthHandler(QiiQuoteStockActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg == null || !(msg.obj instanceof MessageObj)) {
			return;
		}
		final JSONObject responseObj = (JSONObject) ((MessageObj) msg.obj).getMessageData(new JSONObject());
		switch (msg.what) {
		case 0:
			try {
				if (responseObj.has("error_no")) {// 获取基金净值信息失败
					// The failure notice appears only when the error reply's serial_number is
					// getFundNetWorth; other error replies are dropped silently.
					if (responseObj.has("serial_number") && "getFundNetWorth".equals(responseObj.get("serial_number"))) {
						QIINotificationHelper.showMessage(activity, "获取基金净值信息失败");
					}
				} else {
					activity.mFundNetWorthView.setVisibility(View.VISIBLE);
					activity.mFundNetWorthView.parserFundNetWorth(responseObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
