/*
 * Every session is built as an HsH5Session tagged with its key and kept in a static map shared by
 * the whole process. Both methods lock the class, so creation and removal never interleave.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsSessionException;
import com.wellebex.message.interfaces.IH5Session;

import java.util.HashMap;

/**
 * Creates the sessions and keeps them by key until they are destroyed.
 */
public class HsSessionManager {
	private static final HashMap<String, IH5Session> sSessions = new HashMap<String, IH5Session>();

	/**
	 * A null key throws. A repeated key replaces the earlier map entry and returns a new session,
	 * leaving the old one outside the map.
	 */
	public static synchronized IH5Session createSession(String key) throws HsSessionException {
		if (key == null) {
			throw new HsSessionException("a session needs a key");
		}
		HsH5Session session = new HsH5Session();
		session.setSessionId(key);
		sSessions.put(key, session);
		return session;
	}

	public static synchronized void removeSession(String key) {
		sSessions.remove(key);
	}
}
