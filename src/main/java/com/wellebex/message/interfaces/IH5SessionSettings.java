/*
 * Configures a session before use; of these values only the app secret can be read back.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.net.NetworkAddr;

public interface IH5SessionSettings {
	void setNetworkAddr(NetworkAddr addr);

	/** The folder (ending with a separator) the protocol templates are cached in. */
	void setTemplatePath(String path);

	void setQueueSize(int size);

	void setClientType(String type);

	void setAppKey(String key);

	void setAppSecret(String secret);

	String getAppSecret();
}
