// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.config;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Client settings and the server address list. */
public class DtkConfig {
    private static final DtkConfig sInstance = new DtkConfig();
    private final List<NetworkAddr> networkAddrs = new CopyOnWriteArrayList<NetworkAddr>();
    private short protocolType;
    private Context applicationContext;
    private int soTimeOut;
    private String clientType;
    private String clientVersion;
    private String clientUnique;

    public static DtkConfig getInstance() {
        return sInstance;
    }

    public void setProtocolType(short protocolType) {
        this.protocolType = protocolType;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setSoTimeOut(int soTimeOut) {
        this.soTimeOut = soTimeOut;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientUnique() {
        return clientUnique;
    }

    public void setClientUnique(String clientUnique) {
        this.clientUnique = clientUnique;
    }

    public List<NetworkAddr> getNetworkAddrs() {
        return networkAddrs;
    }

    public void addNetworkAddr(NetworkAddr addr) {
        networkAddrs.add(addr);
    }
}
