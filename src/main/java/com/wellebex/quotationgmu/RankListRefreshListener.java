/*
 * Turns pull gestures on a RankListFragment's refresh view into data requests; nothing happens
 * when pull-to-refresh is disabled or the mode is neither 1 nor 2. With page turning enabled and a
 * page count other than 1, mode 1 steps mCurrentPage back and mode 2 steps it forward, each
 * marking the request TurnPage. At the first or last page respectively, the current page is
 * reloaded as Refresh instead. Otherwise either mode reloads as Refresh, and every branch ends in
 * loadRankingStocksData.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;

class RankListRefreshListener implements QwRefreshListBodyWidget.OnRefreshListener
{
   final RankListFragment fragment;

   RankListRefreshListener (RankListFragment fragment)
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
                       // Example with 3 pages: at page 2, a mode 1 pull sends TurnPage for page 1;
                       // at page 0 it sends Refresh and the page stays 0.
                       if (fragment.enableTurnPage && fragment.mPageNums != 1)
                         {
                            if(fragment.mCurrentPage == 0)
                              {
                                 fragment.mRequestResource = RankListRequestType.Refresh;
                                 fragment.loadRankingStocksData();
                              }
                            else
                              {
                                 fragment.mRequestResource = RankListRequestType.TurnPage;
                                 fragment.mCurrentPage--;
                                 if (fragment.mCurrentPage < 0) fragment.mCurrentPage = 0;
                                 fragment.loadRankingStocksData();
                              }
                         }
                       else
                         {
                            fragment.mRequestResource = RankListRequestType.Refresh;
                            fragment.loadRankingStocksData();
                         }
                       break;
                    }

                  //上拉加载更多
                  case 2:
                    {
                       if (fragment.enableTurnPage && fragment.mPageNums != 1)
                         {
                            // With 3 pages, index 2 is the last; pulling there reloads it as
                            // Refresh instead of advancing.
                            if(fragment.mCurrentPage == fragment.mPageNums - 1)
                              {
                                 fragment.mRequestResource = RankListRequestType.Refresh;
                                 fragment.loadRankingStocksData();
                              }
                            else
                              {
                                 fragment.mRequestResource = RankListRequestType.TurnPage;
                                 fragment.mCurrentPage++;
                                 // Keeps the index within 0 to mPageNums - 1.
                                 if (fragment.mCurrentPage > (fragment.mPageNums - 1))
                                   {
                                      fragment.mCurrentPage = (fragment.mPageNums - 1);
                                   }
                                 fragment.loadRankingStocksData();
                              }

                            break;
                         }
                       else
                         {
                            fragment.mRequestResource = RankListRequestType.Refresh;
                            fragment.loadRankingStocksData();
                         }
                       break;
                    }
               }

          }
     }


}
