/*
 * Wraps the table content in a vertical ScrollView and installs it as the pull-to-refresh body. It
 * supplies the two readiness checks the base class declares, based on the scroll position.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;

/**
 * 滚动表格的内容区：纵向滚动的表格内容，带下拉刷新与上拉加载更多
 */
public class QwScrollTableRefreshListWidget extends QwRefreshListBodyWidget {

    private final ScrollView mScrollView;
    private final QwScrollTableListContentWidget mContentWidget;

    public QwScrollTableRefreshListWidget(Context context) {
        super(context, null);
        mScrollView = new ScrollView(context);
        mContentWidget = new QwScrollTableListContentWidget(context);
        mScrollView.addView(mContentWidget);
        setContentView(mScrollView);
    }

    QwScrollTableListContentWidget getContentWidget() {
        return mContentWidget;
    }

    void scrollToTop() {
        mScrollView.scrollTo(0, 0);
    }

    public HorizontalScrollView getMoveableContentHsv() {
        return mContentWidget.getQwScrollTableHorizontalScrollView();
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A pull-down can start only when the list is scrolled to its very top.
        return mScrollView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // True once the viewport's bottom edge reaches the content's bottom: content 1000 px high,
        // a 400 px viewport and scrollY 600 give 1000 ≥ 1000. Content shorter than the viewport is
        // always ready.
        return mScrollView.getScrollY() + mScrollView.getHeight() >= mContentWidget.getHeight();
    }
}
