package com.wellebex.quotationgmu;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class RankListItemClickListener implements QwScrollTableListContentWidget.ScrollTableListItemOnClickListener
{
   final RankListFragment fragment;

   RankListItemClickListener (RankListFragment fragment)
     {
        this.fragment = fragment;
     }

   @Override public void itemOnClick (Stock stock)
     {
        if(stock != null)
          {
             ArrayList<Stock> stocks = new ArrayList<Stock>();
             // The list reflects the last matching response, including one that
             // RankListDataHandler stored without displaying.
             for (RealtimeViewModel realtimeViewModel : fragment.mRankStockModels)
               {
                  stocks.add(realtimeViewModel.getStock());
               }
             ApplicationTool.getInstance().setStockLists(stocks);

             JSONObject paramsJson = new JSONObject();
             // A JSONException is only printed; navigation still happens with whatever keys were
             // put before the failure.
             try
               {
                  paramsJson.put("stockCode",stock.getStockCode());
                  paramsJson.put("stockName",stock.getStockName());
                  paramsJson.put("stocktype",stock.getCodeType());
               }
             catch(JSONException e)
               {
                  e.printStackTrace();
               }
             GmuManager.getInstance().openGmu(fragment.getActivity(), "gmu://stock_detail", paramsJson, null);
          }
     }


}
