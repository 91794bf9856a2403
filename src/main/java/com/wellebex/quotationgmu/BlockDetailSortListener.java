/*
 * Forwards a column-header sort click from the scroll table to a BlockDetailFragment, storing the
 * chosen sort key and order on it and restarting the ranking load from the first row.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class BlockDetailSortListener implements QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener {
    final BlockDetailFragment fragment;

    BlockDetailSortListener(BlockDetailFragment blockdetailfragment) {
        fragment = blockdetailfragment;
    }

    @Override
    public void changeSort(QWQuoteBase.SORT sort, int orderType) {
        // orderType == -1 means no sort order was chosen, so the click is ignored.
        if (orderType != -1) {
            fragment.sort_type = sort;
            fragment.mOrderType = orderType;
            // Paging is reset so the new order is fetched from the top rather than from the
            // current page.
            fragment.mBegin = 0;
            fragment.mRequestResource = ListEventType.Sort;
            fragment.loadRankingStocksData();
        }
    }
}
