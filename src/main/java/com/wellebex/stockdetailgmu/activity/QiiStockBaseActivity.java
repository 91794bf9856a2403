/*
 * Base activity for the stock detail screens. It holds the current Stock and shares header and
 * HTTP helpers. Subclasses supply request parameters by overriding getRequestHashmapParam and
 * getRequestHashmapParam_Info, which return null here. sendInfomationRequest turns the chosen map
 * into a query string and performs a GET. The header helpers build the primary title from mStock,
 * the second title from a Realtime's timestamp, trade date and status, and business flag labels
 * placed in the second-title container.
 */
package com.wellebex.stockdetailgmu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpRequestManager;
import com.wellebex.gmubase.widget.GMUBaseActivity;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.stockdetailgmu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块界面基类。
 */
public abstract class QiiStockBaseActivity extends GMUBaseActivity{
    /**
     * 请求参数。
     */
    private HashMap<String, Object> mRequestMapParam;

    /**
     * Handler.
     */
    private Handler mHandler = new BaseActivityHandler(this);

    /**
     * act。
     */
    Activity mAct;

    /** 记录功能号 */
    protected String mRequestFuncNum;

    /** 上下文对象 */
    public Context mContext;

    /**
     * 股票。
     */
    Stock mStock;

    /**
     * 获取模块名称。
     *
     * @return String类型。
     */
    public static String getGMUName() {
        return "";
    }

    /**
     * 模块请求参数。
     *
     * @return 参数集合。
     */
    public HashMap<String, Object> getRequestHashmapParam() {
        return null;
    }


    /**
     * 模块刷新参数。
     */
    public HashMap<String, Object> getRequestHashmapParam_Info() {
        return null;
    }

    /**
     * Falls back to this activity the first time it is called when mAct is unset, and keeps that
     * value afterwards.
     */
    public Activity getmAct() {
        if (mAct == null) {
            mAct = this;
        }
        return mAct;
    };

