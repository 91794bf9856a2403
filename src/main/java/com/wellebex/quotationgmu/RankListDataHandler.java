/*
 * Applies messages from a RankListFragment's Handler to its scroll table. A RESET_RANK_HEAD
 * message, which may carry no payload, resets the header's sort indicators. Any other message
 * needs a QiiDataCenterMessage whose user-info tag matches the sort flag, a tag built from sort
 * type, order type and source, RANK_CUSTOM_STOCKLIST or RANK_STOCKLIST. Matching data becomes rows
 * stored on the fragment, and whether the table shows them depends on the custom stock list and
 * the tag. Each matching response completes the pull refresh and moves a TurnPage source back to
 * General.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.List;

class RankListDataHandler implements Handler.Callback
{
   final RankListFragment fragment;

   RankListDataHandler (RankListFragment fragment)
     {
        this.fragment = fragment;
     }

   @Override public boolean handleMessage (Message msg)
     {
        // Messages arriving after the fragment is detached are dropped.
        if (fragment != null && fragment.isAdded())
          {
             // A null obj is accepted only for RESET_RANK_HEAD; every other message needs a
             // payload to cast.
             if (null != msg && (null != msg.obj || msg.what == RankListFragment.RESET_RANK_HEAD))
               {
                  if (msg.what == RankListFragment.RESET_RANK_HEAD)
                    {
                       // Both the table and its head widget are null-checked, so a reset arriving
                       // before the table exists does nothing.
                       if (fragment.mScrollTableListView != null && fragment.mScrollTableListView.getmScrollTableListHeadWidget() != null)
                         {
                            fragment.mScrollTableListView.getmScrollTableListHeadWidget().resetSortInfo();
                         }
                    }
                  else
                    {
                       QiiDataCenterMessage responseMessage = (QiiDataCenterMessage) msg.obj;

                       String userInfo = (String) responseMessage.getUserInfo();
                       // Computed from the fragment's fields when the message arrives, so a
                       // response requested under a different sort, order or source yields a
                       // different string and is ignored unless one of the other tags matches.
                       String currentSortFlg = fragment.mCurrentSortType.toString() + fragment.mCurrentOrderType + fragment.mRequestResource.toString();

                       if (userInfo != null
                               && (userInfo.equals(fragment.mCurrentSortFlag)
                               || currentSortFlg.equals(userInfo)
                               || userInfo.equals(RankListFragment.RANK_CUSTOM_STOCKLIST) || userInfo.equals(RankListFragment.RANK_STOCKLIST)))
                         {
                            ArrayList<Realtime> realtimes = responseMessage.getMessageData(null);

                            List<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>();

                            for (int i = 0; i < realtimes.size(); i++)
                              {
                                 Realtime realtime = realtimes.get(i);
                                 RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
                                 realtimeViewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
                                 realtimeViewModel.setRealtime(realtime);
                                 realtimeViewModels.add(realtimeViewModel);
                              }

                            // Rows are stored even when the table below is not updated, and
                            // RankListItemClickListener reads this list.
                            fragment.mRankStockModels = realtimeViewModels;

                            // There are three cases. A non-empty custom stock list displays any
                            // matching response, an empty one displays nothing, and with no custom
                            // list only responses tagged RANK_STOCKLIST are displayed. Each
                            // display passes false as the fourth argument for Refresh and true for
                            // other sources.
                            if (!(fragment.mCustomStockList == null) && !(fragment.mCustomStockList.length == 0))
                              {
                                 if (fragment.mRequestResource == RankListRequestType.Refresh)
                                   {
                                      fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                              fragment.getScrollTalbleRankColumnHeaders(), false, fragment.showMarketFlag, fragment.showBusiFlag);
                                   }
                                 else
                                   {
                                      fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                              fragment.getScrollTalbleRankColumnHeaders(), true, fragment.showMarketFlag, fragment.showBusiFlag);
                                   }
                              }
                            else if (!(fragment.mCustomStockList == null))
                              {
                                 // an empty custom stock list leaves the table unchanged
                              }
                            else
                              {
                                 if (userInfo.equals(RankListFragment.RANK_STOCKLIST))
                                   {
                                      if (fragment.mRequestResource == RankListRequestType.Refresh)
                                        {
                                           fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                                   fragment.getScrollTalbleRankColumnHeaders(), false, fragment.showMarketFlag, fragment.showBusiFlag);
                                        }
                                      else
                                        {
                                           fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                                   fragment.getScrollTalbleRankColumnHeaders(), true, fragment.showMarketFlag, fragment.showBusiFlag);
                                        }
                                   }
                              }

                            // Runs whether or not rows were shown, so the refresh indicator stops
                            // for every matching response.
                            fragment.scrollTableRefreshView.onRefreshComplete();
                            // The page has arrived: timer refreshes resume.
                            if (fragment.mRequestResource == RankListRequestType.TurnPage)
                              {
                                 fragment.mRequestResource = RankListRequestType.General;
                              }
                         }
                    }
               }
          }

        return false;
     }
}
