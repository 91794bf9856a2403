package com.wellebex.stockdetailgmu.activity;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;

import org.json.JSONException;
import org.json.JSONObject;

class RelatedBlockItemClickListener implements QwScrollTableListContentWidget.ScrollTableListItemOnClickListener {
    final QiiQuoteStockRelatedBlockActivity activity;

    RelatedBlockItemClickListener(QiiQuoteStockRelatedBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void itemOnClick(Stock stock) {
        // A null stock, or a null or empty block list, does nothing.
        if (null != stock && null != activity.mBlockItems && activity.mBlockItems.size() > 0) {

            // The loop does not stop at the first match, so if two items share a code the module
            // is opened once per match.
            for (int i = 0; i < activity.mBlockItems.size(); i++) {
                BlockItem blockItem = activity.mBlockItems.get(i);
                String stockCode = blockItem.getStockCode();
                // Items with an empty code never match, even a stock whose code is also empty.
                if (!TextUtils.isEmpty(stockCode) && stockCode.equals(stock.getStockCode())) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("stockCode", stockCode);

                        jsonObj.put("stockName", blockItem.getStockName());
                        jsonObj.put("stocktype", blockItem.getCodeType());
                        jsonObj.put("fallCount", blockItem.getFallCount());//下跌家数
                        jsonObj.put("flatCount", blockItem.getFlatCount());//平盘家数
                        jsonObj.put("riseCount", blockItem.getRiseCount());//上涨家数
                        jsonObj.put("special_market", blockItem.getSpecialMarker());//特殊标识
                        jsonObj.put("pre_close_price", blockItem.getPreClosePrice());//前收盘

                        jsonObj.put("pageid", activity.getPageId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GmuManager.getInstance().openGmu(activity, "gmu://block_stocks", jsonObj, null);
                }
            }
        }
    }
}
