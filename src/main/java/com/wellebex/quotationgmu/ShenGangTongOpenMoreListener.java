package com.wellebex.quotationgmu;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShenGangTongOpenMoreListener implements QiiAccordionWidget.IOnOpenMoreClickListener
{
   final ShenGangTongGmuFragment fragment;
   final TabItem.WidgetItem widgetItem;

   ShenGangTongOpenMoreListener (ShenGangTongGmuFragment fragment, TabItem.WidgetItem widgetItem)
     {
        this.fragment = fragment;
        this.widgetItem = widgetItem;
     }

   @Override public void onClick (TabItem.ActionPage actionPage, QiiAccordionWidget view)
     {

        TabItem.RanklistParam ranklistParam = widgetItem.dataSource.ranklistParam;
        if (ranklistParam != null)
          {
             String orderType = ranklistParam.orderType;
             String sort = ranklistParam.sortId;
             int markCount = ranklistParam.markets.length;
             JSONArray markets = new JSONArray();
             for (int i = 0; i < markCount; i++)
               {
                  markets.put(ranklistParam.markets[i]);
               }

             // A JSONException aborts the whole parameter build and nothing opens, unlike the
             // detail listeners, which navigate anyway.
             try
               {
                  JSONObject param = new JSONObject();
                  // Only for a blocklist action page, compared case-insensitively, the first
                  // market is also sent under qii_sorting_block_market_type.
                  if ("blocklist".equalsIgnoreCase(actionPage.name))
                    {
                       param.put("qii_sorting_block_market_type", ranklistParam.markets[0]);
                    }
                  param.put("markets", markets);
                  param.put("sortId", sort);
                  param.put("orderType", orderType);
                  param.put("specialMarker", ranklistParam.specialMarker);
                  param.put("title", widgetItem.name);
                  GmuManager.getInstance().openGmu(fragment.getActivity(), "gmu://stock_rank", param, null);
               }
             catch (JSONException e)
               {
                  e.printStackTrace();
               }
          }

     }

}
