/*
 * A FrameLayout for tab-switched fragments that declares the callback TabBarGroup asks before each
 * tab change, passing the view ids of the old and new tab.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 以标签切换 Fragment 的容器；ITabBarCallback 是标签栏切换的回调
 */
public class FragmentGroup extends FrameLayout {

    public interface ITabBarCallback {
        /**
         * 切换标签之前调用，返回 true 时取消这次切换
         */
        boolean beforeTabChange(int oldId, int newId);

        void afterTabChanged(FragmentGroup fragmentGroup);
    }

    /**
     * Only the XML-inflation constructor exists, so the group is built from layouts.
     */
    public FragmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
