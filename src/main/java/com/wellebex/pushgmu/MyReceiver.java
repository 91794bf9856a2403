/*
 * One static callback is shared by every receiver instance Android creates. Broadcasts that arrive
 * before setCallBack, or after it is set to null, are dropped.
 */
package com.wellebex.pushgmu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.pushgmu.callback.HLPushReceiveCallBack;

/**
 * Hands the extras of a tapped push notification to the registered callback.
 */
public class MyReceiver extends BroadcastReceiver {

	private static HLPushReceiveCallBack callBack;

	public static void setCallBack(HLPushReceiveCallBack c) {
		callBack = c;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (callBack != null) {
			// Passes the extras as they are; an intent without extras gives null.
			callBack.onAction(intent.getExtras());
		}
	}
}
