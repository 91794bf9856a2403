/*
 * Null-tolerant reads from a JSONObject.
 */
package com.wellebex.hybrid.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * 读取字符串，没有时为 null
     */
    public static String getStr(JSONObject json, String key) {
        // isNull is also true for an explicit JSON null, so that yields null rather than text.
        return json.isNull(key) ? null : json.optString(key);
    }

    public static JSONObject getJSON(JSONObject json, String key) {
        // Null when the key is missing or not an object.
        return json.optJSONObject(key);
    }
}
