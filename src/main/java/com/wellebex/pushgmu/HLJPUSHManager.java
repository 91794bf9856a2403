/*
 * Adapts the JPush SDK to IHLPushManager: initialisation stores the application context, and every
 * later call hands that context to a static JPushInterface method, so initPushService must run
 * before the others. Registration, alias and tag results reach the caller through callbacks, the
 * latter two as a Bundle holding the SDK status code under HLPushManager.STATUS_CODE.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.wellebex.pushgmu.callback.HLPushReceiveCallBack;
import com.wellebex.pushgmu.callback.HLPushRegisterCallBack;

import java.util.Set;

public class HLJPUSHManager implements IHLPushManager {

	private Context mContext;
	private IntentFilter filter;

	private String tag = "JPUSH";
	private String registrationID;
	
	@Override
	public void initPushService(Context context) {
		// Delegates with a resource id of 0, which this JPush path never reads.
		initPushService(context, 0);
	}

	@Override
	public void initPushService(Context context, int ResId) {
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// held by this long-lived object.
		mContext = context.getApplicationContext();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(mContext);
	}

	@Override
	public void registerPush(HLPushRegisterCallBack c) {
		// Cached, so getRegistrationID returns what the last registerPush call saw, and null
		// before any call.
		registrationID = JPushInterface.getRegistrationID(mContext);
		if (registrationID.isEmpty()) {
			if (c != null)
				c.onResult("");
		} else {
			if (c != null)
				c.onResult(registrationID);
		}
	}

	@Override
	public void setReceivePushCallBack(HLPushReceiveCallBack c) {
		MyReceiver.setCallBack(c);
	}

	@Override
	public String getRegistrationID() {

		return registrationID;
	}

	@Override
	public void stopPushService() {
		JPushInterface.stopPush(mContext);
	}

	@Override
	public void startPushService() {
		JPushInterface.resumePush(mContext);
	}

	@Override
	public boolean isStop() {
		return JPushInterface.isPushStopped(mContext);
	}

	@Override
	public void setAlias(String alias, final HLPushReceiveCallBack c) {
		JPushInterface.setAlias(mContext, alias, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				// Only the status code is forwarded; the alias string and tag set reported by the
				// SDK are dropped.
				Bundle bd = new Bundle();
				bd.putInt(HLPushManager.STATUS_CODE, arg0);
				if (c != null)
					c.onResult(bd);

			}
		});
	}

	@Override
	public void setTags(Set<String> tags, final HLPushReceiveCallBack c) {
		JPushInterface.setTags(mContext,tags, new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				Bundle bd = new Bundle();
				bd.putInt(HLPushManager.STATUS_CODE, arg0);
				if (c != null)
					c.onResult(bd);

			}
		});
		
	}

}
