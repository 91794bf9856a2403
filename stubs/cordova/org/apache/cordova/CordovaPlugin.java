/*
 * Stand-in of the Cordova 3.x API (org.apache.cordova, Apache-2.0): only the members this app calls.
 * A plugin named in res/xml/config.xml; CordovaWebView creates it and sets webView and cordova.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaWebView webView;
    public CordovaInterface cordova;

    /**
     * Runs an action called from the page; false means the action is unknown.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * A message of the web view (onPageStarted, onPageFinished, onReceivedError ...); a non-null
     * answer stops it from reaching the other plugins and the CordovaInterface.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * A link the page navigates to; true means the plugin handled it and the web view stays.
     */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
