/*
 * Events a session reports to its listener during connect, template sync and login.
 */
package com.wellebex.message.net;

public enum SessionEvents {
	TEMPLATE_SYNC_SUCCESS, LOGIN_SUCCESS, CONNECTED_FAIL
}
