/*
 * Handles ranking-list replies for a FutureRankFragment. It drops replies tagged for a different
 * request, wraps each Realtime in a RealtimeViewModel and pushes the rows into the fragment's
 * scroll table. The tag is built from the fragment's sort key, order, request type and begin
 * index, so those fields must describe the request in flight. After display it ends the
 * pull-refresh animation, keeps the rows for click handling and turns a finished page turn back
 * into a General request.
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

class FutureRankDataHandler
    implements Handler.Callback {
  final FutureRankFragment fragment;

  FutureRankDataHandler(FutureRankFragment futurerankfragment) {
    fragment = futurerankfragment;
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Replies that arrive after the fragment is detached, or that carry no payload, are ignored.
    if (fragment != null && fragment.isAdded() && msg != null && msg.obj != null) {
      QiiDataCenterMessage linkedmessage = (QiiDataCenterMessage) msg.obj;
      String userInfo = (String) linkedmessage.getUserInfo();
      // Rebuilds the tag from the current request state; for example order 1, request Sort and
      // begin 0 make the tag end in "1Sort0".
      String currentSortFlag = (new StringBuilder()).append(fragment.sort_type.toString()).append(fragment.mOrderType).append(fragment.mRequestResource.toString()).append(fragment.mBegin)
          .toString();
      // A reply is shown when it carries no tag, matches the stored mCurrentSortFlag, or matches
      // the tag just rebuilt.
      if (userInfo == null || userInfo.equals(fragment.mCurrentSortFlag) || currentSortFlag.equals(userInfo)) {
        List lastedList = (List) linkedmessage.getMessageData(null);
        List<RealtimeViewModel> viewModels = new ArrayList<RealtimeViewModel>();
        for (int i = 0; i < lastedList.size(); i++) {
          Realtime realtime = (Realtime) lastedList.get(i);
          RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
          realtimeViewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
          realtimeViewModel.setRealtime(realtime);
          viewModels.add(realtimeViewModel);
        }
        if (fragment.mScrollTalbleRankColumnHeaders == null) {
          fragment.getScrollTalbleRankColumnHeaders();
        }
        if (fragment.mScrollTalbleRankColumnHeaders != null) {
          // The boolean passed to the table is true for every request type except a timer refresh.
          if (fragment.mRequestResource != RankRequestType.TimeRefresh) {
            fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank,
                viewModels, fragment.mScrollTalbleRankColumnHeaders, true,fragment.showMarketFlag,fragment.showBusiFlag);
          } else {
            fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank,
                viewModels, fragment.mScrollTalbleRankColumnHeaders, false,fragment.showMarketFlag,fragment.showBusiFlag);
          }
        }
        fragment.scrollTableRefreshView.onRefreshComplete();
        // FutureRankItemClickListener reads this list to rebuild the full stock list when a row is
        // clicked.
        fragment.mRealtimeViewModels = viewModels;
        // The page has arrived: timer refreshes resume.
        if (fragment.mRequestResource == RankRequestType.TurnPage) {
          fragment.mRequestResource = RankRequestType.General;
        }
      }
    }
    return false;
  }
}
