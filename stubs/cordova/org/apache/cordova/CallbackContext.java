/*
 * Stand-in of the Cordova 3.x API (org.apache.cordova, Apache-2.0): only the members this app calls.
 * The page's callback of one exec call, by its id.
 */
package org.apache.cordova;

public class CallbackContext {

    private final String mCallbackId;
    private final CordovaWebView mWebView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public String getCallbackId() {
        return mCallbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        // Sends every result; Cordova drops any result that comes after a final one.
        mWebView.sendPluginResult(pluginResult, mCallbackId);
    }
}
