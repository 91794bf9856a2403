package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 横屏的 Level-2 行情区（由横屏页面填充）
 */
public class QiiLevel2LandscapeWidget extends LinearLayout {
    public QiiLevel2LandscapeWidget(Context context) {
        super(context);
    }
}
