/*
 * Sends JSON POST requests to the application server, starting a new thread for each call, and
 * reports the outcome through a Handler message. The shared post helper does the blocking work and
 * is also used by HttpManager, while read drains a response stream. Success and failure both yield
 * a JSONObject carrying the request's serial_number, so the receiver matches replies to requests
 * by that value and tells the two cases apart by what.
 */
package com.wellebex.gmubase.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wellebex.gmubase.manager.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 应用后台 JSON 请求：在后台线程把参数（加上功能号 funcNo）POST 到 AppConfig.QII_SERVER_ROOT + "service"
 * 或给定的 url。应答 JSONObject 带回请求的 serial_number，以 what=1024 发给 handler；
 * 网络异常时 what=1025，内容 {"RequestNetworkException": ...}。handler 为 null 时不回应答。
 */
public class HttpPostManager {

    public static final int MSG_RESPONSE = 1024;
    public static final int MSG_NETWORK_EXCEPTION = 1025;

    public static void sendAsyncPostRequest(Context context, String serialNumber, String funcNo,
                                            JSONObject params, Handler handler) {
        // The default endpoint is built from QII_SERVER_ROOT, so AppConfig.init must have run
        // first, or the URL is just "service".
        sendAsyncPostRequest(context, serialNumber, funcNo, params, handler, AppConfig.QII_SERVER_ROOT + "service");
    }

    public static void sendAsyncPostRequest(Context context, final String serialNumber, final String funcNo,
                                            final JSONObject params, final Handler handler, final String url) {
        new Thread() {
            @Override
            public void run() {
                int what = MSG_RESPONSE;
                JSONObject result;
                try {
                    // The caller's own params object receives funcNo, so a JSONObject reused
                    // across calls keeps the last funcNo.
                    JSONObject request = params == null ? new JSONObject() : params;
                    request.put("funcNo", funcNo);
                    // A reply body that is not JSON also throws here and is reported as a network
                    // exception.
                    result = new JSONObject(post(url, request.toString(), null));
                } catch (Exception e) {
                    e.printStackTrace();
                    what = MSG_NETWORK_EXCEPTION;
                    result = new JSONObject();
                    try {
                        result.put("RequestNetworkException", "请检查,网络异常");
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // Added after both branches, so failure results also carry the caller's serial
                    // number.
                    result.put("serial_number", serialNumber);
                } catch (Exception ignored) {
                }
                if (handler != null) {
                    // The message is handled on the handler's own looper thread, for example the
                    // main thread for a handler created there.
                    handler.sendMessage(handler.obtainMessage(what, result));
                }
            }
        }.start();
    }

    /**
     * 同步 POST（application/json），authorization 不为 null 时作为 Authorization 头；返回应答正文
     */
    static String post(String url, String body, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connect and read each time out after 15 seconds, raising an exception that callers
            // turn into a failure result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream throws on HTTP error statuses, so a 4xx or 5xx reply surfaces as an
            // exception rather than as a body.
            return read(connection.getInputStream());
        } finally {
            // Running disconnect in finally releases the connection whether the write or the read
            // fails.
            connection.disconnect();
        }
    }

    /** 读完应答正文（UTF-8）并关闭 */
    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded only after all of them have arrived, so a multi-byte UTF-8
        // character split across two reads still decodes correctly.
        return bytes.toString("UTF-8");
    }
}
