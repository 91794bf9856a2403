/*
 * Turns a URL's query string into a JSONObject.
 */
package com.wellebex.hybrid.utils;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * 把 url 的查询参数转为 JSON（值为 JSON 对象文本时转为对象），如 "page.html?template=web&args={...}"；
     * 无法解析时为 null
     */
    public static JSONObject urlToJSON(String url) {
        try {
            Uri uri = Uri.parse(url);
            JSONObject json = new JSONObject();
            // A repeated name keeps only its first value, since getQueryParameter returns that
            // one.
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                // E.g. args={"a":1} becomes a nested object while template=web stays text;
                // malformed object text makes the whole result null.
                json.put(name, value.startsWith("{") ? new JSONObject(value) : value);
            }
            return json;
        } catch (UnsupportedOperationException | JSONException e) {
            return null;
        }
    }
}
