/*
 * Thin wrappers over android.util.Log at debug and info levels.
 */
package com.wellebex.gmubase.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
