/*
 * Tracks one chosen tab by view id, changes it by child index, lets the callback veto each change,
 * and shows the choice through setSelected on every child.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部标签栏：子 View 为 TabBarButton，同时只有一个被选中
 */
public class TabBarGroup extends LinearLayout {

    private FragmentGroup.ITabBarCallback mCallback;
    /**
     * Tabs need distinct ids, because onTabClicked compares ids rather than positions.
     */
    private int mCheckedId = View.NO_ID;

    public TabBarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(FragmentGroup.ITabBarCallback callback) {
        mCallback = callback;
    }

    /**
     * 选中第 index 个标签；切换前交给回调处理
     */
    public void setChecked(int index) {
        View tab = getChildAt(index);
        // An out-of-range index is ignored.
        if (tab == null) {
            return;
        }
        // A true result leaves the stored id and every selected state untouched.
        if (mCallback != null && mCallback.beforeTabChange(mCheckedId, tab.getId())) {
            return;
        }
        mCheckedId = tab.getId();
        // Every child is updated, so only the chosen index stays selected; e.g. setChecked(2) on
        // three tabs selects just the third.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    void onTabClicked(View tab) {
        // Clicking the current tab again never reaches the callback; setChecked itself has no such
        // check.
        if (tab.getId() != mCheckedId) {
            setChecked(indexOfChild(tab));
        }
    }
}
