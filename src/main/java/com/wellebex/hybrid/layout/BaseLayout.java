/*
 * Builds a vertical page skeleton in code: a NavBarLayout header, a content FrameLayout that takes
 * all remaining height, and a footer column. Each part is exposed through a getter.
 */
package com.wellebex.hybrid.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 页面根布局：上为标题栏，中间为内容区（Fragment 容器），下为底部栏
 */
public class BaseLayout extends LinearLayout {

    private final NavBarLayout mHeader;
    private final FrameLayout mContent;
    private final LinearLayout mFooter;

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new NavBarLayout(context, null);
        mContent = new FrameLayout(context);
        // The content container is not inflated from XML, so it needs a generated id for fragment
        // transactions to target it.
        mContent.setId(View.generateViewId());
        mFooter = new LinearLayout(context);
        mFooter.setOrientation(VERTICAL);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever space the header and footer
        // leave.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public NavBarLayout getHeader() {
        return mHeader;
    }

    public ViewGroup getContent() {
        return mContent;
    }

    public LinearLayout getFooter() {
        return mFooter;
    }
}
