/*
 * Stand-in for the MQTT push server (com.wellebex.push.mqtt), on loopback only.
 * HTTP (on StubServer.http()): GET /frontend/getM1Server.json?appKey=..[&registerId=..] answers
 * {"IP":"127.0.0.1:<port>"}, the address of the TCP server below.
 * TCP, packets as the client's MQTT classes lay them out (header byte = type << 4 | qos << 1,
 * remaining length 7 bits a byte, UTF = 2-byte length + UTF-8):
 *   REGISTER (0)  [deviceId UTF][appKey UTF]      -> REGACK (15) [0][0][registerId UTF]
 *   CONNECT (1)   [flags][keepAlive:2][clientId UTF][appKey UTF] -> CONNACK (2) [0][0]
 *   PINGREQ (12)  -> PINGRESP (13);  DISCONNECT (14) ends the session;  PUBACK (4) [msgId:8]
 * The register id is derived from app key and device id, so a device keeps it across server restarts.
 * publish(registerId, payload) sends a PUBLISH (3) [registerId UTF][msgId:8][payload] with QoS 1.
 */
package com.wellebex.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PushServer {

    public static final int PORT = 18883;

    private static ServerSocket sListener;
    private static final Map<String, Socket> sSessions = new ConcurrentHashMap<>();
    private static final Map<String, Long> sAcked = new ConcurrentHashMap<>();
    private static final AtomicLong sMsgId = new AtomicLong();

    /** Adds the config query to the HTTP server and starts the TCP server. */
    public static void start(HttpServer http) throws IOException {
        http.createContext("/frontend/getM1Server.json", exchange -> {
            byte[] body = ("{\"IP\":\"127.0.0.1:" + PORT + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        listen();
    }

    /** Starts (or restarts) the TCP server. */
    public static synchronized void listen() throws IOException {
        if (sListener != null) {
            return;
        }
        final ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        // a listener closed by stop() frees the port only once its accept thread has left
        for (int i = 0; ; i++) {
            try {
                listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
                break;
            } catch (BindException e) {
                if (i == 20) {
                    throw e;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        sListener = listener;
        Thread t = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    Thread session = new Thread(() -> serve(s), "push session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "push server");
        t.setDaemon(true);
        t.start();
    }

    /** Stops the TCP server and drops every session. */
    public static synchronized void stop() throws IOException {
        if (sListener != null) {
            sListener.close();
            sListener = null;
        }
        for (Socket s : sSessions.values()) {
            s.close();
        }
        sSessions.clear();
    }

    public static boolean isOnline(String registerId) {
        return sSessions.containsKey(registerId);
    }

    /** Sends payload to the device holding registerId; returns the message id, or -1 if it is offline. */
    public static long publish(String registerId, String payload) throws IOException {
        Socket s = sSessions.get(registerId);
        if (s == null) {
            return -1;
        }
        long id = sMsgId.incrementAndGet();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeUTF(body, registerId);
        for (int i = 7; i >= 0; i--) {
            body.write((int) (id >> (8 * i)));
        }
        body.write(payload.getBytes(StandardCharsets.UTF_8));
        send(s, 3 << 4 | 1 << 1, body.toByteArray());
        return id;
    }

    /** Whether the device acknowledged the message. */
    public static boolean isAcked(String registerId, long msgId) {
        Long last = sAcked.get(registerId);
        return last != null && last >= msgId;
    }

    public static String registerId(String appKey, String deviceId) {
        return UUID.nameUUIDFromBytes((appKey + "/" + deviceId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }

    private static void serve(Socket s) {
        String registerId = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int header = in.read();
                if (header < 0) {
                    break;
                }
                int len = 0;
                int shift = 0;
                int b;
                do {
                    b = in.readUnsignedByte();
                    len |= (b & 0x7F) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                byte[] body = new byte[len];
                in.readFully(body);
                int type = header >> 4;
                if (type == 0) { // REGISTER
                    int[] idx = {0};
                    String deviceId = readUTF(body, idx);
                    registerId = registerId(readUTF(body, idx), deviceId);
                    ByteArrayOutputStream ack = new ByteArrayOutputStream();
                    ack.write(0);
                    ack.write(0);
                    writeUTF(ack, registerId);
                    send(s, 15 << 4, ack.toByteArray());
                    sSessions.put(registerId, s);
                } else if (type == 1) { // CONNECT
                    int[] idx = {3};
                    String clientId = readUTF(body, idx);
                    registerId = registerId(readUTF(body, idx), clientId);
                    send(s, 2 << 4, new byte[] {0, 0});
                    sSessions.put(registerId, s);
                } else if (type == 12) { // PINGREQ
                    send(s, 13 << 4, new byte[0]);
                } else if (type == 4 && registerId != null) { // PUBACK
                    long id = 0;
                    for (int i = 0; i < 8; i++) {
                        id = id << 8 | (body[i] & 0xFF);
                    }
                    sAcked.merge(registerId, id, Math::max);
                } else if (type == 14) { // DISCONNECT
                    break;
                }
            }
        } catch (IOException e) {
            // session ended
        } finally {
            if (registerId != null) {
                sSessions.remove(registerId, s);
            }
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void send(Socket s, int header, byte[] body) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(header);
        int len = body.length;
        do {
            int digit = len % 128;
            len /= 128;
            packet.write(len > 0 ? digit | 0x80 : digit);
        } while (len > 0);
        packet.write(body);
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write(packet.toByteArray());
            out.flush();
        }
    }

    private static String readUTF(byte[] b, int[] idx) {
        int len = (b[idx[0]] & 0xFF) << 8 | (b[idx[0] + 1] & 0xFF);
        String s = new String(b, idx[0] + 2, len, StandardCharsets.UTF_8);
        idx[0] += 2 + len;
        return s;
    }

    private static void writeUTF(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b.length >> 8);
        out.write(b.length);
        out.write(b, 0, b.length);
    }
}
