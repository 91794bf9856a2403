/*
 * Configures the related-block scroll table, then starts its data load. It finds the table in the
 * activity's container and sets a non-paging block title row with no sort handler. It attaches the
 * row click listener and the GMU style, and blocks touches on the header and content horizontal
 * scrollers. Finally, it either requests the stock's related blocks or, if blocks are already
 * held, requests realtime snapshots for them.
 */
package com.wellebex.stockdetailgmu.activity;

import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.stockdetailgmu.R;

import java.util.List;

class RelatedBlockTableSetupRunnable implements Runnable {
    final QiiQuoteStockRelatedBlockActivity activity;

    RelatedBlockTableSetupRunnable(QiiQuoteStockRelatedBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The table field is assigned here, so code that uses mStockRelatedBlockScollTable depends
        // on this runnable having run first.
        activity.mStockRelatedBlockScollTable = (QwScrollTableListWidget) activity.mFrameContainer.findViewById(R.id.combining_table_view);
        // 设置标题表头
        List columnHeaders = activity.getScrollTalbleRankColumnHeaders();
        activity.mStockRelatedBlockScollTable.setTurnPage(false);
        activity.mStockRelatedBlockScollTable.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Block, columnHeaders);
        // Passing null installs no sort handler for header taps.
        activity.mStockRelatedBlockScollTable.setScrollTableTitleSortOnClickListener(null);
        activity.mStockRelatedBlockScollTable.setScrollTableListItemOnClickListener(activity.mListViewOnItemClickListener);
        activity.mStockRelatedBlockScollTable.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Block, columnHeaders, false, false);
        QuoteGmuUtils.setScollTableViewGmuStyle(activity.mStockRelatedBlockScollTable, activity.mGmuConfig);

        // 拦截表头和内容区的触摸事件
        activity.mStockRelatedBlockScollTable.getmScrollTableListHeadWidget().mMoveableTitleHsv.setOnTouchListener(new TableHeaderTouchBlocker(this));
        // Both blockers always return true, so gestures on the title and content horizontal
        // scrollers are consumed before those views can scroll.
        activity.mStockRelatedBlockScollTable.getmScrollTableListContentWidget().getQwScrollTableHorizontalScrollView().setOnTouchListener(new TableContentTouchBlocker(this));

        if (null == activity.mBlockItems || activity.mBlockItems.size() == 0) {// 即本地无相关板块的情况
            // 从原始api获取相关板块数据
            activity.mDataCenter.loadStockRelatedBlocks(activity.mStock, activity.mHandler, null);
        } else {

            // Otherwise the held items are copied into an array for one batched snapshot request
            // tagged stocks_snapshot. A failure is printed and leaves the table with the default
            // data set above.
            try {
                BlockItem[] stocks = new BlockItem[activity.mBlockItems.size()];
                activity.mBlockItems.toArray(stocks);
                activity.mDataCenter.loadListRealtime(stocks, activity.mHandler, "stocks_snapshot");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
