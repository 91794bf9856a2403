/*
 * While the trend widget's trade-detail list scrolls, the activity is marked as in trade detail
 * and pull-to-refresh is turned off on mXScrollView. Both are restored when scrolling stops.
 */
package com.wellebex.stockdetailgmu.activity;

import com.wellebex.quotewidget.widget.QiiTrendWidget;

class TradeDetailScrollListener implements QiiTrendWidget.OnTradeDetailScrollListener {
    final QiiQuoteStockActivity activity;
    TradeDetailScrollListener(QiiQuoteStockActivity activity){
        this.activity = activity;
    }
	@Override
	public void startscroll() {
		activity.mInTradeDetail = true;
		// When the scroll view is absent, only the flag changes.
		if(activity.mXScrollView != null){
			activity.mXScrollView.setPullRefreshEnable(false);
		}
	}

	@Override
	public void stopscroll() {
		activity.mInTradeDetail = false;
		if(activity.mXScrollView != null){
			activity.mXScrollView.setPullRefreshEnable(true);
		}
	}

}
