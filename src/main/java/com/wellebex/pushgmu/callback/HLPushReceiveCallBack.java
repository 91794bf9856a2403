/*
 * Callback for push events the app receives: taps on notifications and the results of alias or tag
 * changes.
 */
package com.wellebex.pushgmu.callback;

import android.os.Bundle;

public interface HLPushReceiveCallBack {

	/** A tapped notification; the bundle holds HLPushManager.EXTRA_EXTRA. */
	void onAction(Bundle bundle);

	/** Result of setAlias/setTags; the bundle holds HLPushManager.STATUS_CODE. */
	void onResult(Bundle bundle);

}