    /**
     * 生成请求url参数串。
     *
     */
    private String buildRequestParam(HashMap<String, Object> param) {
        String params = "";
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() + "";
                params += key + "=" + value + "&";
            }
            // Every entry appends a trailing "&", so the last one is cut off. An empty map leaves
            // params empty and it is returned unchanged.
            if (!TextUtils.isEmpty(params)) {
                if (params.contains("&")) {
                    return params.substring(0, params.lastIndexOf("&"));
                }
            }
        }
        return params;
    }

    /**
     * 设置分页请求参数。
     *
     */
    public String sendRequest(Activity act, int startPos, int offset, String url) {
        // Requires getRequestHashmapParam to return a non-null map, because pageid and count are
        // put into it as strings.
        String _url = AppConfig.QII_SERVER_ROOT + "service";
        mRequestMapParam = getRequestHashmapParam();
        mRequestMapParam.put("pageid", startPos + "");
        mRequestMapParam.put("count", offset + "");
        return "";
    }

    /**
     * Http 请求。
     *
     */
    public String sendInfomationRequest(Activity act, String url) {
        // QiiQuoteStockActivity uses the _Info parameters; every other activity uses
        // getRequestHashmapParam. The GET response string is returned as it is.
        if (act instanceof QiiQuoteStockActivity) {
            mRequestMapParam = getRequestHashmapParam_Info();
        } else {
            mRequestMapParam = getRequestHashmapParam();
        }
        String requestParam = buildRequestParam(mRequestMapParam);
        return HttpRequestManager.sendGet(url, requestParam, ConnectionManager.AC_AUTHORIZATION);
    }

    /**
     * 设置主标题。
     */
    final void setPrimaryTitle() {
        // Names longer than 8 characters are cut to 7 characters plus "..". A null or empty name
        // leaves only the "(code)" part. Nothing is set when mStock is null.
        if (mStock != null) {
            String name = mStock.getStockName();
            if (!TextUtils.isEmpty(name)) {
                if (name.length() > 8) {
                    name = name.substring(0, 7) + "..";
                }
            } else {
                name = "";
            }
            setTitle(name + "(" + QWQuoteBase.getDisplayCode(mStock) + ")");
        }
    }

    protected void changeSecondTitle(Realtime realtime) {
        long time = realtime.getTimestamp();
        StringBuilder builder = new StringBuilder();
        // Timestamps of 1000 or less show "00:00:00". Shorter values are padded with leading zeros
        // to 5 digits, so the colon inserts never run on too few digits.
        if (time > 1000) {
            builder.append(time / 1000);
            while (builder.length() < 5) {
                builder.insert(0, '0');
            }
            // Example: a timestamp of 93015000 becomes "93015", then "9:3015", then "9:30:15". A
            // timestamp of 5000 is padded to "00005" and ends as "0:00:05".
            builder.insert(builder.length() - 4, ":");
            builder.insert(builder.length() - 2, ":");
        } else {
            builder.append("00:00:00");
        }
        builder.insert(0, "  ");

        // The date is added only for a positive trade date. For an eight-digit year-month-day
        // value, the first four digits are deleted and a "/" is put after the month, giving
        // month/day. The status name is prefixed only when it is non-empty.
        long tradeDate = QWQuoteBase.getMarketTypeTradeDate(mStock);
        if (0 < tradeDate) {
            builder.insert(0, tradeDate);
            builder.delete(0, 4);
            builder.insert(2, "/");
            builder.insert(0, "  ");

            String statusName = QuoteGmuUtils.getTradeStatusName(realtime.getTradeStatus());
            if (!TextUtils.isEmpty(statusName)) {
                builder.insert(0, statusName);
            }
        }

        // For US stocks, the market's time zone is appended after the time.
        if (QWQuoteBase.isUsStock(mStock)) {
            builder.append(" ");
            builder.append(QWQuoteBase.getMarketTypeTimeZone(mStock.getCodeType()));
        }

        getHeader().setSecondTitle(builder.toString());

    }

    public void setBizFlags(ArrayList<String> bizTypeList) {
        // Integer.MIN_VALUE tells addFlag to use the default flag drawable instead of a color.
        setBizFlags(bizTypeList, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Every child except the last is removed first, so old flags are cleared even when the new
     * list is null or empty. Those cases return without changing visibility. Even positions get
     * backgroundColor1 and odd positions get backgroundColor2.
     */
    public void setBizFlags(ArrayList<String> bizTypeList, int backgroundColor1, int backgroundColor2) {
        LinearLayout layout = getHeader().getTitleView().getSecondTitleViewContainer();

        while (layout.getChildCount() > 1) {
            layout.removeViewAt(0);
        }
        if (bizTypeList == null) {
            return;
        } else if (bizTypeList.size() == 0) {
            return;
        }

        int size = bizTypeList.size();
        for (int i = 0; i < size; i++) {
            int color = i % 2 == 0 ? backgroundColor1 : backgroundColor2;
            addFlag(bizTypeList.get(i), color);
        }

        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty text adds nothing. Each flag is inserted at index 0, so the flags appear in reverse
     * list order, ahead of the retained last child. The background resource is cleared before a
     * color is applied.
     */
    private void addFlag(String text, int backgroundColor) {
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(getActivity());
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            if (backgroundColor != Integer.MIN_VALUE) {
                textView.setBackgroundResource(0);
                textView.setBackgroundColor(backgroundColor);
            } else {
                textView.setBackgroundResource(R.drawable.hlgb_gmu_business_icon);
            }

            textView.setIncludeFontPadding(false);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            getHeader().getTitleView().getSecondTitleViewContainer().addView(textView, 0, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 消息处理。
     *
     */
    protected void handleMessageDo(Message msg) {
    }

    /**
     * 消息处理。
     *
     */
    public void parserInfoResponse(String result, boolean isGMUResult) {
    }


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Set after super.onCreate so mContext refers to this activity.
        mContext = this;
    }

}
