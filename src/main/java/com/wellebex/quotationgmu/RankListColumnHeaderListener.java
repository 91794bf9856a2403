/*
 * Switches a RankListFragment to another view tab. The tab index arrives as a decimal string and
 * selects the matching RankListViewAttrs. That view's sort type and order type then replace the
 * current ones, and the table is cleared and reloaded with source SwitchMarket.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.widget.QwScrollNavigateView;

class RankListColumnHeaderListener implements QwScrollNavigateView.CommonColumnHeaderListener
{
   final RankListFragment fragment;


   RankListColumnHeaderListener (RankListFragment fragment)
     {
        this.fragment = fragment;
     }

   @Override public void loadData (String position)
     {
        fragment.mCurrentViewIndex = Integer.parseInt(position);
        RankListViewAttrs viewAttrs = fragment.viewAttrs.get(fragment.mCurrentViewIndex);
        fragment.mCurrentOrderType = viewAttrs.getOrderType();
        fragment.mCurrentSortType = viewAttrs.getSortType();
        fragment.mScrollTalbleRankColumnHeaders = null;
        fragment.mRequestResource = RankListRequestType.SwitchMarket;
        fragment.mScrollTableListView.clearScrollTableContentAllViews(fragment.mContext);
        fragment.loadRankingStocksData();

     }


}
