/*
 * Single-day touchable trend chart that forwards focus, unfocus and double-tap landscape requests
 * from the base chart to optional listeners; each listener is null-checked, so an unset one simply
 * drops the event.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

import com.wellebex.quotewidget.viewmodel.TrendViewModel;

/**
 * 可触摸的当日分时图
 */
public class QwTrendViewTouchable extends QwTrendBaseView {

    public interface ITrendEvent {
        void onFocus(int index, TrendViewModel viewModel, QwTrendViewTouchable view);

        void onUnFocus(TrendViewModel viewModel, QwTrendViewTouchable view);
    }

    public interface ISwitchtoLandscape {
        void clickToLandScape();
    }

    private ITrendEvent mTrendEvent;
    private ISwitchtoLandscape mSwitchtoLandscape;

    public QwTrendViewTouchable(Context context) {
        super(context);
    }

    public void setTrendEvent(ITrendEvent event) {
        mTrendEvent = event;
    }

    public void setISwitchtoLandscapeImple(ISwitchtoLandscape impl) {
        mSwitchtoLandscape = impl;
    }

    @Override
    int days() {
        // One day makes the base chart span a single day's points and draw no day separators.
        return 1;
    }

    @Override
    void fireFocus(int index) {
        if (mTrendEvent != null) {
            // Passes the model and this view along, so one listener can serve several charts and
            // read the focused point itself.
            mTrendEvent.onFocus(index, mViewModel, this);
        }
    }

    @Override
    void fireUnFocus() {
        if (mTrendEvent != null) {
            mTrendEvent.onUnFocus(mViewModel, this);
        }
    }

    @Override
    void fireLandscape() {
        if (mSwitchtoLandscape != null) {
            mSwitchtoLandscape.clickToLandScape();
        }
    }
}
