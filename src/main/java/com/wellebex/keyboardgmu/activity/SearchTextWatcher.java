/*
 * Switches the shared adapter between saved history and live query results as the search box is
 * edited. An empty box shows the history and hides the clear button. Any other text clears the
 * list, hides the history title, starts an asynchronous stock query whose reply goes to the
 * activity's mHandler, and shows the clear button.
 */
package com.wellebex.keyboardgmu.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.wellebex.keyboardgmu.StockSearchHistory;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

class SearchTextWatcher implements TextWatcher {

    final QiiQuoteStockSearchActivity searchActivity;
    final Activity activity;

    SearchTextWatcher(final QiiQuoteStockSearchActivity searchActivity, final Activity activity) {
        this.searchActivity = searchActivity;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final String queryString = editable.toString();
        // History is reloaded from storage on every edit, even when the text is not empty and the
        // list is not used.
        final ArrayList<Stock> stocks = StockSearchHistory.loadRecentStocks(activity);
        if (TextUtils.isEmpty(queryString)) {
            // 判断是否显示 最近搜索标题
            if (stocks == null || stocks.size() == 0) {
                if (searchActivity.mQwSearchView.getHistoryTitle().getVisibility() == View.VISIBLE) {
                    searchActivity.mQwSearchView.getHistoryTitle().setVisibility(View.GONE);
                }
            } else {
                if (searchActivity.mQwSearchView.getHistoryTitle().getVisibility() == View.GONE) {
                    searchActivity.mQwSearchView.getHistoryTitle().setVisibility(View.VISIBLE);
                }

            }
            // A late reply to the last query must not land under the history.
            searchActivity.mQueryString = "";
            searchActivity.mStockSearchAdapter.refreshMyStocks();
            searchActivity.mStockSearchAdapter.setStocks(stocks, true);
            if (searchActivity.mEditClearBtn != null && searchActivity.mEditClearBtn.getVisibility() == View.VISIBLE) {
                searchActivity.mEditClearBtn.setVisibility(View.GONE);
            }

        } else {
            // The text is recorded and the old rows cleared at once, so stale matches do not stay
            // on screen while the new query runs.
            searchActivity.mQueryString = queryString;
            // 移除之前的结果
            searchActivity.mStockSearchAdapter.setStocks(null, true);
            if (searchActivity.mQwSearchView.getHistoryTitle().getVisibility() == View.VISIBLE) {
                searchActivity.mQwSearchView.getHistoryTitle().setVisibility(View.GONE);
            }
            // 异步进行查询操作
            final IDataCenter dataCenter = DataCenterFactory.getDataCenter(searchActivity);
            // Without a market filter, the overload taking 0 is used; otherwise the configured
            // markets limit the search. The query text is passed again as an extra argument beside
            // the handler.
            if (null == searchActivity.mMarketFilter) {
                dataCenter.queryStocks(queryString, 0, searchActivity.mHandler, queryString, 0);
            } else {
                dataCenter.queryStocks(queryString, searchActivity.mMarketFilter, searchActivity.mHandler, queryString, 0);
            }
            if (searchActivity.mEditClearBtn != null && searchActivity.mEditClearBtn.getVisibility() == View.GONE) {
                searchActivity.mEditClearBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The watcher is registered before showSearchWindow creates the adapter, so the adapter
        // can still be null here.
        if (searchActivity.mStockSearchAdapter != null) {
            searchActivity.mStockSearchAdapter.refreshMyStocks();
        }
    }
}
