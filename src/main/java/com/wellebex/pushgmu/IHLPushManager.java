/*
 * Contract each push backend implements; HLPushManager holds one instance and forwards its static
 * calls to it, and the two initPushService forms differ only by a resource id used as the
 * notification icon.
 */
package com.wellebex.pushgmu;

import android.content.Context;

import com.wellebex.pushgmu.callback.HLPushReceiveCallBack;
import com.wellebex.pushgmu.callback.HLPushRegisterCallBack;

import java.util.Set;

public interface IHLPushManager {

	void initPushService(Context context);

	void initPushService(Context context, int resId);

	void registerPush(HLPushRegisterCallBack c);

	void setReceivePushCallBack(HLPushReceiveCallBack c);

	String getRegistrationID();

	void stopPushService();

	void startPushService();

	boolean isStop();

	void setAlias(String alias, final HLPushReceiveCallBack c);

	void setTags(Set<String> tags, final HLPushReceiveCallBack c);

}
