/*
 * Stand-in of the Cordova 3.x API (org.apache.cordova, Apache-2.0): only the members this app calls.
 * A WebView with the plugins of res/xml/config.xml (<feature name="Service"><param
 * name="android-package" value="class"/></feature>, all created with the view). The page's
 * cordova.exec reaches exec() through the JavaScript interface "_cordovaNative"; results go back to
 * cordova.callbackFromNative(callbackId, isSuccess, status, message, keepCallback). Page events and
 * link navigation go to the plugins, then to the CordovaInterface.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CordovaWebView extends WebView {

    private final CordovaInterface mCordova;
    private final Map<String, CordovaPlugin> mPlugins = new LinkedHashMap<String, CordovaPlugin>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBackButtonBound = false;

    public CordovaWebView(Context context, CordovaInterface cordova) {
        super(context);
        mCordova = cordova;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        loadPlugins(context);
        addJavascriptInterface(this, "_cordovaNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                for (CordovaPlugin plugin : mPlugins.values()) {
                    if (plugin.onOverrideUrlLoading(url)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                postMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                postMessage("onPageFinished", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                JSONObject data = new JSONObject();
                try {
                    data.put("errorCode", errorCode).put("description", description).put("url", failingUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postMessage("onReceivedError", data);
            }
        });
    }

    private void loadPlugins(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        try {
            XmlResourceParser xml = context.getResources().getXml(id);
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
                    plugin.webView = this;
                    plugin.cordova = mCordova;
                    mPlugins.put(service, plugin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cordova.exec of the page: runs the action of the plugin named service (on the bridge thread,
     * as in Cordova 3.x) and answers INVALID_ACTION when there is no such plugin or action.
     */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String arguments) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = mPlugins.get(service);
        try {
            // With no plugin of that name the page gets INVALID_ACTION here, while Cordova sends
            // CLASS_NOT_FOUND_EXCEPTION.
            if (plugin == null || !plugin.execute(action, new JSONArray(arguments), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        // The last argument, keepCallback, is always false, so the page drops the callback after
        // its first result; Cordova passes the result's own keepCallback flag and can keep the
        // callback for more results.
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (result.getStatus() <= PluginResult.Status.OK.ordinal()) + "," + result.getStatus() + ","
                + result.getMessage() + ",false);";
        mHandler.post(() -> evaluateJavascript(js, null));
    }

    public Object postMessage(String id, Object data) {
        for (CordovaPlugin plugin : mPlugins.values()) {
            Object answer = plugin.onMessage(id, data);
            if (answer != null) {
                return answer;
            }
        }
        return mCordova.onMessage(id, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (CordovaPlugin plugin : mPlugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The page handles the back button itself (document event "backbutton").
     */
    public void bindButton(boolean override) {
        mBackButtonBound = override;
    }

    public boolean isBackButtonBound() {
        return mBackButtonBound;
    }

    public void handleDestroy() {
        // This only destroys the WebView, while Cordova's handleDestroy also notifies the page and
        // each plugin.
        destroy();
    }
}
