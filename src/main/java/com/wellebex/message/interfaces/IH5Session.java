/*
 * The contract a quote-server session offers: setup through init and initiate, requests through
 * the sendMessage overloads, and lifecycle control through pause, resume and destroy.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

/**
 * A session with one H5 quote server: connect, template sync, login, heartbeat and requests.
 */
public interface IH5Session {

	/**
	 * Lifecycle state reported by getStatus.
	 */
	enum SessionStatus {
		NEW, INITIATED, DESTROY
	}

	enum SessionErrors {
		SUCCESS, CONNECT_FAIL
	}

	/**
	 * Per-request outcome passed to INetworkResponse and INetworkServerPush.
	 */
	enum MessageErrors {
		MSG_SUCCESS, MSG_PARSE_FAIL, MSG_TIMEOUT
	}

	/** Reads the cached protocol template of the current server address. */
	void init();

	IH5SessionSettings getSessionSettings();

	/** Connects (asynchronously) and syncs the template; events go to the listener. */
	void initiate(IOnSessionEvent listener);

	void sendMessage(HsCommMessage msg, INetworkResponse resp);

	void sendMessage(HsCommMessage msg, INetworkResponse resp, Object userinfo);

	/** timeout in seconds. */
	void sendMessage(HsCommMessage msg, INetworkResponse handler, Object userinfo, int timeout, int resendTimes);

	SessionStatus getStatus();

	boolean setPushCallback(INetworkServerPush handler);

	SessionErrors pause();

	SessionErrors resume();

	SessionErrors destroy();

	/**
	 * Returns an empty message to fill and pass to sendMessage.
	 */
	HsCommMessage createMessage(int biz, int funcId, int packageType);

	void loginByUser(String user, String password, IUserOperationCallback callback);
}
