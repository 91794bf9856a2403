/*
 * Switches a rank page to the view whose index the scrolling navigator reports. The index string
 * is parsed, that view's configured order and sort become current, the cached column headers and
 * table rows are cleared, and the data is reloaded with request source SwitchMarket.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.widget.QwScrollNavigateView;

class RankColumnHeaderListener implements QwScrollNavigateView.CommonColumnHeaderListener {


    final RankFragment rankFragment;

    RankColumnHeaderListener(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }

    @Override
    public void loadData(String index) {
        // A non-numeric index throws NumberFormatException here, before any fragment state
        // changes.
        rankFragment.mCurrentViewIndex = Integer.parseInt(index);
        RankFragmentConfig config = rankFragment.viewAttrs.get(rankFragment.mCurrentViewIndex);
        rankFragment.mCurrentOrderType = config.getOrderType();
        rankFragment.mCurrentSortType = config.getSortType();
        rankFragment.mScrollTalbleRankColumnHeaders = null;
        rankFragment.mRequestResource = RankFragmentRequestType.SwitchMarket;
        rankFragment.mScrollTableListView.clearScrollTableContentAllViews(rankFragment.mContext);
        rankFragment.loadRankingStocksData();
    }
}
