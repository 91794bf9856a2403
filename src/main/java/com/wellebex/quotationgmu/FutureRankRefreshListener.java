/*
 * Handles pull-to-refresh on the ranking table. Only when pull refresh is enabled and the view
 * reports mode 2 does it raise the request count by 50, mark the request as a page turn and
 * reload.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;

class FutureRankRefreshListener
    implements QwRefreshListBodyWidget.OnRefreshListener {
  final FutureRankFragment fragment;

  FutureRankRefreshListener(FutureRankFragment futurerankfragment) {
    fragment = futurerankfragment;
  }

  @Override
  public void onRefresh() {
    boolean pullRefreshEnabled = fragment.scrollTableRefreshView.isPullToRefreshEnabled();
    int currentMode = fragment.scrollTableRefreshView.getCurrentMode();
    if (pullRefreshEnabled) {
      switch (currentMode) {
        case 2:
          // For example, a count of 50 becomes 100; other modes leave the count unchanged.
          fragment.mRequestCount = fragment.mRequestCount + 50;
          fragment.mRequestResource = RankRequestType.TurnPage;
          fragment.loadRankingStocksData();
          break;
      }
    }
  }
}
