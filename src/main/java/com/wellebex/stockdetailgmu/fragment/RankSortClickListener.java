/*
 * Applies a tap on a sortable column header: it stores the new sort and order on the fragment,
 * returns to the first row and reloads the ranking.
 */
package com.wellebex.stockdetailgmu.fragment;

import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class RankSortClickListener implements QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener {

    final QiiQuoteBlockRankStockFragment fragment;

    RankSortClickListener(QiiQuoteBlockRankStockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void changeSort(QWQuoteBase.SORT sort, int orderType) {
        // 设置当前的排序
        if (orderType == -1) {
            return;
        }
        fragment.sort_type = sort;
        fragment.mOrderType = orderType;
        fragment.mBegin = 0;
        fragment.mScrollTableListView.clearScrollTableHeader(fragment.mContext);
        // Sort is not TimeRefresh, so the reply redraws from the first row.
        fragment.mRequestResource = RequestResource.Sort;
        fragment.loadRankingStocksData();
    }
}
