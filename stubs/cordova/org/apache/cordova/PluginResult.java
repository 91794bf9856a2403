/*
 * Stand-in of the Cordova 3.x API (org.apache.cordova, Apache-2.0): only the members this app calls.
 * The result of a plugin action: a status and a message, kept as JSON text for the page.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    public enum Status {
        /**
         * These ordinals differ from Cordova's: INVALID_ACTION, JSON_EXCEPTION and ERROR are 2, 3
         * and 4 here but 7, 8 and 9 in Cordova, and the page receives these numbers.
         */
        NO_RESULT, OK, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status mStatus;
    private final String mMessage;

    public PluginResult(Status status) {
        this(status, (String) null);
    }

    public PluginResult(Status status, String message) {
        mStatus = status;
        mMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        mStatus = status;
        mMessage = message == null ? "null" : message.toString();
    }

    public int getStatus() {
        return mStatus.ordinal();
    }

    public String getMessage() {
        return mMessage;
    }
}
