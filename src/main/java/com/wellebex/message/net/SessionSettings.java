/*
 * Holds the values a session reads when connecting and logging in: server addresses, template
 * path, app credentials, client type and reply timeout. Strings default to empty rather than null,
 * so a login built from unset settings sends empty fields instead of failing on getBytes.
 */
package com.wellebex.message.net;

import com.wellebex.message.interfaces.IH5SessionSettings;

import java.util.ArrayList;
import java.util.List;

public class SessionSettings implements IH5SessionSettings {
	private final ArrayList<NetworkAddr> mNetworkAddrs = new ArrayList<NetworkAddr>();
	private String mTemplatePath = "";
	private int mQueueSize;
	private String mClientType = "";
	private String mAppKey = "";
	private String mAppSecret = "";
	/** Seconds a request waits for its reply before it is sent again. */
	private int mTimeout = 10;

	/**
	 * Replaces the whole list with the given address, so index 0 is the only valid index
	 * afterwards.
	 */
	@Override
	public void setNetworkAddr(NetworkAddr addr) {
		mNetworkAddrs.clear();
		mNetworkAddrs.add(addr);
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it change the addresses
	 * sessions connect to.
	 */
	public List<NetworkAddr> getNetworkAddrList() {
		return mNetworkAddrs;
	}

	public NetworkAddr getNetworkAddr(int index) {
		return mNetworkAddrs.get(index);
	}

	@Override
	public void setTemplatePath(String path) {
		mTemplatePath = path;
	}

	public String getTemplatePath() {
		return mTemplatePath;
	}

	@Override
	public void setQueueSize(int size) {
		mQueueSize = size;
	}

	@Override
	public void setClientType(String type) {
		mClientType = type;
	}

	public String getClientType() {
		return mClientType;
	}

	@Override
	public void setAppKey(String key) {
		mAppKey = key;
	}

	public String getAppKey() {
		return mAppKey;
	}

	@Override
	public void setAppSecret(String secret) {
		mAppSecret = secret;
	}

	@Override
	public String getAppSecret() {
		return mAppSecret;
	}

	public int getTimeout() {
		return mTimeout;
	}
}
