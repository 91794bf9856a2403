/*
 * Wraps one Cordova CallbackContext built from the call's id and web view. Success sends the JSON
 * with OK status, and failure sends it with ERROR status.
 */
package com.wellebex.plugin;

import com.wellebex.JSAPI.IPluginCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 JS API 的结果发回页面中这次调用的回调（callbackId）；失败结果为 {error_no, error_info}
 */
public class LightJSPluginCallback implements IPluginCallback {

    private final CallbackContext mCallbackContext;

    public LightJSPluginCallback(String callbackId, CordovaWebView webView) {
        mCallbackContext = new CallbackContext(callbackId, webView);
    }

    @Override
    public void sendSuccessInfoJavascript(JSONObject result) {
        mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
    }

    @Override
    public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo) {
        // A given result object is modified in place; a null result becomes a new object holding
        // only the two error keys. A JSONException from put is printed and the result is still
        // sent.
        JSONObject error = result != null ? result : new JSONObject();
        try {
            error.put("error_no", errorNo);
            error.put("error_info", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, error));
    }
}
