/*
 * Turns pull gestures on a RankFragment's refresh view into reloads. Mode 1 reloads as Refresh,
 * and mode 2 grows the requested row count by 20 and reloads as TurnPage. Nothing happens when
 * pull-to-refresh is disabled.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;

class RankRefreshListener implements QwRefreshListBodyWidget.OnRefreshListener
{
   final RankFragment fragment;

   RankRefreshListener (RankFragment fragment)
     {
        this.fragment = fragment;
     }

   @Override public void onRefresh ()
     {
        boolean enable = fragment.scrollTableRefreshView.isPullToRefreshEnabled();
        int mode = fragment.scrollTableRefreshView.getCurrentMode();
        if (enable)
          {
             switch (mode)
               {
                  // 下拉刷新
                  case 1:
                    {
                        fragment.mRequestResource = RankFragmentRequestType.Refresh;
                        fragment.loadRankingStocksData();
                       break;
                    }

                  //上拉加载更多
                  case 2:
                    {
                       // The count only grows, e.g. from 40 to 60, so each pull asks for the whole
                       // longer list rather than a next page.
                       fragment.mRequestCount = fragment.mRequestCount + 20;
                       fragment.mRequestResource = RankFragmentRequestType.TurnPage;
                       fragment.loadRankingStocksData();
                       break;
                    }
               }

          }
     }

}
