/*
 * Registered callbacks live in a copy-on-write list, so the timer thread can iterate it while
 * other threads register or remove. The daemon timer is created on the first registration, first
 * fires after one second and is not cancelled here. A callback that throws is logged and does not
 * stop the others.
 */
package com.wellebex.message.net;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared tick, once a second, for every session's timeout check and heartbeat.
 */
public class HsSessionTimer {
	public interface ITimerCallback {
		void onTimer();
	}

	private static final CopyOnWriteArrayList<ITimerCallback> sCallbacks = new CopyOnWriteArrayList<ITimerCallback>();
	private static Timer sTimer;

	public static synchronized void regester(ITimerCallback callback) {
		sCallbacks.add(callback);
		if (sTimer == null) {
			sTimer = new Timer("HsSessionTimer", true);
			sTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					for (ITimerCallback c : sCallbacks) {
						try {
							c.onTimer();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 1000, 1000);
		}
	}

	public static synchronized void remove(ITimerCallback callback) {
		sCallbacks.remove(callback);
	}
}
