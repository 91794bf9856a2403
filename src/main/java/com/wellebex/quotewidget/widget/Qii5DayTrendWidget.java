/*
 * Five-day trend widget: it overrides createTrendView so the base widget works with a
 * Qw5DayTrendViewTouchable. It exposes that view and forwards trend events to it.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

/**
 * 五日分时图加右侧五档买卖盘
 */
public class Qii5DayTrendWidget extends QiiTrendBaseWidget {

    public Qii5DayTrendWidget(Context context) {
        super(context);
    }

    @Override
    QwTrendBaseView createTrendView(Context context) {
        return new Qw5DayTrendViewTouchable(context);
    }

    public Qw5DayTrendViewTouchable getmQwTrendView() {
        // The cast relies on mTrendView holding the view that createTrendView above returned.
        return (Qw5DayTrendViewTouchable) mTrendView;
    }

    public void setTrendEvent(Qw5DayTrendViewTouchable.ITrendEvent event) {
        getmQwTrendView().setTrendEvent(event);
    }
}
