/*
 * Asks the server for a system notice under service number "110001". When the reply comes back on
 * sHandler, it shows the notice's content in a dialog over the current page.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpPostManager;
import com.wellebex.hybrid.manager.PageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QIISystemNotificationHelper {

    /**
     * Like any Handler made without a Looper, it binds to the thread that loads this class.
     */
    private static Handler sHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            JSONObject response;
            if (msg != null && (msg.obj instanceof JSONObject)) {
                response = (JSONObject) msg.obj;
                if (response != null) {
                    try {
                        if ("110001".equals(response.optString("serial_number", ""))) {
                            String content;
                            JSONObject notice = null;
                            // Without error_no, a missing data object throws and is printed; a
                            // missing notice or content shows nothing.
                            if (!response.has("error_no")) {
                                notice = response.getJSONObject("data").optJSONObject("notice");
                            }
                            if (notice != null && notice.has("content")) {
                                // Uses the page that is current when the reply arrives, not the
                                // activity passed to showSystemNotification.
                                Activity activity = PageManager.getInstance().getCurrentActivity();
                                content = notice.getString("content");
                                QIINotificationHelper.showSystemNotificationDialog(activity, content);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Always true, so the message is consumed here.
            return true;
        }
    });

    public static void showSystemNotification(Activity activity) {
        JSONObject params = new JSONObject();
        try {
            // Only the app id is sent; a JSONException from put skips the request entirely.
            params.put("src", AppConfig.getAppId());

            HttpPostManager.sendAsyncPostRequest(activity, "110001", "110001",
                    params, sHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
