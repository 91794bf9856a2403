/*
 * Passes a JavaScript analytics request to the registered InformationCollection back end.
 * sendEvent reads the event name from the JSON parameter, forwards it, and reports success or a
 * coded failure through the plugin callback. setPluginCallback must run first, because that
 * callback is kept in a static field shared by all instances.
 */
package com.wellebex.analytics.JSAPI;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.analytics.InformationCollection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采集使用这个做中转
 */
public class LightJSAPI {
    private static IPluginCallback mPluginCallback = null;

    public LightJSAPI() {
    }

    /**
     * 初始化参数
     */
    public void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    /**
     * 发送Event事件
     */
    public void sendEvent(JSONObject param) {
        try {
            JSONObject jsonObject = new JSONObject();
            // getString throws JSONException when "event" is absent, which ends in the catch with
            // code 10000; an empty value takes the 10005 branch instead.
            String event = param.getString("event");

            if (TextUtils.isEmpty(event)) {
                mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
            } else {
                // Other fields of the request are not forwarded; the event goes out with a null
                // property map.
                InformationCollection.getInstance().sendEvent(event, null);
                jsonObject.put("result", "success");
                mPluginCallback.sendSuccessInfoJavascript(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

}
