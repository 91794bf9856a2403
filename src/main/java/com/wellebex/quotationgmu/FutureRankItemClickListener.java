/*
 * Opens the stock detail module when a ranking row is clicked. Before navigating, it hands
 * ApplicationTool the stocks of every row last stored in the fragment's mRealtimeViewModels, in
 * the same order.
 */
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
      ArrayList<Stock> stocks = new ArrayList<>();
      Iterator iterator = fragment.mRealtimeViewModels.iterator();
      // Walks every stored view model; the loop ends only when the iterator is exhausted.
      do {
        if (!iterator.hasNext()) {
          break;
        }
        RealtimeViewModel viewModel = (RealtimeViewModel) iterator.next();
        stocks.add(viewModel.getStock());
      } while (true);
      ApplicationTool.getInstance().setStockLists(stocks);
      JSONObject params = new JSONObject();
      try {
        params.put("stockCode", stock.getStockCode());
        params.put("stockName", stock.getStockName());
        params.put("stocktype", stock.getCodeType());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      GmuManager.getInstance().openGmu(fragment.getActivity(), "gmu://stock_detail", params, null);
    }
  }
}
