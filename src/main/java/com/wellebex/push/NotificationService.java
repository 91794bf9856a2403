/*
 * Started-only Android service (onBind returns null) that owns the MQTT push machinery for its
 * lifetime. onCreate opens the push preferences, a single-thread executor and the TaskSubmitter
 * and TaskTracker that MqttManager reaches through the getters, then registers the two receivers,
 * and only then starts MqttManager. onDestroy undoes these steps in reverse order. The
 * registration receiver writes the register id into the same preferences file that
 * ServiceManager.getRegisterId reads.
 */
package com.wellebex.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Service that runs the MQTT push client in the background.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationService.class);

	private ExecutorService executorService;

	private TaskSubmitter taskSubmitter;

	private TaskTracker taskTracker;

	private MqttManager mqttManager;

	private SharedPreferences sharedPrefs;

	private BroadcastReceiver notificationReceiver = new NotificationReceiver();

	// Saves the register id that MqttManager broadcasts after a registration.
	private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String regId = intent.getStringExtra(Constant.MQTT_REGISTER_ID);
			Log.d(LOGTAG, "registered, id=" + regId);
			sharedPrefs.edit().putString(Constant.MQTT_REGISTER_ID, regId).commit();
		}
	};

	@Override
	public void onCreate() {
		Log.d(LOGTAG, "onCreate()...");
		sharedPrefs = getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// One worker thread, so submitted MqttManager tasks run one at a time in submission order.
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter();
		taskTracker = new TaskTracker();
		mqttManager = new MqttManager(this);

		register(notificationReceiver, Constant.ACTION_SHOW_NOTIFICATION);
		register(registrationReceiver, Constant.ACTION_REGISTRATION_ID);
		mqttManager.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(LOGTAG, "onDestroy()...");
		unregisterReceiver(notificationReceiver);
		unregisterReceiver(registrationReceiver);
		mqttManager.stop();
		// shutdown lets tasks already queued finish, but from now on TaskSubmitter.submit returns
		// null.
		executorService.shutdown();
	}

	private void register(BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// From API 33 a receiver registered at runtime must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}

	/**
	 * Submits MqttManager's tasks to the executor; null once the service is shut down.
	 */
	public class TaskSubmitter {

		public Future<?> submit(Runnable task) {
			// A null task or a shut-down executor yields null instead of a Future, so callers must
			// handle null.
			if (executorService.isShutdown() || task == null) {
				return null;
			}
			return executorService.submit(task);
		}
	}

	/**
	 * Counts the MqttManager tasks not finished yet.
	 */
	public class TaskTracker {

		public int count;

		/**
		 * Synchronized so increments and decrements from different threads are not lost.
		 */
		public synchronized void increase() {
			count++;
		}

		public synchronized void decrease() {
			count--;
		}
	}
}
