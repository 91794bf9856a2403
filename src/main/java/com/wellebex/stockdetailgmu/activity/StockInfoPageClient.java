package com.wellebex.stockdetailgmu.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class StockInfoPageClient extends WebViewClient {
    final QiiQuoteStockActivity activity;
    final int productType;

    StockInfoPageClient(QiiQuoteStockActivity activity, int productType) {
        this.activity = activity;
        this.productType = productType;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        //获取当前股票参数，market：股票所属产品线
        String market = QuoteUtils.getProdctType(productType);
        String code = activity.mStock.getStockCode();
        // Bond codes get an exchange prefix: "sh" when the code type starts with XSHG, otherwise
        // "sz". No prefix is added when the code type is empty.
        if (QWQuoteBase.isBond(activity.mStock)) {
            String codeType = activity.mStock.getCodeType();
            if (!TextUtils.isEmpty(codeType)) {
                if (codeType.startsWith("XSHG")) {
                    code = "sh" + code;
                } else {
                    code = "sz" + code;
                }
            }
        }
        activity.mUsStockInfoView.loadUrl("javascript:setQueryString('" + code + "','" + market + "')");

        int backgroundColor = activity.mGmuConfig.getStyleColor("backgroundColor");
        int stockNameColor = activity.mGmuConfig.getStyleColor("stockNameColor");

        // Integer.MIN_VALUE marks a colour missing from the style config, and both colours must be
        // present. Dropping the first two hex digits removes alpha, so 0xFF112233 becomes
        // "112233".
        if (backgroundColor != Integer.MIN_VALUE && stockNameColor != Integer.MIN_VALUE) {
            activity.mUsStockInfoView.loadUrl("javascript:$('head').append('<style> body {background: #" + Integer.toHexString(backgroundColor).substring(2) + ";} .content{color: #" + Integer.toHexString(stockNameColor).substring(2) + ";}</style>')");
        }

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
