/*
 * A text tab that is its own click listener and hands every click to its parent TabBarGroup, which
 * decides the selection.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 底部标签按钮，点击时选中自己所在 TabBarGroup 中的位置
 */
public class TabBarButton extends TextView implements View.OnClickListener {

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener call replaces this and cuts the tab off from its group.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Outside a TabBarGroup a click does nothing.
        if (getParent() instanceof TabBarGroup) {
            ((TabBarGroup) getParent()).onTabClicked(this);
        }
    }
}
