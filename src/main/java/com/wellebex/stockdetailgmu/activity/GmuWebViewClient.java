package com.wellebex.stockdetailgmu.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;

import org.json.JSONObject;

class GmuWebViewClient extends WebViewClient {
    final QiiQuoteStockActivity activity;
    final ViewGroup.LayoutParams layoutParams;

    GmuWebViewClient(QiiQuoteStockActivity activity, ViewGroup.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the request instead of proceeding.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * This method always returns true, so the WebView itself never follows the link. Exceptions
     * such as a non-numeric height or a JSON error are printed and swallowed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {

            if (url.startsWith("android://")) {
                //调整独立数据区域的高度
                int height = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1, url.length()));
                height = GmuUtils.dip2px(activity, height) + activity.FansiInfoInitHeightOffset;
                layoutParams.height = height;
                activity.mCustomStockInfoView.requestLayout();
            } else if (url.startsWith("androidnews://")) {
                //新闻list页
                String newsUrl = url.substring(url.indexOf("/") + 2, url.length());
                JSONObject params = new JSONObject();
                params.put("startPage", newsUrl);
                GmuManager.getInstance().openGmu(activity, "gmu://web", params, null);
            } else if (url.startsWith("https://light.example/apps/minfo")) {
                JSONObject params = new JSONObject();
                params.put("startPage", url);
                GmuManager.getInstance().openGmu(activity, "gmu://web", params, null);
            } else {
                //从新闻list页打开详情页
                JSONObject params = new JSONObject();
                params.put("startPage", url);
                GmuManager.getInstance().openGmu(activity, "gmu://web", params, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
