/*
 * Puts a ScrollView into the pull-refresh content area, so callers supply only the inner view
 * through setView or setViewByRes.
 */
package com.wellebex.gmubase.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 内容可纵向滚动的下拉刷新容器：setView 放入的内容在一个 ScrollView 中
 */
public class XScrollView extends XPullRefreshView {

    public interface IXScrollViewListener extends XPullRefreshView.IXScrollViewListener {
    }

    private final ScrollView mScrollView;
    private boolean mEnableScroll = true;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = new ScrollView(context);
        // Returning true consumes the touch before the ScrollView sees it, so scrolling stops
        // while mEnableScroll is false.
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !mEnableScroll;
            }
        });
        setContentView(mScrollView);
    }

    public void setView(View content) {
        // A ScrollView takes only one child, so the old one is removed first.
        mScrollView.removeAllViews();
        mScrollView.addView(content);
    }

    public void setViewByRes(int layoutRes) {
        setView(inflate(getContext(), layoutRes, null));
    }

    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolls the inner ScrollView, not this container.
        mScrollView.scrollTo(x, y);
    }
}
