/*
 * Builds a JSON object from parallel key and value arrays. values must be at least as long as
 * keys, extra values are ignored, and a repeated key keeps the last value.
 */
package com.wellebex.webgmu;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieUtils {

    /**
     * 把成对的键值组成 cookie 的 JSON 值
     */
    public static JSONObject setCookie(String[] keys, String[] values) {
        JSONObject cookie = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            try {
                cookie.put(keys[i], values[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cookie;
    }
}
