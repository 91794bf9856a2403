/*
 * Branch on errors first, since msg means something different on success and on timeout.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

/**
 * The answer to one request: the reply, or on MSG_TIMEOUT the request itself.
 */
public interface INetworkResponse {
	void handleMessage(IH5Session.MessageErrors errors, HsCommMessage msg);
}
