package com.wellebex.quotationgmu;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class FutureRankItemClickListener
    implements QwScrollTableListContentWidget.ScrollTableListItemOnClickListener {
  final FutureRankFragment fragment;

  FutureRankItemClickListener(FutureRankFragment futurerankfragment) {
    fragment = futurerankfragment;
  }

  @Override
  public void itemOnClick(Stock stock) {
    if (stock != null) {
      ArrayList<Stock> arraylist = new ArrayList<>();
      // The whole current rank list is passed on so the detail page can move between these stocks.
      // The clicked stock is identified only by the JSON below.
      Iterator listiterator = fragment.mRealtimeViewModels.iterator();
      do {
        if (!listiterator.hasNext()) {
          break;
        }
        RealtimeViewModel realtimeviewmodel = (RealtimeViewModel) listiterator.next();
        Stock stock1 = realtimeviewmodel.getStock();
        arraylist.add(stock1);
      } while (true);
      ApplicationTool.getInstance().setStockLists(arraylist);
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
