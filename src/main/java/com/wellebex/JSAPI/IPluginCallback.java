/*
 * Callback contract through which a JS API call reports its outcome to the page.
 */
package com.wellebex.JSAPI;

import org.json.JSONObject;

/**
 * JS API 的结果回调：成功时把结果交给页面，失败时带上错误号与错误信息
 */
public interface IPluginCallback {

    void sendSuccessInfoJavascript(JSONObject result);

    void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo);
}
