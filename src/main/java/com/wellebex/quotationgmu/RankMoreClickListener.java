/*
 * Opens the stock ranking page when the "more" link of a ranking accordion is clicked. The page
 * receives the market list, sort field, order, special marker and title, all taken from the widget
 * item given at construction.
 */
package com.wellebex.quotationgmu;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涨跌幅排行的查看更多的跳转监听器
 */
class RankMoreClickListener implements QiiAccordionWidget.IOnOpenMoreClickListener {

    final HuGangTongGmuFragment fragment;
    final TabItem.WidgetItem item;

    RankMoreClickListener(HuGangTongGmuFragment fragment, TabItem.WidgetItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(TabItem.ActionPage itemPage, QiiAccordionWidget widget) {
        try {
            TabItem.RanklistParam param = item.dataSource.ranklistParam;
            // Items without ranking parameters ignore the click.
            if (null == param) {
                return;
            }
            String orderType = param.orderType;
            String sortId = param.sortId;

            JSONArray marketArray = new JSONArray();
            // Markets are copied in order into a JSON array.
            for (int i = 0, length = param.markets.length; i < length; i++) {
                marketArray.put(param.markets[i]);
            }

            JSONObject params = new JSONObject();
            if ("blocklist".equalsIgnoreCase(itemPage.name)) {
                /* 查看板块列表时, 将marketType单独传入,
                 用于请求板块排行 */
                params.put("qii_sorting_block_market_type", param.markets[0]);
            }
            params.put("markets", marketArray);
            params.put("sortId", sortId);
            params.put("orderType", orderType);
            params.put("specialMarker", param.specialMarker);
            params.put("title", item.name);

            GmuManager.getInstance().openGmu(fragment.getActivity(), "gmu://stock_rank", params, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
