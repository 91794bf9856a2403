/*
 * Applies a header sort tap to a RankListFragment and reloads its data with source Sort.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class RankListSortListener implements QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener
{


   final RankListFragment fragment;

   RankListSortListener (RankListFragment fragment)
     {
        this.fragment = fragment;
     }

   @Override public void changeSort (QWQuoteBase.SORT sort, int orderType)
     {
        // With order type -1, the tapped sort is ignored and the current view's own sort type and
        // order type from viewAttrs are used; RankListViewAttrs defaults these to SORT.NO and -1.
        if (-1 == orderType)
          {
             fragment.mCurrentSortType = fragment.viewAttrs.get(fragment.mCurrentViewIndex).sortType;
             fragment.mCurrentOrderType = fragment.viewAttrs.get(fragment.mCurrentViewIndex).orderType;
          }
        else
          {
             fragment.mCurrentSortType = sort;
             fragment.mCurrentOrderType = orderType;
          }

        fragment.onChangeSortStocks(fragment.mCurrentSortType, fragment.mCurrentOrderType);

        // RankListDataHandler builds its match tag from the sort type, order type and source
        // current when the response arrives, so all three are updated before the load.
        fragment.mScrollTableListView.clearScrollTableHeader(fragment.mContext);
        fragment.mRequestResource = RankListRequestType.Sort;
        fragment.loadRankingStocksData();
     }

}
