/*
 * Mutable pair of server IP text and port, which a session turns into an InetSocketAddress when it
 * connects.
 */
package com.wellebex.message.net;

public class NetworkAddr {
	private String mServerIP;
	private int mServerPort;

	public String getServerIP() {
		return mServerIP;
	}

	public void setServerIP(String ip) {
		mServerIP = ip;
	}

	public int getServerPort() {
		return mServerPort;
	}

	public void setServerPort(int port) {
		mServerPort = port;
	}
}
