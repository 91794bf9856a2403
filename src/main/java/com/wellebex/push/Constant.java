/*
 * Holds the string names the push code shares: preference keys, intent extra names and broadcast
 * action names. Only the names live here, never the stored values.
 */
package com.wellebex.push;

public class Constant {
	
	/**
	 * Key names for the app key, app secret and device id; the "key_" prefix is part of each name.
	 */
	public static final String API_KEY = "key_app_key";
	public static final String APP_SEC = "key_app_sec";
	public static final String DEVICE_ID = "key_device_id";
	//Device id used on an emulator.
	public static final String EMULATOR_DEVICE_ID = "key_emulator_device_id";

	//For m1 config server address 
	public static final String MQTT_CONFIG_SERVER = "shared_m1_config_server";
	//For m1 server
	public static final String MQTT_HOST = "shared_m1_host";
	//For m1 server's port
	public static final String MQTT_PORT = "shared_m1_port";
	//For m1 register id
	public static final String MQTT_REGISTER_ID = "shared_m1_register_id";
	public static final String MQTT_APP_KEY = "shared_m1_app_key";
	public static final String MQTT_APP_SEC = "shared_m1_app_sec";

	/**
	 * Together these name the package and class of an activity to call back.
	 */
	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "key_callback_activity_package_name";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "key_callback_activity_class_name";

	/**
	 * Notifications parameters.
	 */
	public static final String NOTIFICATION_ICON = "key_notification_icon";

	/**
	 * A name rather than a value, used as the shared preference file name.
	 */
	public static final String SHARED_PREFERENCE_NAME = "key_wellebex_push_pre_name";

	/**
	 * In the shown receiver, only ACTION_SHOW_NOTIFICATION triggers work; the clicked and cleared
	 * actions are not handled there.
	 */
	public static final String ACTION_SHOW_NOTIFICATION = "key_action_show_notification";
	public static final String ACTION_NOTIFICATION_CLICKED = "key_action_notification_clicked";
	public static final String ACTION_NOTIFICATION_CLEARED = "key_action_notification_cleared";
	/**
	 * Unlike the other actions, this one uses the "android.intent.action." naming form.
	 */
	public static final String ACTION_REGISTRATION_ID = "android.intent.action.Wellebex.REGISTRATION";


	/**
	 * NotificationReceiver reads the id, api key, title, message and uri extras; EXTRA_EXTRA is
	 * not read there.
	 */
	public static final String NOTIFICATION_ID = "intent_notification_id";
	public static final String NOTIFICATION_API_KEY = "intent_notification_app_key";
	public static final String NOTIFICATION_TITLE = "intent_notification_title";
	public static final String NOTIFICATION_MESSAGE = "intent_notification_message";
	public static final String NOTIFICATION_URI = "intent_notification_url";
	public static final String EXTRA_EXTRA = "intent_notification_extra";

	/**
	 * Settings parameters.
	 */
	public static final String SETTINGS_VIBRATE_ENABLED = "shared_setting_vibrate_enabled";
	public static final String SETTINGS_SOUND_ENABLED = "shared_setting_sound_enabled";
	public static final String SETTINGS_NOTIFICATION_ENABLED = "shared_setting_notification_enabled";
	public static final String SETTINGS_TOAST_ENABLED = "shared_setting_toast_enabled";
}
