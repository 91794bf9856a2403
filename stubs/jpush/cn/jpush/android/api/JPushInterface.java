/*
 * Stand-in for the JPush client SDK (an outside push service, old <= 3.0 API): only the members
 * the app calls. There is no JPush service here, so nothing registers and no message arrives:
 * the registration id stays empty and alias/tag callbacks are not called.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
    }
}
