/*
 * Opens the block_stocks page when a row of the block list is tapped. The tapped Stock is matched
 * by stock code against BlockListFragment.mBlockItems, and the matching BlockItem, not the Stock,
 * supplies the page query: name, code type, rise, flat and fall counts, special marker and
 * previous close.
 */
package com.wellebex.quotationgmu;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;

import org.json.JSONException;
import org.json.JSONObject;

class BlockStocksClickListener implements QwScrollTableListContentWidget.ScrollTableListItemOnClickListener {
    final BlockListFragment blockListFragment;

    BlockStocksClickListener(BlockListFragment fragment) {
        this.blockListFragment = fragment;
    }

    @Override
    public void itemOnClick(Stock stock) {
        // A null stock, or a null or empty mBlockItems array, ends the handler with no page
        // opened.
        if ((stock != null) && (this.blockListFragment.mBlockItems != null) && (this.blockListFragment.mBlockItems.length > 0)) {
            // The loop has no exit test of its own; it returns once i passes the array end, and it
            // keeps scanning after a match, so each BlockItem with that code opens a page.
            for (int i = 0; ; i++) {
                if (i >= this.blockListFragment.mBlockItems.length) {
                    return;
                }
                BlockItem blockItem = this.blockListFragment.mBlockItems[i];
                String stockCode = blockItem.getStockCode();
                // Items with an empty code never match, even when the tapped stock's code is empty
                // too.
                if ((!TextUtils.isEmpty(stockCode)) && (stockCode.equals(stock.getStockCode()))) {
                    JSONObject queryObj = new JSONObject();
                    // If any put fails, the exception is printed and the partly filled query is
                    // still sent.
                    try {
                        queryObj.put("stockCode", stockCode);
                        queryObj.put("stockName", blockItem
                                .getStockName());
                        queryObj
                                .put("stocktype", blockItem.getCodeType());
                        queryObj.put("fallCount",
                                blockItem.getFallCount());
                        queryObj.put("flatCount",
                                blockItem.getFlatCount());
                        queryObj
                                .put("riseCount", blockItem.getRiseCount());
                        queryObj
                                .put("special_market", blockItem.getSpecialMarker());
                        queryObj.put("pre_close_price",
                                blockItem.getPreClosePrice());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    GmuManager.getInstance().openGmu(this.blockListFragment.getActivity(),
                            "gmu://block_stocks", queryObj, null);
                }
            }
        }
    }
}
