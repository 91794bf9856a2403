/*
 * Exposes title-bar actions to web pages as plugin calls. Each public method wraps its work in a
 * PageTask, and runOnPage posts that task to the main thread. There the current PageManager page
 * must be a WebGMUFragment before the task runs on it, and the result goes back to the page
 * through the callback. setPluginCallback must be called before any action, because runOnPage uses
 * the callback without a null check.
 */
package com.wellebex.webgmu.JSAPI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.webgmu.WebGMUFragment;

import java.util.Collections;

import org.json.JSONObject;

/**
 * head.*：当前网页的标题栏按钮
 */
public class HeadJSAPI {
    private IPluginCallback mPluginCallback = null;

    public void setPluginCallback(IPluginCallback pluginCallback) {
        this.mPluginCallback = pluginCallback;
    }

    /**
     * 自定义按钮：params.title 文字，params.icon 图片（Base64，可选），params.action 点击时打开的
     * http / gmu:// / javascript: 地址
     */
    public void addButton(final JSONObject params) {
        // Runs on the calling thread before posting. A missing icon gives an empty string, zero
        // bytes and a null bitmap. Base64 text that cannot be decoded makes Base64.decode throw
        // IllegalArgumentException, and bytes that are not an image leave the bitmap null.
        byte[] icon = Base64.decode(params.optString("icon"), Base64.DEFAULT);
        final Bitmap bitmap = icon.length == 0 ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
        runOnPage(new PageTask() {
            @Override
            public void run(WebGMUFragment page) {
                // An absent title or action is passed as null.
                page.addButton(params.optString("title", null), bitmap, params.optString("action", null));
            }
        });
    }

    public void removeButton(JSONObject params) {
        runOnPage(new PageTask() {
            @Override
            public void run(WebGMUFragment page) {
                page.removeButton();
            }
        });
    }

    /**
     * params.show：是否显示（默认显示）
     */
    public void showCloseButton(final JSONObject params) {
        runOnPage(new PageTask() {
            @Override
            public void run(WebGMUFragment page) {
                page.showCloseButton(params.optBoolean("show", true));
            }
        });
    }

    public void showShareButton(final JSONObject params) {
        runOnPage(new PageTask() {
            @Override
            public void run(WebGMUFragment page) {
                page.showShareButton(params.optBoolean("show", true));
            }
        });
    }

    private interface PageTask {
        void run(WebGMUFragment page);
    }

    /**
     * A new main-looper Handler is made per call, so tasks run in posting order on the UI thread.
     * Failure code 20204 is sent when the page is not a web page. Otherwise success is sent after
     * the task returns, so an exception in the task sends neither.
     */
    private void runOnPage(final PageTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object page = PageManager.getInstance().getCurrentPage();
                if (!(page instanceof WebGMUFragment)) {
                    mPluginCallback.sendFailInfoJavascript(null, "20204", "current page is not a web page");
                    return;
                }
                task.run((WebGMUFragment) page);
                mPluginCallback.sendSuccessInfoJavascript(new JSONObject(Collections.singletonMap("result", "success")));
            }
        });
    }
}
