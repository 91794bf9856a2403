/*
 * Listens to layout passes and sets one ViewGroup's height to match the visible part of the
 * window.
 */
package com.wellebex.gmubase.utils;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出时把布局的高度缩到可见区域，收起时恢复
 */
public class GlobalLayoutForSoftInputDisplayedAdapter implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ViewGroup mLayout;
    private int mUsableHeight;

    public GlobalLayoutForSoftInputDisplayedAdapter(ViewGroup layout) {
        mLayout = layout;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mLayout.getWindowVisibleDisplayFrame(visible);
        // The usable height runs from the layout's top to the bottom of the visible frame.
        int usableHeight = visible.bottom - mLayout.getTop();
        // Skipping an unchanged height stops the requestLayout below from setting off an endless
        // cycle of layout callbacks.
        if (usableHeight > 0 && usableHeight != mUsableHeight) {
            int fullHeight = mLayout.getRootView().getHeight();
            ViewGroup.LayoutParams params = mLayout.getLayoutParams();
            // 可见区域明显小于窗口时认为软键盘弹出
            params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            mLayout.requestLayout();
            mUsableHeight = usableHeight;
        }
    }
}
