package com.wellebex.gmubase.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 GET 请求（须在后台线程调用）：url 加查询串 query，authorization 不为空时作为 Authorization 头；
 * 返回应答正文，失败时为 null
 */
public class HttpRequestManager {

    public static String sendGet(String url, String query, String authorization) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(TextUtils.isEmpty(query) ? url
                    : url + (url.contains("?") ? "&" : "?") + query).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (!TextUtils.isEmpty(authorization)) {
                    connection.setRequestProperty("Authorization", authorization);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                return bytes.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
