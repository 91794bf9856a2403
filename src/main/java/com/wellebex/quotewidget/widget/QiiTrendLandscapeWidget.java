/*
 * A QiiTrendWidget for the landscape page that can recolor its bid/offer column.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

/**
 * 横屏分时：分时图加右侧五档与分笔（QiiTrendWidget）。
 * 颜色参数为 Integer.MIN_VALUE（未配置）时保持默认。
 */
public class QiiTrendLandscapeWidget extends QiiTrendWidget {

    public QiiTrendLandscapeWidget(Context context, int backLineColor, int tabColor, int crossColor, int infoBackgroundColor) {
        super(context);
        if (infoBackgroundColor != Integer.MIN_VALUE) {
            getBidOfferList().setBackgroundColor(infoBackgroundColor);
        }
    }

    /**
     * Returns the same touchable chart as getmQwTrendView.
     */
    public QwTrendViewTouchable getTrendView() {
        return getmQwTrendView();
    }
}
