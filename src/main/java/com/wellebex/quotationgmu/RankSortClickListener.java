package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class RankSortClickListener implements QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener {


    final RankFragment rankFragment;

    RankSortClickListener(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }

    /**
     * An ordertype of -1 restores the current page's configured sort, taking the order type from
     * its orderType. Every branch clears the header and reloads in Sort mode.
     */
    @Override
    public void changeSort(QWQuoteBase.SORT sorttype, int ordertype) {
        if (ordertype == -1) {
            // 恢复当前页面配置的默认排序
            rankFragment.mCurrentSortType = rankFragment.viewAttrs.get(rankFragment.mCurrentViewIndex).sortType;
            rankFragment.mCurrentOrderType = rankFragment.viewAttrs.get(rankFragment.mCurrentViewIndex).getOrderType();
        } else {
            rankFragment.mCurrentSortType = sorttype;
            rankFragment.mCurrentOrderType = ordertype;
        }
        rankFragment.mScrollTableListView.clearScrollTableHeader(rankFragment.mContext);
        rankFragment.mRequestResource = RankFragmentRequestType.Sort;
        rankFragment.loadRankingStocksData();

    }
}
