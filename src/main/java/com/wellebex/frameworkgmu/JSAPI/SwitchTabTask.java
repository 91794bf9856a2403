/*
 * Runnable that NativeJSAPI.switchTab posts to the main looper. On the UI thread it reads the tab
 * index from the JavaScript parameters, switches tabs on the current activity, and replies through
 * the owning NativeJSAPI's plugin callback.
 */
package com.wellebex.frameworkgmu.JSAPI;

import android.app.Activity;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.hybrid.manager.PageManager;

import org.json.JSONException;
import org.json.JSONObject;

class SwitchTabTask implements Runnable {
    final NativeJSAPI jsapi;
    final JSONObject params;

    SwitchTabTask(NativeJSAPI jsapi, JSONObject jJsonObjParams) {
        this.jsapi = jsapi;
        this.params = jJsonObjParams;
    }

    @Override
    public void run() {
        try {
            // A missing or non-numeric index throws here, and the failure is reported with code
            // 10000.
            int xIndex = this.params.getInt("index");
            Activity page = PageManager.getInstance().getCurrentActivity();
            // Any other kind of activity skips the switch but still gets the success reply below.
            if (page instanceof GMUActivity) {
                ((GMUActivity) page).switchTab(xIndex);
            }
            JSONObject xJsonObjRet = new JSONObject();
            xJsonObjRet.put("result", "success");
            this.jsapi.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
        } catch (JSONException e) {
            e.printStackTrace();
            this.jsapi.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }
}
