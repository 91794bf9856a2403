/*
 * Writes each message to standard output, prefixed by the current time in milliseconds since the
 * epoch and a space.
 */
package com.wellebex.message.utils;

/**
 * Prints session events with the time they happened.
 */
public class HsWatchTimeUtil {
	public static void printMessage(String message) {
		System.out.println(System.currentTimeMillis() + " " + message);
	}
}
