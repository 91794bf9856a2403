/*
 * Handles login and logout calls from web pages: login checks uid and token, stores them, records
 * the user profile, merges cloud and local watchlists and reports success; every reply goes
 * through the plugin callback.
 */
package com.wellebex.logingmu.JSAPI;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.logingmu.UserManager;
import com.wellebex.quotationbase.utils.ApplicationTool;

import java.util.Collections;

import org.json.JSONObject;

/**
 * user.*：登录页通知客户端用户已登录 / 退出
 */
public class LightJSAPI {
    private IPluginCallback mPluginCallback = null;

    /**
     * Must be called before login or logout, since both reply only through this callback.
     */
    public void setPluginCallback(IPluginCallback pluginCallback) {
        this.mPluginCallback = pluginCallback;
    }

    /**
     * 登录：params.uid、params.token（必填），params.mobile、params.nickname、params.photoURL
     */
    public void login(JSONObject params) {
        // optString gives "" for a missing key, so the emptiness check also catches absent fields.
        String uid = params.optString("uid");
        String token = params.optString("token");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
            return;
        }
        AppConfig.setLoginAuth(uid, token);
        // Optional fields pass null, not "", when absent.
        UserManager.userLogin(uid, token, params.optString("mobile", null), params.optString("nickname", null),
                params.optString("photoURL", null));
        // 用户的云端自选股与本地合并（合并后上传，并通知自选股列表）
        ApplicationTool.getInstance().getRuntimeConfig(HybridApplication.getInstance())
                .mergeCloudAndLocal(PageManager.getInstance().getCurrentActivity());
        sendSuccess();
    }

    public void logout(JSONObject params) {
        // params is ignored; logout always reports success.
        UserManager.userLogout();
        AppConfig.setLoginAuth(null, null);
        sendSuccess();
    }

    private void sendSuccess() {
        // The page receives {"result":"success"}.
        mPluginCallback.sendSuccessInfoJavascript(new JSONObject(Collections.singletonMap("result", "success")));
    }
}
