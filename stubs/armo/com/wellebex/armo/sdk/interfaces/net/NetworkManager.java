// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.interfaces.net;

import android.os.Handler;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.Environment;
import com.wellebex.armo.sdk.common.config.NetworkAddr;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One connection to the first reachable address of DtkConfig's list (connecting again on the next
 * request after a failure). Requests go out one JSON line each; each answer is put into its event,
 * which is sent to the request's Handler as Message.obj. The server pushes nothing unasked, so the
 * push and notice listeners are only kept.
 */
public class NetworkManager {
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "armo-sender");
        t.setDaemon(true);
        return t;
    });
    private final Map<Integer, Object[]> mWaiting = new ConcurrentHashMap<Integer, Object[]>();
    private final List<NetworkListener> mPushListeners = new CopyOnWriteArrayList<NetworkListener>();
    private NetworkStatusListener mStatusListener;
    private NetworkListener mNoticeListener;
    private volatile Socket mSocket;
    private volatile NetworkAddr mAddr;
    private int mIndex;

    public void setEnvironment(Environment environment) {
    }

    public void setNetworkType(int type) {
    }

    public void setNetworkStatusListener(NetworkStatusListener listener) {
        mStatusListener = listener;
    }

    public void clearPushNetworkListener() {
        mPushListeners.clear();
    }

    public void addPushNetworkListener(NetworkListener listener) {
        mPushListeners.add(listener);
    }

    public void setmNoticeListener(NetworkListener listener) {
        mNoticeListener = listener;
    }

    public String getCurrenNetAddrString() {
        NetworkAddr addr = mAddr;
        return addr == null ? null : addr.toString();
    }

    public void establishConnection() throws NetworkException {
        establishConnection(1, 0);
    }

    /** Connects in the background, from the address at index on; the status listener gets the outcome. */
    public void establishConnection(int type, int index) throws NetworkException {
        if (DtkConfig.getInstance().getNetworkAddrs().isEmpty()) {
            throw new NetworkException("no server address");
        }
        mIndex = index;
        mSender.execute(this::connect);
    }

    public void postEvent(INetworkEvent event, Handler handler) {
        mSender.execute(() -> send(event, handler));
    }

    public void terminate() {
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean connect() {
        List<NetworkAddr> addrs = DtkConfig.getInstance().getNetworkAddrs();
        for (int i = 0; i < addrs.size() && mSocket == null; i++) {
            NetworkAddr addr = addrs.get((mIndex + i) % addrs.size());
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(addr.getHost(), addr.getPort()), addr.getConnectTimeOut());
                mAddr = addr;
                mSocket = socket;
                Thread reader = new Thread(() -> read(socket), "armo-reader");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException ignored) {
            }
        }
        if (mStatusListener != null) {
            mStatusListener.onConnect(this, mSocket != null);
        }
        return mSocket != null;
    }

    private void send(INetworkEvent event, Handler handler) {
        if (mSocket == null && !connect()) {
            deliver(event, handler, -1, null);
            return;
        }
        JsonObject line = new JsonObject();
        line.addProperty("id", event.getEventId());
        line.add("req", event.getBizPacket() == null ? JsonNull.INSTANCE : event.getBizPacket().getRequest());
        mWaiting.put(event.getEventId(), new Object[]{event, handler});
        try {
            mSocket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            terminate();
            mWaiting.remove(event.getEventId());
            deliver(event, handler, -1, null);
        }
    }

    private void read(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject answer = JsonParser.parseString(line).getAsJsonObject();
                byte[] body = answer.get("body").isJsonNull() ? null
                        : answer.get("body").toString().getBytes(StandardCharsets.UTF_8);
                Object[] waiting = mWaiting.remove(answer.get("id").getAsInt());
                if (waiting != null) {
                    deliver((INetworkEvent) waiting[0], (Handler) waiting[1], answer.get("ret").getAsInt(), body);
                }
            }
        } catch (IOException ignored) {
        }
        if (mSocket == socket) {
            terminate();
            if (mStatusListener != null) {
                mStatusListener.onClose(this);
            }
        }
        for (Integer id : mWaiting.keySet()) {
            Object[] waiting = mWaiting.remove(id);
            deliver((INetworkEvent) waiting[0], (Handler) waiting[1], -1, null);
        }
    }

    private void deliver(INetworkEvent event, Handler handler, int returnCode, byte[] body) {
        event.setReturnCode(returnCode);
        event.setMessageBody(body);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(event.getFunctionId(), event));
        }
    }
}
