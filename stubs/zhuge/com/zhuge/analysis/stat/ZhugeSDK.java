/*
 * Stand-in for the Zhuge analytics SDK (an outside analytics service that is not served here):
 * only the members the app calls. Nothing leaves the device; each tracked event and identify call
 * is written to the log under the tag "ZhugeSDK".
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class ZhugeSDK {

    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK sInstance = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void init(Context context, String appKey, String channel) {
        Log.i(TAG, "init " + appKey + " " + channel);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public void track(Context context, String eventName, HashMap<String, Object> properties) {
        track(context, eventName, new JSONObject(properties));
    }

    public void track(Context context, String eventName) {
        track(context, eventName, new JSONObject());
    }

    /**
     * Empty here because this stub keeps no queue of events, whereas the real SDK's flush uploads
     * the events it has buffered.
     */
    public void flush(Context context) {
    }

    public void disablePhoneNumber() {
    }

    public void disableAccounts() {
    }

    public void disableAppList() {
    }

    public void identify(Context context, String uid, HashMap<String, Object> properties) {
        identify(context, uid, new JSONObject(properties));
    }

    public void identify(Context context, String uid, JSONObject properties) {
        Log.i(TAG, "identify " + uid + " " + properties);
    }

    public void openLog() {
    }

    public void openDebug() {
    }
}
