/*
 * A trend widget whose bid/offer column shows ten levels per side instead of five, in smaller
 * text.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

/**
 * 横屏 Level-2：分时图加右侧十档买卖盘与逐笔，由 QiiLevel2Widget 在横屏页中通过 ILevel2Widget.landspaceCallback 交给页面显示
 */
public class QiiLevel2LandscapeWidget extends QiiTrendWidget {

    public QiiLevel2LandscapeWidget(Context context) {
        super(context);
        // mLevels is read only when bid/offer rows are built, so assigning it after super() still
        // takes effect.
        mLevels = 10;
    }
}
