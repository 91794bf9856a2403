/*
 * Callback that is handed the registration id as a string.
 */
package com.wellebex.pushgmu.callback;

public interface HLPushRegisterCallBack {

	void onResult(String registrationID);

}
