package com.wellebex.stockdetailgmu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpRequestManager;
import com.wellebex.gmubase.widget.GMUBaseActivity;
import com.wellebex.quotationbase.datacenter.ConnectionManager;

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
                // Null values become the text "null".
                String value = entry.getValue() + "";
                params += key + "=" + value + "&";
            }
            // Drops the trailing "&"; for example, "a=1&b=2&" becomes "a=1&b=2". A null map gives
            // "".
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
        String _url = AppConfig.QII_SERVER_ROOT + "service";
        // getRequestHashmapParam returns null here, so a subclass must override it before
        // sendRequest is used.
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
        // The stock screen uses the info-refresh parameters; every other screen uses the normal
        // request parameters.
        if (act instanceof QiiQuoteStockActivity) {
            mRequestMapParam = getRequestHashmapParam_Info();
        } else {
            mRequestMapParam = getRequestHashmapParam();
        }
        String requestParam = buildRequestParam(mRequestMapParam);
        String result = HttpRequestManager.sendGet(url, requestParam, ConnectionManager.AC_AUTHORIZATION);
        return result;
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
        // Set after super.onCreate so the context is ready before subclasses use it.
        mContext = this;
    }

}
