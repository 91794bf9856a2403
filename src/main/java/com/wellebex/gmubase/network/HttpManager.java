/*
 * Fetches and caches OAuth tokens per credential string and sends synchronous function-number
 * requests, both through HttpPostManager.post. The tokens live in a synchronized static map, so
 * background threads can request tokens while other threads read them.
 */
package com.wellebex.gmubase.network;

import android.os.Handler;
import android.util.Base64;

import com.wellebex.gmubase.manager.AppConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * OpenAPI 令牌：requestToken 以客户端凭证 authorization（"appKey:appSecret"，Basic 认证）向
 * AppConfig.QII_SERVER_ROOT + "oauth2/token" 申请令牌（同步请求，须在后台线程调用），
 * getToken 取回该凭证已申请到的令牌（没有时为 null）
 */
public class HttpManager {

    private static final Map<String, String> sTokens = Collections.synchronizedMap(new HashMap<String, String>());

    public static void requestToken(String authorization) {
        try {
            // NO_WRAP keeps the Base64 text on a single line, which is needed because a header
            // value cannot contain line breaks.
            String basic = "Basic " + Base64.encodeToString(String.valueOf(authorization).getBytes("UTF-8"), Base64.NO_WRAP);
            JSONObject reply = new JSONObject(HttpPostManager.post(AppConfig.QII_SERVER_ROOT + "oauth2/token", "{}", basic));
            // If the reply lacks access_token, getString throws, nothing is stored, and any
            // earlier token under this key stays.
            sTokens.put(authorization, reply.getString("access_token"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getToken(String authorization) {
        return sTokens.get(authorization);
    }

    /**
     * 同步调用应用后台的功能号 funcNo（参数 params 与 funcNo 一起 POST 到 url），返回应答正文；须在后台线程调用
     */
    public static String sendJsonRequestToService_(String url, String funcNo, String serialNumber,
                                                   HashMap<String, Object> params, Handler handler) throws Exception {
        JSONObject request = params == null ? new JSONObject() : new JSONObject(params);
        // funcNo overwrites any funcNo key in params. The map is copied into a new JSONObject and
        // is itself left unchanged.
        request.put("funcNo", funcNo);
        return HttpPostManager.post(url, request.toString(), null);
    }
}
