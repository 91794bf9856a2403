/*
 * Wraps a CordovaWebView in a FrameLayout and serves as its CordovaInterface, giving Cordova the
 * hosting Activity and a channel for its messages through onMessage. Page title changes are
 * reported as an onReceivedTitle message. Every message goes to the single registered listener,
 * and the result is null when no listener is set.
 */
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * 承载 Cordova WebView 的混合视图：Cordova 的页面消息（onPageStarted、onPageFinished、onReceivedError ...）
 * 与网页标题（onReceivedTitle）转给监听者
 */
public class HybridView extends FrameLayout implements CordovaInterface {

    public interface IHybridViewListener {
        Object onMessage(String id, Object data);
    }

    private final CordovaWebView mWebView;
    private IHybridViewListener mListener;

    public HybridView(Context context) {
        super(context);
        mWebView = new CordovaWebView(context, this);
        // The title hook is installed in the constructor, so it is in place before any URL loads.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onMessage("onReceivedTitle", title);
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHybirdViewListener(IHybridViewListener listener) {
        mListener = listener;
    }

    public CordovaWebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Forwards activity results to the web view. The hosting Activity has to call this itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public Activity getActivity() {
        // Works only when the view was created with an Activity context; any other Context type
        // makes the cast throw.
        return (Activity) getContext();
    }

    @Override
    public Object onMessage(String id, Object data) {
        return mListener != null ? mListener.onMessage(id, data) : null;
    }
}
