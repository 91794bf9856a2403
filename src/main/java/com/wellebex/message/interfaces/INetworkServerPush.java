/*
 * Handler set through IH5Session.setPushCallback; each call also passes the session.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

public interface INetworkServerPush {
	void handleMessage(IH5Session.MessageErrors errors, HsCommMessage msg, IH5Session session);
}
