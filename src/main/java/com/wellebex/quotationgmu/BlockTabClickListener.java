/*
 * Switches the block list to the tapped tab. It resets the colors of the previous tab's label and
 * underline, highlights the tapped ones and keeps them as the new current pair. It then copies the
 * tab's codes, title, index, order type and sort field from the BlockTabInfo held in the view's
 * tag into the fragment. Finally it clears the column headers and the table views, restores that
 * tab's saved request count and reloads.
 */
package com.wellebex.quotationgmu;

import android.view.View;
import android.widget.TextView;

class BlockTabClickListener implements View.OnClickListener {
    final BlockListFragment fragment;

    BlockTabClickListener(BlockListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tapped view must carry a BlockTabInfo as its tag and contain both the blockName and
        // blockNameLine views.
        BlockTabInfo tinfo = (BlockTabInfo) view.getTag();
        TextView tv = (TextView) view.findViewById(R.id.blockName);
        View blockLine = view.findViewById(R.id.blockNameLine);
        //设置之前选择的标签为默认颜色
        fragment.currentBlockTV.setTextColor(fragment.mDefaultColor);
        fragment.currentBlockLine.setBackgroundColor(fragment.mGmuConfig.getStyleColor("tabViewBackgroundColor"));
        //把当前点击的标签设置为选中颜色
        tv.setTextColor(fragment.mSelectColor);
        blockLine.setBackgroundColor(fragment.mSelectColor);
        //把当前的点击的标签，缓存，方便后面标签被点
        fragment.currentBlockTV = tv;
        fragment.currentBlockLine = blockLine;
        fragment.mBlockMarketTypeSend = tinfo.getCodes();//发送请求的codes
        fragment.setTitle(tinfo.getTitle());//当前选择的标签名
        fragment.mCurrentViewIndex = tinfo.getIndex();
        // Tab 0 turns paging off, which matches the refresh listener not growing the request count
        // for index 0.
        if (fragment.mCurrentViewIndex == 0) {
            fragment.mScrollTableListView.setTurnPage(false);
        } else {
            fragment.mScrollTableListView.setTurnPage(true);
        }
        fragment.mOrderType = tinfo.getOrderType();//排序的方式
        fragment.sort_type = tinfo.getSortType();//排序的字段
        fragment.mScrollTalbleRankColumnHeaders = null;//清空表头字段
        fragment.mScrollTableListView.clearScrollTableContentAllViews(fragment.mContext);
        // Restoring the per-tab count lets a tab reload as many rows as were last requested for
        // it.
        fragment.mRequestCount = fragment.categoryRrequestCountHashMap.get(fragment.mCurrentViewIndex);
        fragment.loadRankingStocksData();
    }
}
