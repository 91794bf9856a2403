package com.wellebex.quotationgmu;

import android.view.View;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotewidget.item.Stock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the stock detail page for the stock that was captured when the related index was last
 * loaded.
 */
class RelatedIndexClickListener implements View.OnClickListener
{
   final RelatedIndexHandler handler;
   final Stock stock;

   RelatedIndexClickListener (RelatedIndexHandler handler,Stock stock)
     {
        this.handler = handler;
        this.stock = stock;
     }

   @Override public void onClick (View v)
     {

        JSONObject param = new JSONObject();
        try
          {
             param.put("stockCode",stock.getStockCode());
             param.put("stockName",stock.getStockName());
             param.put("stocktype",stock.getCodeType());
          }
        catch(JSONException e)
          {
             e.printStackTrace();
          }

        GmuManager.getInstance().openGmu(handler.fragment.getActivity(), "gmu://stock_detail", param, null);

     }
}
