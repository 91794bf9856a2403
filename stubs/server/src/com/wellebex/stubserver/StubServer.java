/*
 * Stand-in servers for the app's backends, on loopback only: the HTTP backend, and (added by each
 * area) the quote server, the H5 quote session server and the push server. Every answer is computed
 * from the files of one data folder, stubs/server/data. Tests start it in-process; the README's start
 * command starts it before the app. The app finds these ports through its own settings.
 */
package com.wellebex.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StubServer {

    public static final int HTTP_PORT = 18080;

    private static HttpServer sHttp;

    /**
     * Starts every stand-in server once; later calls do nothing. A port already taken means that
     * another class loader of this JVM (a test sandbox) runs the servers already.
     */
    public static synchronized void start() throws IOException {
        if (sHttp != null) {
            return;
        }
        QuoteServer.start();
        H5QuoteServer.start();
        try {
            sHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
        } catch (BindException e) {
            return;
        }
        StaticFiles.register(sHttp, dataDir());
        Backend.register(sHttp, dataDir());
        InfoServer.register(sHttp, dataDir());
        PushServer.start(sHttp);
        AlertServer.register(sHttp, dataDir());
        sHttp.start();
    }

    /** The HTTP backend, for areas that add their endpoints to it. */
    public static HttpServer http() {
        return sHttp;
    }

    public static File dataDir() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in servers on 127.0.0.1, HTTP port " + HTTP_PORT);
    }
}
