/*
 * Wraps a GMU's JSON description and exposes its sections. Every accessor reads from the one live
 * JSONObject, so changes made through setValue are seen by later getters and by anyone holding
 * getRawValue. Parceling writes the JSON as text and parses it back, falling back to an empty
 * config when the text is malformed. Color lookups turn style strings into ints and use a sentinel
 * for absent values.
 */
package com.wellebex.gmubase.manager;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMU 配置：gmu 文件的 JSON（menus、style、config、inputParams、navigationBar ...）
 */
public class GmuConfig implements Parcelable {

    private final JSONObject mRaw;

    public GmuConfig(JSONObject raw) {
        // A null raw becomes an empty object, so every getter can be called and simply returns
        // null.
        mRaw = raw == null ? new JSONObject() : raw;
    }

    public JSONObject getRawValue() {
        return mRaw;
    }

    public void setValue(String key, Object value) throws JSONException {
        mRaw.put(key, value);
    }

    public JSONObject getStyle() {
        return mRaw.optJSONObject("style");
    }

    public JSONObject getConfig() {
        return mRaw.optJSONObject("config");
    }

    public JSONObject getInputParams() {
        return mRaw.optJSONObject("inputParams");
    }

    public JSONObject getNavigationBar() {
        return mRaw.optJSONObject("navigationBar");
    }

    public JSONArray getMainMenus() {
        return mRaw.optJSONArray("menus");
    }

    public JSONObject getJsonValue(String section, String key) {
        JSONObject object = mRaw.optJSONObject(section);
        // Returns null both when the section is missing and when the key does not hold an object.
        return object == null ? null : object.optJSONObject(key);
    }

    public String getStringValue(String section, String key) {
        JSONObject object = mRaw.optJSONObject(section);
        // The null default gives null for a missing key. A non-string value is returned in its
        // string form.
        return object == null ? null : object.optString(key, null);
    }

    public int getStyleColor(String key) {
        return getGmuStyleColorValue(getStyle(), key);
    }

    public int getStyleColor(String section, String key) {
        JSONObject style = getStyle();
        // Reads key inside the named sub-object of style. A missing style or a missing sub-object
        // yields the sentinel.
        return getGmuStyleColorValue(style == null ? null : style.optJSONObject(section), key);
    }

    /**
     * 读取风格中的颜色（如 "#FF0000"），没有或无法解析时为 Integer.MIN_VALUE（各页面据此判断未配置）
     */
    public static int getGmuStyleColorValue(JSONObject style, String key) {
        String color = style == null ? null : style.optString(key, null);
        if (!TextUtils.isEmpty(color)) {
            try {
                // parseColor accepts #RRGGBB and #AARRGGBB, so "#FF0000" gives 0xFFFF0000.
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text crosses the parcel, and createFromParcel must read it back with
        // readString.
        dest.writeString(mRaw.toString());
    }

    public static final Creator<GmuConfig> CREATOR = new Creator<GmuConfig>() {
        @Override
        public GmuConfig createFromParcel(Parcel source) {
            try {
                return new GmuConfig(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return new GmuConfig(null);
            }
        }

        @Override
        public GmuConfig[] newArray(int size) {
            return new GmuConfig[size];
        }
    };
}
