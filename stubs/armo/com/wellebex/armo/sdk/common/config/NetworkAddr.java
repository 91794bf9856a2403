// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.config;

/** A server address "host:port". The stand-in connects plain TCP; key, password and licence are kept only. */
public class NetworkAddr {
    private final String host;
    private final int port;
    private int connectTimeOut = 5000;
    private byte[] keyBytes;
    private String sslPwd;
    private byte[] licenseBytes;

    public NetworkAddr(String addr) {
        int colon = addr.lastIndexOf(':');
        host = addr.substring(0, colon).trim();
        port = Integer.parseInt(addr.substring(colon + 1).trim());
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public void setSSLPWD(String sslPwd) {
        this.sslPwd = sslPwd;
    }

    public void setLicenseBytes(byte[] licenseBytes) {
        this.licenseBytes = licenseBytes;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
