/*
 * Every getInstall call builds a new instance over the application context, so settings are shared
 * only through the preferences file, which is written synchronously with commit. The static stoped
 * flag is shared by all instances and records only the last startService or stopService call, not
 * whether the service is actually running.
 */
package com.wellebex.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Entry to the push service: stores its settings in the push preferences and
 * starts or stops NotificationService.
 */
public class ServiceManager {

	private static boolean stoped = true;

	private Context context;

	private SharedPreferences sharedPrefs;

	private ServiceManager(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The settings live in the preferences, so any instance will do.
	 */
	public static ServiceManager getInstall(Context context) {
		return new ServiceManager(context.getApplicationContext());
	}

	/**
	 * Saves the app key, device id and the MQTT config server address, then starts the service.
	 */
	public void init(String appKey, String deviceId, String configServer) {
		sharedPrefs.edit()
				.putString(Constant.MQTT_APP_KEY, appKey)
				.putString(Constant.DEVICE_ID, deviceId)
				.putString(Constant.MQTT_CONFIG_SERVER, configServer)
				.commit();
		// The settings are committed before the start, so they are already stored when the service
		// is created.
		startService();
	}

	public void setNotificationIcon(int iconId) {
		sharedPrefs.edit().putInt(Constant.NOTIFICATION_ICON, iconId).commit();
	}

	public String getRegisterId() {
		// Empty until the registration receiver in NotificationService has stored an id.
		return sharedPrefs.getString(Constant.MQTT_REGISTER_ID, "");
	}

	public void startService() {
		stoped = false;
		context.startService(new Intent(context, NotificationService.class));
	}

	public void stopService() {
		stoped = true;
		context.stopService(new Intent(context, NotificationService.class));
	}

	public boolean isPushStoped() {
		return stoped;
	}
}
