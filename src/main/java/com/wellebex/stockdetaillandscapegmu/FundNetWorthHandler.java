/*
 * Turns fund net-worth responses into either a parsed display or a user notification. Only
 * messages that carry a JSONObject are handled.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.utils.QIINotificationHelper;

import org.json.JSONObject;

class FundNetWorthHandler extends Handler {
    QiiQuoteStockLandscapeActivity activity;

    FundNetWorthHandler(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || !(msg.obj instanceof JSONObject)) {
            return;
        }

        switch (msg.what) {
            // A response tagged getFundNetWorth either raises a notification when it has error_no,
            // or is passed to mFundNetWorthView for parsing. Responses with other serial numbers
            // are ignored.
            case 1024: {
                JSONObject responseJson = (JSONObject) msg.obj;

                try {
                    if (responseJson.has("error_no")) {
                        if (responseJson.has("serial_number") && "getFundNetWorth".equals(responseJson.get("serial_number")))
                            QIINotificationHelper.showMessage(activity.mContext, "");
                    } else if (responseJson.has("serial_number") && "getFundNetWorth".equals(responseJson.get("serial_number"))) {
                        //解析净值信息
                        activity.mFundNetWorthView.parserFundNetWorth(responseJson);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            // Shows the text stored under RequestNetworkException. A missing key or a non-String
            // value throws, and the exception is caught and printed.
            case 1025: {
                JSONObject errorJson = (JSONObject) msg.obj;
                try {
                    QIINotificationHelper.showMessage(activity.mContext, (String) errorJson.get("RequestNetworkException"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
