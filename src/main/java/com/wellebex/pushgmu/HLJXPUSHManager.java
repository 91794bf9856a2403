/*
 * Adapts a second push service, reached through ServiceManager.getInstall(context), to
 * IHLPushManager. Initialisation reads the app key and config server from manifest meta-data,
 * pairs them with the device UUID from AppConfig and sets the notification icon. The other methods
 * forward to the same ServiceManager using the stored application context. The registration id is
 * read on demand through getRegistrationID.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.push.ServiceManager;
import com.wellebex.pushgmu.callback.HLPushReceiveCallBack;
import com.wellebex.pushgmu.callback.HLPushRegisterCallBack;

import java.util.Set;

public class HLJXPUSHManager implements IHLPushManager {

	private Context mContext;
	private IntentFilter filter;

	private String tag = "JXPUSH";
	private String registrationID;

	@Override
	public void initPushService(Context context) {
		// Only logs, and mContext stays unset; HLPushManager.initPushService, which passes a
		// resource id, reaches the two-argument form instead.
		Log.e(tag, "该API 星云推送不使用，请使用initPushService(Context context, int ResId)接口");
	}

	@Override
	public void initPushService(Context context, int ResId) {
		mContext = context.getApplicationContext();
		String deviceId = AppConfig.getDeviceUUID();

		ApplicationInfo appInfo = null;
		try {
			// GET_META_DATA is needed so that appInfo.metaData holds the manifest meta-data
			// entries read below.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String appKey = appInfo.metaData.getString("HSPUSH_APPKEY");
		Log.e("initPushService" , " appKey == " + appKey);

		ServiceManager.getInstall(mContext).init(appKey, deviceId, appInfo.metaData.getString("HSPUSH_CONFIG_SERVER"));

		// ResId becomes the notification icon; HLPushManager.initPushService supplies it.
		ServiceManager.getInstall(mContext).setNotificationIcon(ResId);
	}

	@Override
	public void registerPush(HLPushRegisterCallBack c) {

	}

	@Override
	public void setReceivePushCallBack(HLPushReceiveCallBack c) {
		MyReceiver.setCallBack(c);
	}

	@Override
	public String getRegistrationID() {
		// Queried on every call rather than cached, so the result tracks ServiceManager's current
		// id.
		registrationID = ServiceManager.getInstall(mContext).getRegisterId();
		return registrationID;
	}

	@Override
	public void stopPushService() {
		ServiceManager.getInstall(mContext).stopService();
	}

	@Override
	public void startPushService() {
		Log.e("11111111111","startPushService");
		ServiceManager.getInstall(mContext).startService();
	}

	@Override
	public boolean isStop() {
		Log.e("11111111111","isStop");
		return ServiceManager.getInstall(mContext).isPushStoped();
	}

	@Override
	public void setAlias(String alias, final HLPushReceiveCallBack c) {

	}

	@Override
	public void setTags(Set<String> tags, final HLPushReceiveCallBack c) {

	}

}
