/*
 * Thin wrappers over android.util.Log.
 */
package com.wellebex.hybrid.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        // String.format runs on every call, using the default locale.
        Log.d(tag, String.format(format, args));
    }
}
