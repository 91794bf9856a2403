/*
 * Listener given to IH5Session.initiate; receives each session event with text info.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.net.SessionEvents;

public interface IOnSessionEvent {
	void onEvent(SessionEvents event, String info, IH5Session session);
}
