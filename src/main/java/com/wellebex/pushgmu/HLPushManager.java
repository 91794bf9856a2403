/*
 * Static facade that picks one push backend per process. getInstance reads manifest meta-data
 * once: a non-empty JPUSH_APPKEY selects JPush, otherwise a non-empty HSPUSH_APPKEY selects the
 * other backend, and the resulting IHLPushManager and its EXTRA_EXTRA key are kept in static
 * fields. The remaining static methods forward to that instance, or print a message when none
 * exists, so getInstance or setPushManagerInstance must be called first.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.wellebex.pushgmu.callback.HLPushReceiveCallBack;
import com.wellebex.pushgmu.callback.HLPushRegisterCallBack;

import java.util.Set;

public class HLPushManager {

	private final static String HSPUSHKEY = "HSPUSH_APPKEY";
	private final static String JPUSHKEY = "JPUSH_APPKEY";

	/**
	 * Key for extra data in received pushes; getInstance sets it to the chosen backend's constant,
	 * and setPushManagerInstance can replace it.
	 */
	public static String EXTRA_EXTRA;
	/**
	 * Bundle key under which alias and tag callbacks report the backend status code.
	 */
	public static String STATUS_CODE = "sc";

	private static IHLPushManager mHLPushManager;
	private static Context mContext;
	
	/**
	 * -1 means not yet detected; since getPushType returns only JPUSH or JXPUSH, detection runs at
	 * most once.
	 */
	private static int PUSH_KIND = -1;
	public static final int JPUSH = 0;
	public static final int JXPUSH = 1;

	private HLPushManager() {
	}

	public static IHLPushManager getInstance(Context context) {
		// Stored on every call, even when the cached instance is returned, and initPushService
		// later uses this latest context.
		mContext = context;
		if (mHLPushManager != null)
			return mHLPushManager;
		if (PUSH_KIND == -1) {
			PUSH_KIND = HLPushManager.getPushType(context);
		}
		if (PUSH_KIND == JPUSH) {
			EXTRA_EXTRA = cn.jpush.android.api.JPushInterface.EXTRA_EXTRA;
			mHLPushManager = new HLJPUSHManager();
		} else if (PUSH_KIND == JXPUSH) {
			EXTRA_EXTRA = com.wellebex.push.Constant.EXTRA_EXTRA;
			mHLPushManager = new HLJXPUSHManager();
		} else {
			mHLPushManager = new HLJPUSHManager();
		}
		return mHLPushManager;
	}

	/**
	 * Replaces the detected backend; a null argument leaves the current value, so either part can
	 * be changed alone.
	 */
	public static void setPushManagerInstance(IHLPushManager hlPushManager, String EXTRA_EXTRA) {
		if (hlPushManager != null)
			mHLPushManager = hlPushManager;
		if (EXTRA_EXTRA != null)
			HLPushManager.EXTRA_EXTRA = EXTRA_EXTRA;
	}
	
	public static String getMetaDataByKey(Context context, String key) {
		String result = "";
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			// An absent key gives null here, which is why getPushType checks with
			// TextUtils.isEmpty, treating null and the empty string alike.
			result = appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static int getPushType(Context context) {
		// JPush wins when both keys are present; with neither key present JPush is still the
		// result.
		String JPushKey = HLPushManager.getMetaDataByKey(context, JPUSHKEY);
		if (!TextUtils.isEmpty(JPushKey))
			return JPUSH;
		String HluPushKey = HLPushManager.getMetaDataByKey(context, HSPUSHKEY);
		if (!TextUtils.isEmpty(HluPushKey))
			return JXPUSH;
		else
			return JPUSH;
	}

	public static void initPushService(int ResId) {
		if (mHLPushManager != null)
			mHLPushManager.initPushService(mContext,ResId);
		else
			System.out.println("未创建推送实例，初始化失败!");
	}

	public static void registerPush(HLPushRegisterCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.registerPush(c);
		else
			System.out.println("未创建推送实例，注册推送服务失败!");
	}

	public static void setReceivePushCallBack(HLPushReceiveCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.setReceivePushCallBack(c);
		else
			System.out.println("未创建推送实例，注册推送接受回调失败!");
	}

	public static String getRegistrationID() {
		if (mHLPushManager != null)
			return mHLPushManager.getRegistrationID();
		System.out.println("未创建推送实例，注册推送接受回调失败!");
		return null;
	}

	public static void stopPushService() {
		if (mHLPushManager != null)
			mHLPushManager.stopPushService();
		else
			System.out.println("未创建推送实例，没有可以停止的推送服务!");
	}

	public static void startPushService() {
		if (mHLPushManager != null)
			mHLPushManager.startPushService();
		else
			System.out.println("未创建推送实例，不能创建推送服务!");
	}

	public static boolean isStop() {
		// With no instance the service is reported as stopped.
		return mHLPushManager != null ? mHLPushManager.isStop() : true;
	}

	public static void setAlias(String alias, final HLPushReceiveCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.setAlias(alias, c);
		else
			System.out.println("未创建推送实例，不能设置别名!");
	}

	public static void setTags(Set<String> tags, final HLPushReceiveCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.setTags(tags, c);
		else
			System.out.println("未创建推送实例，不能设置标签!");
	}

}
