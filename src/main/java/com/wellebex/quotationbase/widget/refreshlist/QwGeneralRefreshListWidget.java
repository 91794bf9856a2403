/*
 * Puts a plain ListView into the pull-to-refresh container and reports to it when the list is
 * scrolled fully to its top or bottom.
 */
package com.wellebex.quotationbase.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带下拉刷新 / 上拉加载的 ListView
 */
public class QwGeneralRefreshListWidget extends QwRefreshListBodyWidget {

    private final ListView mListView;

    public QwGeneralRefreshListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        setContentView(mListView);
    }

    public ListView getRefreshableView() {
        return mListView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty list counts as at the top. Otherwise item 0 must be visible with its top edge
        // not scrolled above the list.
        return mListView.getChildCount() == 0
                || (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullUp() {
        // At the bottom when the list is empty or its last item is at least partly visible.
        return mListView.getCount() == 0 || mListView.getLastVisiblePosition() == mListView.getCount() - 1;
    }
}
