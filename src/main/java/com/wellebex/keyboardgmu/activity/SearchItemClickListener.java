/*
 * Handles a tap on a search result or history row, ignoring rows with a null stock or an empty
 * code. It looks the stock up in the activity's adapter and hands the whole list to
 * ApplicationTool. It then either opens a block or stock detail GMU, or returns the stock to the
 * caller, and finally records the stock in the search history.
 */
package com.wellebex.keyboardgmu.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.keyboardgmu.StockSearchHistory;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Both fields hold the same activity, as it is built in showSearchWindow. searchActivity gives
     * access to the adapter and intent; activity is used for the history store.
     */
    final QiiQuoteStockSearchActivity searchActivity;
    final Activity activity;

    SearchItemClickListener(final QiiQuoteStockSearchActivity searchActivity, final Activity activity) {
        this.searchActivity = searchActivity;
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        LogUtils.d("1", position + "-" + id);
        final Stock stock = searchActivity.mStockSearchAdapter.getStock(position);
        if (stock != null && !TextUtils.isEmpty(stock.getStockCode())) {
            // The full current list is handed over, not just the tapped stock.
            ApplicationTool.getInstance().setStockLists(searchActivity.mStockSearchAdapter.getStocks());

            org.json.JSONObject stockParams = new org.json.JSONObject();
            // Without "bundle_key_request_result_code" (the key that makes GmuManager start this
            // screen for a result) the tap opens a block or stock detail screen; with it,
            // the stock is sent back as the result and this screen closes. getExtras() must not be
            // null here.
            if (searchActivity.getIntent().getExtras().get("bundle_key_request_result_code") == null) { // 直接点击跳转
                if (stock != null && QWQuoteBase.isBlock(stock)) {
                    String stockcode = stock.getStockCode();
                    String stockname = stock.getStockName();
                    String stocktype = stock.getCodeType();
                    double close = stock.getPreClosePrice();

                    long special_market = stock.getSpecialMarker();
                    org.json.JSONObject blockParams = new org.json.JSONObject();
                    try {
                        blockParams.put("stockCode", stockcode);
                        blockParams.put("stockName", stockname);
                        blockParams.put("stocktype", stocktype);
                        blockParams.put("pre_close_price", close);
                        blockParams.put("special_market", special_market);
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    GmuManager.getInstance().openGmu(searchActivity.getActivity(), "gmu://block_stocks", blockParams, null);
                } else {
                    try {
                        stockParams.put("stockCode", stock.getStockCode());
                        stockParams.put("stockName", stock.getStockName());
                        stockParams.put("stocktype", stock.getCodeType());
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                    GmuManager.getInstance().openGmu(searchActivity.getActivity(), "gmu://stock_detail", stockParams, null);
                }

            } else {// 搜索完成回传选中的Stock到指定的Activity
                // The caller's own intent is reused as the result, with the chosen Stock added
                // under "stock".
                final Intent intent = searchActivity.getIntent();
                intent.putExtra("stock", stock);
                searchActivity.setResult(Activity.RESULT_OK, intent);
                searchActivity.finish();
            }

            // Runs on both paths, even after finish(), because finish() does not end this method,
            // so the stock becomes the newest history entry.
            StockSearchHistory.saveRecentStock(activity, stock);// 记入搜索历史

        }
    }
}
