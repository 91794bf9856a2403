/*
 * Stores string arrays as JSON text under a key in the private "preferences" file, and reads them
 * back. Both directions go through org.json JSONArray.
 */
package com.wellebex.quotationbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 偏好文件 "preferences" 中的字符串数组（以 JSON 数组存放）
 */
public class SharedPreferencesManager {

    private final SharedPreferences mPreferences;

    public SharedPreferencesManager(Context context) {
        // The application context keeps this object from holding on to an Activity.
        mPreferences = context.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时为空数组
     */
    public String[] getSharedPreferStringArray(String key) {
        try {
            // A missing key reads as "[]", an empty array; text that does not parse also gives an
            // empty array.
            JSONArray array = new JSONArray(mPreferences.getString(key, "[]"));
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.getString(i);
            }
            return values;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void saveSharePreferStringArray(String key, String[] values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        mPreferences.edit().putString(key, array.toString()).apply();
    }
}
