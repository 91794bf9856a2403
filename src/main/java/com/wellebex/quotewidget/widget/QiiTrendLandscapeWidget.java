/*
 * Adapts QiiTrendWidget for landscape use by applying two optional colours after the parent
 * constructor has built its views.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

/**
 * 横屏分时：分时图加右侧五档与分笔（QiiTrendWidget）。
 * 颜色参数为 Integer.MIN_VALUE（未配置）时保持默认；十字线用 crossColor，五档背景用 infoBackgroundColor，
 * 这里没有返回按钮与标签，backLineColor 与 tabColor 不用。
 */
public class QiiTrendLandscapeWidget extends QiiTrendWidget {

    public QiiTrendLandscapeWidget(Context context, int backLineColor, int tabColor, int crossColor, int infoBackgroundColor) {
        super(context);
        // Runs after super(context), so mTrendView and the bid-offer list already exist. The cross
        // colour goes into the field QwTrendBaseView draws the focus lines with.
        if (crossColor != Integer.MIN_VALUE) {
            mTrendView.mFocusLineColor = crossColor;
        }
        if (infoBackgroundColor != Integer.MIN_VALUE) {
            getBidOfferList().setBackgroundColor(infoBackgroundColor);
        }
    }

    /**
     * Returns the same view as getmQwTrendView.
     */
    public QwTrendViewTouchable getTrendView() {
        return getmQwTrendView();
    }
}
