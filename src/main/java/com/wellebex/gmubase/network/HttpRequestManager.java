package com.wellebex.gmubase.network;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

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
                Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                return body.hasNext() ? body.next() : "";
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
