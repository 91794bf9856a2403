/*
 * Performs GET requests with an optional bearer token. A request either blocks the caller or runs
 * on a new thread that posts the parsed JSON back to a Handler, wrapped in MessageObj. The async
 * path reuses sendGet and turns any failure, including a null body, into an error JSON carrying
 * the same serial number.
 */
package com.wellebex.gmubase.network;

import android.os.Handler;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 资讯等 HTTP GET 请求：query 为 "k=v&k2=v2"，authorization 为 OpenAPI 令牌（以 "Bearer 令牌" 放入
 * Authorization 头，为空时不带）
 */
public class HttpRequestManager {

    /**
     * 同步 GET（须在后台线程调用），返回应答正文；请求失败时返回 null
     */
    public static String sendGet(String url, String query, String authorization) {
        try {
            String address = TextUtils.isEmpty(query) ? url : url + (url.contains("?") ? "&" : "?") + query;
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (!TextUtils.isEmpty(authorization)) {
                    connection.setRequestProperty("Authorization", "Bearer " + authorization);
                }
                // No request method is set, so HttpURLConnection uses its default, GET.
                return HttpPostManager.read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 后台 GET，应答 JSONObject（带上 serial_number）装在 MessageObj 里以 what=0 发给 handler；
     * 请求失败时内容为 {"error_no": "-1", "error_info", "serial_number"}
     */
    public static void sendAsyncGet(final String serialNumber, final String url, final String query,
                                    final String authorization, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    // When sendGet returns null, the JSONObject constructor throws and the catch
                    // below builds the error result.
                    result = new JSONObject(sendGet(url, query, authorization));
                } catch (Exception e) {
                    result = new JSONObject();
                    try {
                        result.put("error_no", "-1");
                        result.put("error_info", "请检查,网络异常");
                    } catch (Exception ignored) {
                    }
                }
                try {
                    result.put("serial_number", serialNumber);
                } catch (Exception ignored) {
                }
                // what is always 0, so the receiver tells success from failure by error_no, not by
                // the message code.
                handler.sendMessage(handler.obtainMessage(0, new MessageObj(result)));
            }
        }.start();
    }
}
