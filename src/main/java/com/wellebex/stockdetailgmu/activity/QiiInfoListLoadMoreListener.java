/*
 * Load-more callback for the info list. It marks the activity's request status as a load-more
 * request, starts the widget's loading-more indicator, advances splitePage by one and then sends
 * the info request, so the request goes out with the next page number.
 */
package com.wellebex.stockdetailgmu.activity;

import com.wellebex.quotewidget.widget.QwLoadingRequestListViewWidget;

/**
 * 加载更多。
 *
 */
class QiiInfoListLoadMoreListener implements QwLoadingRequestListViewWidget.QwLoadingMoreOnClickListener {
    final QiiInfoListMoreActivity mActivity;

    QiiInfoListLoadMoreListener(QiiInfoListMoreActivity activity) {
        mActivity = activity;
    }

    @Override
    public void loadingMore() {
        mActivity.mCurrentInfoRequestStatus = InfoListRequestType.LoadingMoreRequest;
        mActivity.mLoadingRequestWidget.loadingMoreStart();
        mActivity.splitePage++;
        mActivity.sendInfoRequest();
    }
}
