/*
 * Opens the stock_detail page for a stock tapped in the block detail scroll table, passing its
 * code, name and code type as the query.
 */
package com.wellebex.quotationgmu;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class StockDetailClickListener implements QwScrollTableListContentWidget.ScrollTableListItemOnClickListener {
    final BlockDetailFragment blockDetailFragment;

    StockDetailClickListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    public void itemOnClick(Stock stock) {
        // A null stock opens nothing.
        if (stock != null) {
            ArrayList<Stock> childStocks = new ArrayList<Stock>();
            Iterator<RealtimeViewModel> iterator = this.blockDetailFragment.mBlockRealtimeViewModels
                    .iterator();
            while (iterator.hasNext()) {
                RealtimeViewModel viewModel = iterator
                        .next();
                childStocks.add(viewModel.getStock());
            }
            JSONObject queryObj = new JSONObject();
            // A failing put is printed, and the page still opens with whatever fields were set.
            try {
                queryObj.put("stockCode", stock.getStockCode());
                queryObj.put("stockName", stock.getStockName());
                queryObj.put("stocktype", stock.getCodeType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GmuManager.getInstance().openGmu(
                    this.blockDetailFragment.getActivity(),
                    "gmu://stock_detail", queryObj, null);
        }
    }
}
