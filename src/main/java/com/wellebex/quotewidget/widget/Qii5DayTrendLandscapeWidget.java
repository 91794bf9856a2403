/*
 * Five-day trend widget for landscape. It adds nothing to Qii5DayTrendWidget and offers only the
 * one-argument constructor.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

/**
 * 横屏五日分时（五日图加右侧五档）
 */
public class Qii5DayTrendLandscapeWidget extends Qii5DayTrendWidget {

    public Qii5DayTrendLandscapeWidget(Context context) {
        super(context);
    }
}
