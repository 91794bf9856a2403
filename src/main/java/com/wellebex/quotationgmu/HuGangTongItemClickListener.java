/*
 * Opens the stock detail module for a tapped list row in HuGangTongGmuFragment. The adapter behind
 * the clicked list supplies both the tapped item and the full stock list, which is handed to
 * ApplicationTool before navigating. Rows without a view model or stock do nothing.
 */
package com.wellebex.quotationgmu;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteAdapter;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import org.json.JSONException;
import org.json.JSONObject;

class HuGangTongItemClickListener
    implements AdapterView.OnItemClickListener {
  final HuGangTongGmuFragment fragment;

  HuGangTongItemClickListener(HuGangTongGmuFragment hugangtonggmufragment) {
    fragment = hugangtonggmufragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Assumes the list is backed by a QiiQuoteAdapter whose items are ViewModel instances; any
    // other adapter or item type throws ClassCastException here.
    QiiQuoteAdapter quoadapter = (QiiQuoteAdapter) parent.getAdapter();
    ViewModel item = (ViewModel) quoadapter.getItem(position);
    if (item != null) {
      Stock stock = item.getStock();
      if (stock != null) {
        ApplicationTool.getInstance().setStockLists(quoadapter.getStocks());
        JSONObject jsonobject = new JSONObject();
        try {
          jsonobject.put("stockCode", stock.getStockCode());
          jsonobject.put("stockName", stock.getStockName());
          jsonobject.put("stocktype", stock.getCodeType());
        } catch (JSONException jsonexception) {
          jsonexception.printStackTrace();
        }
        GmuManager.getInstance().openGmu(fragment.getActivity(), "gmu://stock_detail", jsonobject, null);
      }
    }
  }
}
