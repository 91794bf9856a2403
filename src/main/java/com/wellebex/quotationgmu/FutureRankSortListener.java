/*
 * Applies a column-header sort choice to a FutureRankFragment and reloads ranking data from the
 * first row.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class FutureRankSortListener
    implements QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener {
  final FutureRankFragment fragment;

  FutureRankSortListener(FutureRankFragment futurerankfragment) {
    fragment = futurerankfragment;
  }

  @Override
  public void changeSort(QWQuoteBase.SORT sort, int orderType) {
    // orderType == -1 means no sort order was chosen, so the click is ignored.
    if (orderType == -1) {
      return;
    } else {
      fragment.sort_type = sort;
      fragment.mOrderType = orderType;
      fragment.mBegin = 0;
      // Clears the table header before reloading. The Sort request type makes
      // FutureRankDataHandler pass true, not false, when setting the table content.
      fragment.mScrollTableListView.clearScrollTableHeader(fragment.mContext);
      fragment.mRequestResource = RankRequestType.Sort;
      fragment.loadRankingStocksData();
      return;
    }
  }
}
