/*
 * Writes app lifecycle and page events as log lines under one tag, through a single instance
 * created eagerly. The open call stores a monotonic timestamp that the close call later subtracts
 * to log the session length, so open must come first. The crash hook wraps whatever default
 * handler was already installed and passes each uncaught exception on after logging it.
 */
package com.wellebex.gmubase.buryingPoint;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.wellebex.gmubase.utils.LogUtils;

/**
 * 业务打点：应用开启/关闭、客户端信息、页面事件，以及未捕获异常的记录
 */
public class BuryingPointTool {

    private static final String TAG = "BuryingPoint";
    private static final BuryingPointTool sInstance = new BuryingPointTool();

    private long mOpenTime;

    public static BuryingPointTool getInstance() {
        return sInstance;
    }

    public void appOpenBuryingPoint(Context context) {
        // elapsedRealtime ignores wall-clock changes. If appCloseBuryingPoint runs without this
        // call first, mOpenTime is 0 and the logged length is the time since boot.
        mOpenTime = SystemClock.elapsedRealtime();
        LogUtils.i(TAG, "app open: " + context.getPackageName());
    }

    public void appClientInfoBuryingPoint(Context context) {
        LogUtils.i(TAG, "client: " + Build.MODEL + " android " + Build.VERSION.RELEASE);
    }

    public void prepareAppCloseBuryingPointInfo(Context context) {
        LogUtils.d(TAG, "close info prepared for " + context.getPackageName());
    }

    public void appCloseBuryingPoint() {
        LogUtils.i(TAG, "app close after " + (SystemClock.elapsedRealtime() - mOpenTime) + " ms");
    }

    public void appEventBuryingPoint(Context context, String title) {
        LogUtils.i(TAG, "event: " + title);
    }

    /**
     * 记录未捕获的异常，再交给原来的处理者
     */
    public void registerAppCrashExceptionHandler(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtils.i(TAG, "crash in " + thread.getName() + ": " + ex);
                if (previous != null) {
                    // Each registration wraps the handler that is current at that moment, so
                    // registering twice logs each crash twice.
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
