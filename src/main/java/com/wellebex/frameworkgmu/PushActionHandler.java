/*
 * Push-receive callback for GMUActivity. When a push is acted on, it parses the bundle's extras
 * string as JSON and opens the url it carries in the activity.
 */
package com.wellebex.frameworkgmu;

import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.pushgmu.HLPushManager;
import com.wellebex.pushgmu.callback.HLPushReceiveCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class PushActionHandler implements HLPushReceiveCallBack {
    final GMUActivity activity;

    PushActionHandler(GMUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(Bundle modelBundle) {
        if (modelBundle != null) {
            try {
                JSONObject xJsonObjExtra = new JSONObject(modelBundle.getString(HLPushManager.EXTRA_EXTRA));
                if (xJsonObjExtra != null) {
                    // optString returns an empty string for a missing url, so such pushes open
                    // nothing.
                    String url = xJsonObjExtra.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        this.activity.openJumpPage(url);
                    }
                }
            } catch (JSONException e) {
                // Malformed extras JSON is only logged, and no page is opened.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(Bundle modelBundle) {
    }
}
