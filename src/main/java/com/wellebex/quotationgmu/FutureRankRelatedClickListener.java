/*
 * Click listener for the ranking screen's related-index header. It sends the stock captured by
 * FutureRankRealtimeHandler, as code, name and type, to the stock detail module, taking the
 * activity from the handler's fragment.
 */
package com.wellebex.quotationgmu;

import android.view.View;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotewidget.item.Stock;

import org.json.JSONException;
import org.json.JSONObject;

class FutureRankRelatedClickListener
    implements View.OnClickListener {
  final FutureRankRealtimeHandler handler;
  final Stock stock;

  FutureRankRelatedClickListener(FutureRankRealtimeHandler futurerankrealtimehandler, Stock stock) {
    handler = futurerankrealtimehandler;
    this.stock = stock;
  }

  @Override
  public void onClick(View v) {
    JSONObject jsonobject = new JSONObject();
    try {
      jsonobject.put("stockCode", stock.getStockCode());
      jsonobject.put("stockName", stock.getStockName());
      jsonobject.put("stocktype", stock.getCodeType());
    } catch (JSONException jsonexception) {
      jsonexception.printStackTrace();
    }
    GmuManager.getInstance().openGmu(handler.fragment.getActivity(), "gmu://stock_detail", jsonobject, null);
  }
}
