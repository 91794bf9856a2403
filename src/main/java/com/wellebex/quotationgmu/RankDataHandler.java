/*
 * Turns ranking responses posted to an Android Handler into table rows on a RankFragment.
 * handleMessage ignores a message unless the fragment is attached and the response's user-info tag
 * matches one of three things: the fragment's sort flag, a tag rebuilt from its current sort type,
 * order type and request source, or the literal "rcsl". Matching data becomes RealtimeViewModel
 * rows that are stored on the fragment and shown in its scroll table, and then the pull refresh is
 * completed.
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

class RankDataHandler implements Handler.Callback
{
   final RankFragment fragment;

   RankDataHandler (RankFragment fragment)
     {
        this.fragment = fragment;
     }

   /**
    * Always returns false, so after this callback the Handler's own handleMessage still runs.
    */
   @Override public boolean handleMessage (Message msg)
     {
        if(fragment != null && fragment.isAdded())
          {
             if(null != msg && null != msg.obj)
               {
                  QiiDataCenterMessage responseMessage = (QiiDataCenterMessage)msg.obj;

                  String userInfo = (String) responseMessage.getUserInfo();
                  // Joins the string forms of sort type, order type and request source with no
                  // separator, using the values current when the message arrives. A response
                  // tagged under an older sort, order or source therefore differs and is ignored
                  // unless another tag matches.
                  String currentSortFlg = fragment.mCurrentSortType.toString() + fragment.mCurrentOrderType + fragment.mRequestResource.toString();

                  if(userInfo != null
                          && (userInfo.equals (fragment.mCurrentSortFlag)
                          || currentSortFlg.equals(userInfo)
                          || userInfo.equals("rcsl")))
                    {
                       ArrayList<Realtime> realtimes = responseMessage.getMessageData(null);

                       List<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel> ();

                       for(int i = 0; i < realtimes.size(); i++)
                         {
                            Realtime realtime = realtimes.get(i);
                            RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
                            realtimeViewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
                            realtimeViewModel.setRealtime(realtime);
                            realtimeViewModels.add(realtimeViewModel);
                         }

                       fragment.mRankStockModels = realtimeViewModels;


                       // Both branches show the same rows and headers; only Refresh passes false
                       // as the fourth argument, and every other source passes true.
                       if(fragment.mRequestResource == RankFragmentRequestType.Refresh)
                         {
                            fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                    fragment.getScrollTalbleRankColumnHeaders(),false, fragment.showMarketFlag, fragment.showBusiFlag);
                         }
                       else
                         {
                            fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, realtimeViewModels,
                                    fragment.getScrollTalbleRankColumnHeaders(),true, fragment.showMarketFlag, fragment.showBusiFlag);
                         }


                       // scollFlag asks for a one-time horizontal nudge of 35 dp, e.g. 105 px at
                       // density 3.0; it is cleared first so later responses skip it. The body
                       // moves relatively with scrollBy, the header absolutely with scrollTo.
                       if(fragment.scollFlag)
                         {
                            fragment.scollFlag = false;
                            fragment.scrollTableRefreshView.getMoveableContentHsv().scrollBy((int)(fragment.mContext.getResources().getDisplayMetrics().density * 35),0);
                            fragment.mScrollTableListView.getmScrollTableListHeadWidget().mMoveableTitleHsv.scrollTo((int)(fragment.mContext.getResources().getDisplayMetrics().density * 35),0);
                         }
                       fragment.scrollTableRefreshView.onRefreshComplete();
                       // The longer list has arrived: timer refreshes resume.
                       if(fragment.mRequestResource == RankFragmentRequestType.TurnPage)
                         {
                            fragment.mRequestResource = RankFragmentRequestType.General;
                         }
                    }
               }
          }

        return false;
     }


}
