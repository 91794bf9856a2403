/*
 * Fixes the trend chart at five days and forwards the base view's focus, unfocus and landscape
 * hooks to the listeners set on it. Each hook does nothing while its listener is null.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;

import com.wellebex.quotewidget.viewmodel.TrendViewModel;

/**
 * 可触摸的五日分时图
 */
public class Qw5DayTrendViewTouchable extends QwTrendBaseView {

    public interface ITrendEvent {
        void onFocus(int index, TrendViewModel viewModel, Qw5DayTrendViewTouchable view);

        void onUnFocus(TrendViewModel viewModel, Qw5DayTrendViewTouchable view);
    }

    public interface ISwitchtoLandscape {
        void clickToLandScape();
    }

    private ITrendEvent mTrendEvent;
    private ISwitchtoLandscape mSwitchtoLandscape;

    public Qw5DayTrendViewTouchable(Context context) {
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
        return 5;
    }

    @Override
    void fireFocus(int index) {
        if (mTrendEvent != null) {
            // The base view's mViewModel is passed along, so the listener reads the same data the
            // chart draws and can look up the entry at index.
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
