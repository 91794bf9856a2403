/*
 * Puts the stock's code, name and code type into a JSON object. It then opens the stock detail
 * page through GmuManager, passing the caller's bundle on as it is.
 */
package com.wellebex.quotationbase;

import android.content.Context;
import android.os.Bundle;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotewidget.item.Stock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开个股详情页（gmu://stock_detail），参数与行情首页打开个股时相同
 */
public class StockPageManager {
    public static void openStockPage(Context context, Stock stock, Bundle bundle) {
        JSONObject param = new JSONObject();
        try {
            param.put("stockCode", stock.getStockCode());
            param.put("stockName", stock.getStockName());
            param.put("stocktype", stock.getCodeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GmuManager.getInstance().openGmu(context, "gmu://stock_detail", param, bundle);
    }
}
