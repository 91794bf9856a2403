/*
 * Handles broadcasts and, only for the show-notification action, reads the five notification
 * extras and hands them to a new Notifier. Every other action is logged and ignored.
 */
package com.wellebex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast receiver that shows a notification for show-notification broadcasts.
 */
public final class NotificationReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationReceiver.class);

	public NotificationReceiver() {
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "NotificationReceiver.onReceive()...");

		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);

		// The constant is on the left, so a null action just fails the comparison.
		if (Constant.ACTION_SHOW_NOTIFICATION.equals(action)) {
			String notificationId = intent
					.getStringExtra(Constant.NOTIFICATION_ID);
			String notificationApiKey = intent
					.getStringExtra(Constant.NOTIFICATION_API_KEY);
			String notificationTitle = intent
					.getStringExtra(Constant.NOTIFICATION_TITLE);
			String notificationMessage = intent
					.getStringExtra(Constant.NOTIFICATION_MESSAGE);
			// Any missing extra comes back as null and is passed on as null.
			String notificationUri = intent
					.getStringExtra(Constant.NOTIFICATION_URI);
			// A new Notifier is built for each broadcast using the receiving context.
			Notifier notifier = new Notifier(context);
			notifier.notify(notificationId, notificationApiKey,
					notificationTitle, notificationMessage, notificationUri);
		}
	}

}
