/*
 * Turns one push message into a system notification whose tap fires an explicit in-app broadcast
 * rather than opening an activity. The message text is first checked for JSON. Every field plus
 * the extra JSON then goes into the broadcast intent, which is wrapped in a PendingIntent with a
 * fresh request code and posted, under a channel on API 26 and above. The static counter is shared
 * by all Notifier instances and serves as both request code and notification id.
 */
package com.wellebex.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a push message as a notification. Tapping it broadcasts
 * ACTION_NOTIFICATION_CLICKED to this app with the notification's fields and,
 * under EXTRA_EXTRA, a JSON object holding the "url" to open.
 * A message that is itself a JSON object is shown by its "message" and handed
 * on whole as the extra.
 */
public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	private static final String CHANNEL_ID = "push";

	private static int notificationNo;

	private Context context;

	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String notificationId, String apiKey, String title,
			String message, String uri) {
		Log.d(LOGTAG, "notify()...");

		JSONObject extra = new JSONObject();
		try {
			// Example: the message {"message":"hi","k":1} shows "hi", and the whole object becomes
			// the extra; if parsing fails, the extra stays empty and the raw text is shown.
			if (message != null && message.trim().startsWith("{")) {
				extra = new JSONObject(message);
				message = extra.optString("message", message);
			}
			if (uri != null) {
				extra.put("url", uri);
			}
		} catch (JSONException e) {
			Log.e(LOGTAG, "bad message " + message);
		}

		Intent intent = new Intent(Constant.ACTION_NOTIFICATION_CLICKED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(Constant.NOTIFICATION_ID, notificationId);
		intent.putExtra(Constant.NOTIFICATION_API_KEY, apiKey);
		intent.putExtra(Constant.NOTIFICATION_TITLE, title);
		intent.putExtra(Constant.NOTIFICATION_MESSAGE, message);
		intent.putExtra(Constant.NOTIFICATION_URI, uri);
		intent.putExtra(Constant.EXTRA_EXTRA, extra.toString());

		// Distinct request codes keep the PendingIntents apart, since intents that differ only in
		// extras count as equal and FLAG_UPDATE_CURRENT would otherwise rewrite an earlier
		// notification's extras.
		int no = ++notificationNo;
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, no,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 0 means no icon was set through ServiceManager.setNotificationIcon, so the platform chat
		// icon is used.
		int icon = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE).getInt(Constant.NOTIFICATION_ICON, 0);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists does nothing, so doing it on every call has
			// no further effect.
			notificationManager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		notificationManager.notify(no, builder.build());
	}
}
