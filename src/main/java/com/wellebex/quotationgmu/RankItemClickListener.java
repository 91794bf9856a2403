package com.wellebex.quotationgmu;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 点击条目item-跳个股详情
 *
 */
class RankItemClickListener implements QwScrollTableListContentWidget.ScrollTableListItemOnClickListener{

    final RankFragment rankFragment;

    RankItemClickListener(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }

    @Override
    public void itemOnClick(Stock stockItem) {
        // A null row does nothing, so the shared list is not touched.
        if (null != stockItem) {
            ArrayList<Stock> stockList = new ArrayList<>();
            // The whole list is rebuilt on each tap from the fragment's current models, not just
            // the tapped row.
            for (RealtimeViewModel realtimeViewModel: rankFragment.mRankStockModels) {
                stockList.add(realtimeViewModel.getStock());
            }
            ApplicationTool.getInstance().setStockLists(stockList);
            JSONObject openGmuParam = new JSONObject();
            // A JSONException while filling is printed, and the page still opens with whatever
            // keys were put.
            try {
                openGmuParam.put("stockCode",
                        stockItem.getStockCode());
                openGmuParam.put("stockName",
                        stockItem.getStockName());
                // The code type is sent under the key stocktype.
                openGmuParam.put("stocktype",
                        stockItem.getCodeType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GmuManager.getInstance().openGmu(rankFragment.getActivity(),
                    "gmu://stock_detail",
                    openGmuParam, null);
        }
    }
}
