/*
 * Supplies a touchable one-day trend chart to QiiTrendBaseWidget and passes trend events through
 * to that chart.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

/**
 * 当日分时图加右侧五档买卖盘与分笔成交
 */
public class QiiTrendWidget extends QiiTrendBaseWidget {

    public interface OnTradeDetailScrollListener {
        void startscroll();

        void stopscroll();
    }

    public QiiTrendWidget(Context context) {
        super(context);
    }

    @Override
    QwTrendBaseView createTrendView(Context context) {
        // This runs from the base constructor. Always returning this type is what makes the cast
        // in getmQwTrendView valid.
        return new QwTrendViewTouchable(context);
    }

    public QwTrendViewTouchable getmQwTrendView() {
        return (QwTrendViewTouchable) mTrendView;
    }

    public void setTrendEvent(QwTrendViewTouchable.ITrendEvent event) {
        getmQwTrendView().setTrendEvent(event);
    }
}
