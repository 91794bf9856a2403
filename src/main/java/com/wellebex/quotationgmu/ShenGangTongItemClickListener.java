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

class ShenGangTongItemClickListener implements AdapterView.OnItemClickListener
{
   final ShenGangTongGmuFragment fragment;

   ShenGangTongItemClickListener (ShenGangTongGmuFragment fragment)
     {
        this.fragment = fragment;
     }

   @Override public void onItemClick (AdapterView<?> parent, View view, int position, long id)
     {
        // The casts expect the list's adapter to be a QiiQuoteAdapter holding ViewModel items; any
        // other type fails with ClassCastException.
        QiiQuoteAdapter adapter = (QiiQuoteAdapter)parent.getAdapter();
        ViewModel viewModel = (ViewModel)adapter.getItem(position);
        if (viewModel == null)
            return;
        Stock stock = viewModel.getStock();
        if (stock != null)
          {
              ApplicationTool.getInstance().setStockLists(adapter.getStocks());
              JSONObject paramsJson = new JSONObject();
              try
              {
                paramsJson.put("stockCode", stock.getStockCode());
                paramsJson.put("stockName", stock.getStockName());
                paramsJson.put("stocktype", stock.getCodeType());
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              GmuManager.getInstance().openGmu(fragment.getActivity(), "gmu://stock_detail", paramsJson, null);

          }
     }
}
