/*
 * Bridges JavaScript calls to native work: page navigation, tab switching, a key-value store, URL
 * fetching, the app version and clipboard access. Each public method takes the call's JSON
 * parameters and replies through mPluginCallback, either with a success JSONObject or with a
 * failure code. Most failures use 10005 with the parameter-error message, or 10000 for caught
 * exceptions. Navigation methods hand the UI change to a Runnable posted to the main looper, so it
 * runs on the UI thread after the method has returned. The store methods write, read and delete
 * through HybridApplication, and each call chooses between a memory store and a file-backed
 * config.
 */
package com.wellebex.frameworkgmu.JSAPI;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.HybridApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NativeJSAPI {
    /**
     * The task classes also reply through this field. It must be set with setPluginCallback before
     * any API method runs, because every method reports through it.
     */
    IPluginCallback mPluginCallback = null;

    /**
     * No reply is sent here; SwitchTabTask replies from the main thread, so the answer comes only
     * after the tab switch has been attempted.
     */
    public void switchTab(JSONObject jJsonObjParams) {
        new Handler(Looper.getMainLooper()).post(new SwitchTabTask(this, jJsonObjParams));
    }

    /**
     * The success reply is issued before the posted PageBackTask runs, and that task pops the page
     * on the UI thread through PageManager.back.
     */
    public void close(JSONObject jJsonObjParams) {
        try {
            JSONObject xJsonObjRet = new JSONObject();
            xJsonObjRet.put("result", "success");
            this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
            new Handler(Looper.getMainLooper()).post(new PageBackTask(this));
        } catch (JSONException e) {
            e.printStackTrace();
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    /**
     * Uses the same reply-then-post order as close, but posts BackPageTask. That task lets the
     * current hybrid page handle the back press instead of calling PageManager directly.
     */
    public void back(JSONObject jJsonObjParams) {
        try {
            JSONObject xJsonObjRet = new JSONObject();
            xJsonObjRet.put("result", "success");
            this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
            new Handler(Looper.getMainLooper()).post(new BackPageTask(this));
        } catch (JSONException e) {
            e.printStackTrace();
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    /**
     * Looks up the package info for the current activity's own package. Any failure, such as no
     * current activity or a package-name lookup error, reaches the catch-all and replies 10000.
     */
    public void version(JSONObject jJsonObjParams) {
        try {
            Context currentActivity = HybridApplication.getInstance().getPageManager().getCurrentActivity();
            PackageInfo mPackageInfo = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            String mVersionName = mPackageInfo.versionName;
            JSONObject xJsonObjRet = new JSONObject();
            xJsonObjRet.put("version", mVersionName);
            this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
        } catch (Exception e) {
            e.printStackTrace();
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    /**
     * Stores value as its toString form, so numbers, booleans and nested objects are saved as
     * text. For example, a nested {"a":1} is stored as the string {"a":1}, and readData later
     * turns that back into an object.
     */
    public void writeData(JSONObject jJsonObjParams) {
        try {
            JSONObject jsonObjRet = new JSONObject();
            // A missing key or value throws JSONException and replies 10000; an empty key is
            // rejected below with 10005.
            String xStrKey = jJsonObjParams.getString("key");
            Object value = jJsonObjParams.get("value");
            String domain = "file";
            if (jJsonObjParams.has("domain")) {
                domain = jJsonObjParams.getString("domain");
            }
            if (TextUtils.isEmpty(xStrKey) || value == null) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                return;
            }
            // Only the word memory, compared ignoring case, selects the in-memory store. An absent
            // domain or any other value writes to the file-backed config, and readData and
            // deleteData choose the same way.
            if ("memory".equalsIgnoreCase(domain)) {
                HybridApplication.getInstance().writeMemoryConfig(xStrKey, value.toString());
            } else {
                HybridApplication.getInstance().writeConfig(xStrKey, value.toString());
            }
            jsonObjRet.put("result", "success");
            this.mPluginCallback.sendSuccessInfoJavascript(jsonObjRet);
        } catch (JSONException e) {
            e.printStackTrace();
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    public void readData(JSONObject jJsonObjParams) {
        try {
            String value;
            String xStrKey = jJsonObjParams.getString("key");
            if (TextUtils.isEmpty(xStrKey)) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                return;
            }
            String domain = "file";
            if (jJsonObjParams.has("domain")) {
                domain = jJsonObjParams.getString("domain");
            }
            if ("memory".equalsIgnoreCase(domain)) {
                value = HybridApplication.getInstance().readMemoryConfig(xStrKey);
            } else {
                value = HybridApplication.getInstance().readConfig(xStrKey);
            }
            // A key with no stored value gets the same 10005 parameter-error reply as an empty
            // key.
            if (value == null) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                return;
            }
            // Parsing decides the reply shape. A stored {"a":1} is returned as a nested JSON
            // object, while abc or 42 is returned as the original string. Text the tokener cannot
            // parse, such as an empty string, throws and replies 10000.
            Object mObj = new JSONTokener(value).nextValue();
            JSONObject xJsonObjRet = new JSONObject();
            if (mObj instanceof JSONObject) {
                xJsonObjRet.put("result", mObj);
            } else {
                xJsonObjRet.put("result", value);
            }
            this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
        } catch (JSONException e) {
            e.printStackTrace();
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    public void deleteData(JSONObject jJsonObjParams) {
        try {
            String xStrKey = jJsonObjParams.getString("key");
            if (TextUtils.isEmpty(xStrKey)) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                return;
            }
            String domain = "file";
            if (jJsonObjParams.has("domain")) {
                domain = jJsonObjParams.getString("domain");
            }
            // The outcome of the delete call is not inspected, so success is reported whether or
            // not the key was present.
            if ("memory".equalsIgnoreCase(domain)) {
                HybridApplication.getInstance().deleteMemoryConfig(xStrKey);
            } else {
                HybridApplication.getInstance().deleteConfig(xStrKey);
            }
            JSONObject xJsonObjRet = new JSONObject();
            xJsonObjRet.put("result", "success");
            this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
        } catch (JSONException e) {
            e.printStackTrace();
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    /**
     * Downloads the whole response body of an http or https URL into memory, then replies with the
     * body text and the content type.
     */
    public void fetchURL(JSONObject jJsonObjParams) {
        try {
            // These two early checks are the only ones that allow an unset callback; in that case
            // they return without replying.
            if (!jJsonObjParams.has("url")) {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                    return;
                }
                return;
            }
            String urlStr = jJsonObjParams.getString("url");
            if (TextUtils.isEmpty(urlStr)) {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                    return;
                }
                return;
            }
            try {
                // A malformed URL throws here, reaches the inner catch-all and replies 10000.
                // Schemes such as file or ftp parse without error but are refused below with
                // 10005.
                URL mUrl = new URL(urlStr);
                String mProtocol = mUrl.getProtocol();
                if (!"http".equalsIgnoreCase(mProtocol) && !"https".equalsIgnoreCase(mProtocol)) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                    return;
                }
                URLConnection mUrlConnection = mUrl.openConnection();
                InputStream mInputStream = mUrlConnection.getInputStream();
                ByteArrayOutputStream mBAOutputStream = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks until read returns -1 at end of stream. For example, a
                // 2500-byte body takes reads of 1024, 1024 and 452 bytes.
                byte[] mBytesRead = new byte[1024];
                while (true) {
                    int read = 0;
                    try {
                        read = mInputStream.read(mBytesRead);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // After logging, the rethrow sends the IOException to the inner catch-all,
                        // which replies 10000.
                        throw e;
                    }
                    if (read <= 0) {
                        break;
                    }
                    mBAOutputStream.write(mBytesRead, 0, read);
                }
                try {
                    JSONObject xJsonObjRet = new JSONObject();
                    // getContentType can return null, and org.json's put with a null value removes
                    // the key instead of storing it, so MIMEType can be absent from the reply.
                    xJsonObjRet.put("MIMEType", mUrlConnection.getContentType());
                    // The bytes are decoded with the platform default charset, whatever charset
                    // the content type declares.
                    xJsonObjRet.put("result", mBAOutputStream.toString());
                    this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
                } catch (JSONException e) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
                    e.printStackTrace();
                }
            } catch (Exception e) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
                e.printStackTrace();
            }
        } catch (JSONException je) {
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", je.getMessage());
            je.printStackTrace();
        }
    }

    public void setClipBoardContent(JSONObject jJsonObjParams) {
        try {
            // A missing value throws and replies 10000, while an empty one replies 10005.
            String mStrContent = jJsonObjParams.getString("value");
            if (TextUtils.isEmpty(mStrContent)) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                return;
            }
            ClipboardManager mClipboardManager = (ClipboardManager) HybridApplication.getInstance().getPageManager().getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the primary clip with a single plain-text item labelled text.
            mClipboardManager.setPrimaryClip(ClipData.newPlainText("text", mStrContent));
            JSONObject xJsonObjRet = new JSONObject();
            xJsonObjRet.put("result", "success");
            this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
        } catch (JSONException e) {
            e.printStackTrace();
            this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    /**
     * Always replies with type text. The result is the first clip item's text when the clip is
     * described as text/plain, and an empty string for an empty clipboard, a non-text clip or an
     * item without text. The clipboard reads happen outside the try, so only JSONException
     * produces the 20204 reply.
     */
    public void getClipBoardContent(JSONObject jJsonObjParams) {
        String ret;
        ClipboardManager mClipboardManager = (ClipboardManager) HybridApplication.getInstance().getPageManager().getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mData = mClipboardManager.getPrimaryClip();
        ClipDescription mDescription = mClipboardManager.getPrimaryClipDescription();
        try {
            JSONObject xJsonObjRet = new JSONObject();
            // an empty clipboard has no primary clip
            if (mData != null && mData.getItemCount() != 0) {
                ClipData.Item mItem = mClipboardManager.getPrimaryClip().getItemAt(0);
                if (mDescription.hasMimeType("text/plain")) {
                    if (mItem.getText() != null) {
                        ret = mItem.getText().toString();
                    } else {
                        ret = "";
                    }
                } else if (mDescription.hasMimeType("text/plain")) {
                    ret = "";
                } else {
                    ret = "";
                }
            } else {
                ret = "";
            }
            xJsonObjRet.put("type", "text");
            xJsonObjRet.put("result", ret);
            this.mPluginCallback.sendSuccessInfoJavascript(xJsonObjRet);
        } catch (JSONException e) {
            this.mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
            e.printStackTrace();
        }
    }

    public void setPluginCallback(IPluginCallback pluginCallback) {
        this.mPluginCallback = pluginCallback;
    }
}
