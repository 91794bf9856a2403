/*
 * Opens the stock_rank page for the block shown in BlockDetailFragment. The query names the block
 * by code type and code and sorts by price change percent. It takes the sort order from
 * mLeadingType and lists the columns to show, along with the block's special marker and title.
 */
package com.wellebex.quotationgmu;

import android.view.View;

import com.wellebex.gmubase.manager.GmuManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StockRankClickListener implements View.OnClickListener {
    final BlockDetailFragment blockDetailFragment;

    StockRankClickListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    public void onClick(View v) {
        // Without mStockRealtime nothing happens.
        if (this.blockDetailFragment.mStockRealtime != null)
            try {
                JSONObject obj = new JSONObject();
                JSONObject blockObj = new JSONObject();
                blockObj.put("codeType",
                        this.blockDetailFragment.mStockRealtime.getStock()
                                .getCodeType());
                blockObj.put("stockCode",
                        this.blockDetailFragment.mStockRealtime.getStock()
                                .getStockCode());
                obj.put("block", blockObj);
                obj.put("sortId", "col_price_change_percent");
                // An mLeadingType of 7, set by FallLeadingClickListener, gives ascending order; 6
                // from RiseLeadingClickListener, or any other value, gives descending.
                obj.put("orderType",
                        this.blockDetailFragment.mLeadingType == 7 ? "asc"
                                : "desc");
                obj.put("specialMarker", this.blockDetailFragment.mStockRealtime
                        .getSpecialMarker());

                String blockTitle = this.blockDetailFragment.mStockRealtime
                        .getName();
                obj.put("title", blockTitle);

                // These eleven column names go out as a JSON array in the order they are added.
                JSONArray fieldsArray = new JSONArray();
                fieldsArray.put("COL_NEW_PRICE");
                fieldsArray.put("COL_PRICE_CHANGE_PERCENT");
                fieldsArray.put("COL_PRICE_CHANGE");
                fieldsArray.put("COL_TOTAL_VOLUME");
                fieldsArray.put("COL_TOTAL_MONEY");
                fieldsArray.put("COL_CHANGE_HAND_RATIO");
                fieldsArray.put("COL_PRE_CLOSE_PRICE");
                fieldsArray.put("COL_PE_RATIO");
                fieldsArray.put("COL_DYN_PB_RATE");
                fieldsArray.put("COL_CIRCULATION_VALUE");
                fieldsArray.put("COL_MARKET_VALUE");
                obj.put("fields", fieldsArray);

                // openGmu sits inside the try, so a JSONException from any put means the page is
                // not opened.
                GmuManager.getInstance().openGmu(
                        this.blockDetailFragment.getActivity(),
                        "gmu://stock_rank", obj, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
}
