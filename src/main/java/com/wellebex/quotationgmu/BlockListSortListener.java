/*
 * Reacts to a sort header click in the block list by storing the chosen sort column and order on
 * BlockListFragment, clearing the header and reloading the ranking data.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class BlockListSortListener implements QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener {
    final BlockListFragment blockListFragment;

    BlockListSortListener(BlockListFragment fragment) {
        this.blockListFragment = fragment;
    }

    @Override
    public void changeSort(QWQuoteBase.SORT sort, int orderType) {
        // An orderType of -1 leaves the current sort, the header and the data untouched.
        if (orderType != -1) {
            this.blockListFragment.sort_type = sort;
            this.blockListFragment.mOrderType = orderType;
            this.blockListFragment.mScrollTableListView.clearScrollTableHeader(this.blockListFragment.mContext);

            this.blockListFragment.loadRankingStocksData();
        }
    }
}
