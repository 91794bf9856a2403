package com.wellebex.stockdetailgmu.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FinishLoadWebViewClient extends WebViewClient {
    final QiiQuoteStockActivity activity;

    FinishLoadWebViewClient(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ("action://finishLoad".equals(url)) {
            return true;
        } else
            return super.shouldOverrideUrlLoading(view, url);
    }
}
