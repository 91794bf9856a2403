/*
 * Handles a tap on a row of the block ranking table. It publishes every stock of the page
 * currently cached by the fragment as a shared stock list. It then opens the stock detail page for
 * the tapped stock, passing its code, name and type.
 */
package com.wellebex.stockdetailgmu.fragment;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class BlockStockItemClickListener implements QwScrollTableListContentWidget.ScrollTableListItemOnClickListener {

    final QiiQuoteBlockRankStockFragment fragment;

    BlockStockItemClickListener(QiiQuoteBlockRankStockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void itemOnClick(Stock stock) {
        if (stock != null) {
            // The list is rebuilt from mBlockRealtimeViewModels, the last page
            // processBlockRankingData cached, so it matches the rows on screen.
            ArrayList<Stock> stocks = new ArrayList<>();
            for (RealtimeViewModel model : fragment.mBlockRealtimeViewModels) {
                stocks.add(model.getStock());
            }
            ApplicationTool.getInstance().setStockLists(stocks);

            JSONObject paramObject = new JSONObject();
            // A JSONException is only logged, so the detail page still opens with whichever keys
            // were already put.
            try {
                paramObject.put("stockCode", stock.getStockCode());
                paramObject.put("stockName", stock.getStockName());
                paramObject.put("stocktype", stock.getCodeType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            GmuManager.getInstance().openGmu(fragment.getActivity(), "gmu://stock_detail", paramObject, null);
        }
    }
}
