/*
 * Drives periodic quote refreshes. One shared instance posts itself to a main-looper Handler, and
 * each run calls onTimer on every registered callback, then posts again while any remain. register
 * adds a callback once, lets it set the interval and restarts the countdown, and remove stops the
 * posting once the list is empty. The timer therefore runs only while something is registered.
 */
package com.wellebex.quotewidget.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 行情刷新定时器：在主线程上每隔一段时间回调所有登记的页面
 */
public class QWTimer implements Runnable {

    public interface ITimerCallback {
        void onTimer();

        /** 登记时回调，页面借此设置刷新间隔 */
        void setTimerInterval();
    }

    private static QWTimer sInstance;
    /**
     * Bound to the main looper, so every onTimer runs on the UI thread, whichever thread
     * registered.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ITimerCallback> mCallbacks = new ArrayList<ITimerCallback>();
    /**
     * Milliseconds between ticks, 5000 until changed.
     */
    private long mInterval = 5000;

    public static synchronized QWTimer getInstance() {
        if (sInstance == null) {
            sInstance = new QWTimer();
        }
        return sInstance;
    }

    public void setTimerInteval(long interval) {
        // Zero or negative intervals are ignored. A new value applies from the next post, not to
        // the one already pending.
        if (interval > 0) {
            mInterval = interval;
        }
    }

    public void register(ITimerCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
            // Called before the post below, so an interval set inside it already applies to the
            // first tick.
            callback.setTimerInterval();
        }
        // Removing first keeps only one run pending, so repeated registrations restart the
        // countdown instead of stacking ticks.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mInterval);
    }

    public void remove(ITimerCallback callback) {
        mCallbacks.remove(callback);
        // Removing the last callback also cancels the pending tick.
        if (mCallbacks.isEmpty()) {
            mHandler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        // Iterates a copy, so callbacks may register or remove themselves inside onTimer without a
        // ConcurrentModificationException.
        for (ITimerCallback callback : new ArrayList<ITimerCallback>(mCallbacks)) {
            callback.onTimer();
        }
        // Posting again only while callbacks remain ends the loop once everything has been
        // removed.
        if (!mCallbacks.isEmpty()) {
            mHandler.postDelayed(this, mInterval);
        }
    }
}
