/*
 * Builds a log tag by prefixing a class's simple name, e.g. NotificationReceiver gives
 * "Androidpn_NotificationReceiver".
 */
package com.wellebex.push;

public class LogUtil {
	public static String makeLogTag(Class<?> cls) {
		return "Androidpn_" + cls.getSimpleName();
	}
}
