/*
 * Handles a pull on the block table by reloading ranking data, but only while pull-to-refresh is
 * enabled. Mode 1 reloads with the current settings. Mode 2 first grows the current tab's request
 * count by 20 and saves it back under the tab index, so each later load of that tab asks for more
 * rows. Tab index 0 skips the growth. Any other mode does nothing.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;

class BlockRefreshListener implements QwRefreshListBodyWidget.OnRefreshListener {
    final BlockListFragment fragment;

    BlockRefreshListener(BlockListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        boolean pullToRefreshEnabled = fragment.scrollTableRefreshView.isPullToRefreshEnabled();
        int currentMode = fragment.scrollTableRefreshView.getCurrentMode();
        if (pullToRefreshEnabled) {
            switch (currentMode) {
                case 1:
                    fragment.loadRankingStocksData();
                    break;
                case 2:
                    if (fragment.mCurrentViewIndex != 0) {
                        // The map must hold a count for every non-zero tab index, because the
                        // value is unboxed to int; for example, 20 becomes 40, which is stored and
                        // then requested.
                        int count = fragment.categoryRrequestCountHashMap.get(fragment.mCurrentViewIndex);
                        //增加上拉请求的数据量
                        fragment.mRequestCount = count + 20;
                        fragment.categoryRrequestCountHashMap.put(fragment.mCurrentViewIndex, fragment.mRequestCount);
                    }
                    fragment.loadRankingStocksData();
                    break;
            }
        }
    }
}
