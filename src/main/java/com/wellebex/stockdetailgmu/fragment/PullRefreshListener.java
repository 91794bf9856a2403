/*
 * Turns pull-to-refresh gestures on the ranking table into page changes. It moves the fragment's
 * mBegin by 20 rows, marks the request as TurnPage and reloads the ranking.
 */
package com.wellebex.stockdetailgmu.fragment;

import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;

class PullRefreshListener implements QwRefreshListBodyWidget.OnRefreshListener {

    final QiiQuoteBlockRankStockFragment fragment;

    PullRefreshListener(QiiQuoteBlockRankStockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        boolean isPullToRefreshEnabled = fragment.scrollTableRefreshView.isPullToRefreshEnabled();
        int currentMode = fragment.scrollTableRefreshView.getCurrentMode();
        if (isPullToRefreshEnabled) {
            // Mode 1 steps back and clamps at zero, e.g. mBegin 15 becomes 0 and 40 becomes 20;
            // mode 2 steps forward with no upper bound.
            switch (currentMode) {
                case 1: // 上一页
                    if (fragment.mBegin >= 20) {
                        fragment.mBegin -= 20;
                    } else {
                        fragment.mBegin = 0;
                    }
                    // With mRequestCount at 30, stepping by 20 makes neighbouring pages share ten
                    // rows; TurnPage also pauses the timer refresh in onTimer until onResume or a
                    // sort sets another source.
                    fragment.mRequestResource = RequestResource.TurnPage;
                    fragment.loadRankingStocksData();
                    break;
                case 2: // 下一页
                    if(!fragment.canTurnPage){//如果配置了不允许翻页，则不处理，且结束刷新
                        fragment.scrollTableRefreshView.onRefreshComplete();
                        break;
                    }
                    fragment.mBegin += 20;
                    fragment.mRequestResource = RequestResource.TurnPage;
                    fragment.loadRankingStocksData();
                    break;
                default:
                    break;
            }
        }
    }
}
