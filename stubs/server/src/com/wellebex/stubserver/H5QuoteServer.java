/*
 * Stand-in H5 quote session server (loopback TCP) for ConnectionManager and com.wellebex.message.net.
 * Each frame: a 15-byte little-endian header (flag 1 = message / 2 = template sync, body length,
 * attribute, message id, sequence number; a reply repeats the request's sequence number), then the
 * body. A message body is a header record and a body record: field count, then per field its id and
 * either length + bytes, or (for the template's "seq" fields) record count + records.
 * Answers template sync (data/h5_template.txt, sent when the client's CRC differs), login (1001:
 * session id, auth_string), heartbeat (1003) and market info (2002) from data/markets.json.
 */
package com.wellebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

public class H5QuoteServer {

    public static final int PORT = 18091;
    /** Heartbeats answered so far. */
    public static final AtomicInteger HEARTBEATS = new AtomicInteger();

    private static final AtomicInteger sSessionIds = new AtomicInteger();
    private static final List<Socket> sLinks = new CopyOnWriteArrayList<>();
    private static ServerSocket sServer;

    static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        try {
            sServer = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            return; // another class loader of this JVM (a test sandbox) serves already
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket link = sServer.accept();
                    sLinks.add(link);
                    Thread serve = new Thread(() -> serve(link), "h5-link");
                    serve.setDaemon(true);
                    serve.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "h5-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Closes every client link; the server keeps accepting new ones. */
    public static void closeLinks() throws IOException {
        for (Socket link : sLinks) {
            link.close();
        }
    }

    private static void serve(Socket link) {
        try {
            DataInputStream in = new DataInputStream(link.getInputStream());
            OutputStream out = link.getOutputStream();
            byte[] header = new byte[15];
            while (true) {
                in.readFully(header);
                byte[] body = new byte[readInt(header, 1)];
                in.readFully(body);
                byte[] template = Files.readAllBytes(new File(StubServer.dataDir(), "h5_template.txt").toPath());
                byte[] answer = header[0] == 2 ? sync(template, body) : answer(template, body);
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(header[0]);
                writeInt(frame, answer.length);
                frame.write(header, 5, 10);
                frame.write(answer);
                out.write(frame.toByteArray());
            }
        } catch (IOException e) {
            // the link was closed
        } finally {
            sLinks.remove(link);
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] sync(byte[] template, byte[] clientCrc) {
        CRC32 crc = new CRC32();
        crc.update(template);
        return String.valueOf(crc.getValue()).equals(new String(clientCrc, StandardCharsets.UTF_8)) ? new byte[0] : template;
    }

    private static byte[] answer(byte[] template, byte[] request) throws IOException {
        Set<Integer> sequences = new HashSet<>();
        for (String line : new String(template, StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length > 2 && "seq".equals(parts[2])) {
                sequences.add(Integer.valueOf(parts[0]));
            }
        }
        int[] pos = {0};
        Map<Integer, Object> head = read(request, pos, Set.of());
        Map<Integer, Object> body = read(request, pos, sequences);
        int func = Integer.parseInt(text(head, 3));
        Map<Integer, Object> answerHead = new LinkedHashMap<>();
        answerHead.put(1, "1");
        answerHead.put(2, text(head, 2));
        answerHead.put(3, String.valueOf(func));
        Map<Integer, Object> answer = new LinkedHashMap<>();
        // Any login succeeds in this stub: no field of the request body is checked. Each login
        // gets a new id from a counter, and the rights string grants level 1 for every market in
        // the data, unlike a real login service, which checks the credentials before granting
        // anything.
        if (func == 1001) {
            String sessionId = "h5-" + sSessionIds.incrementAndGet();
            StringBuilder auth = new StringBuilder();
            for (JsonElement market : markets()) {
                auth.append(auth.length() > 0 ? "," : "").append(market.getAsJsonObject().get("code").getAsString()).append("L1");
            }
            answer.put(8, sessionId);
            answer.put(25, auth.toString());
        } else if (func == 1003) {
            HEARTBEATS.incrementAndGet();
        } else if (func == 2002) {
            answer.put(30065, marketInfo(body.get(30065)));
        } else {
            answerHead.put(5, "1");
            answerHead.put(6, "unknown function " + func);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, answerHead);
        write(out, answer);
        return out.toByteArray();
    }

    /** One record per requested market the data holds (all markets when none is named). */
    @SuppressWarnings("unchecked")
    private static List<Map<Integer, Object>> marketInfo(Object request) throws IOException {
        Set<String> wanted = new HashSet<>();
        if (request instanceof List) {
            for (Map<Integer, Object> record : (List<Map<Integer, Object>>) request) {
                wanted.add(text(record, 20018));
            }
        }
        List<Map<Integer, Object>> records = new ArrayList<>();
        for (JsonElement element : markets()) {
            JsonObject market = element.getAsJsonObject();
            String code = market.get("code").getAsString();
            if (!wanted.isEmpty() && !wanted.contains(code)) {
                continue;
            }
            TimeZone zone = TimeZone.getTimeZone(market.get("timezoneCode").getAsString());
            Calendar day = Calendar.getInstance(zone);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setTimeZone(zone);
            String marketDate = format.format(day.getTime());
            // the trade date is the last weekday up to today
            while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            // Holidays are not skipped, only weekends, so on a weekday exchange holiday this stub
            // still reports that day as the trade date, unlike a real exchange calendar, which
            // skips the closed day.
            String tradeDate = format.format(day.getTime());
            Map<Integer, Object> record = new LinkedHashMap<>();
            record.put(20018, code);
            record.put(20019, market.get("name").getAsString());
            record.put(230, marketDate);
            record.put(75, tradeDate);
            record.put(20021, market.get("summerTime").getAsString());
            record.put(20020, market.get("timezone").getAsString());
            record.put(71, market.get("pricePrecision").getAsString());
            record.put(128, zone.getID());
            record.put(20337, market.get("delayMins").getAsString());
            List<Map<Integer, Object>> types = new ArrayList<>();
            for (JsonElement t : market.getAsJsonArray("types")) {
                JsonObject type = t.getAsJsonObject();
                Map<Integer, Object> typeRecord = new LinkedHashMap<>();
                typeRecord.put(167, type.get("code").getAsString());
                typeRecord.put(20023, type.get("name").getAsString());
                typeRecord.put(20024, type.get("priceUnit").getAsString());
                typeRecord.put(71, type.get("pricePrecision").getAsString());
                typeRecord.put(75, tradeDate);
                List<Map<Integer, Object>> sessions = new ArrayList<>();
                for (JsonElement s : type.getAsJsonArray("sessions")) {
                    Map<Integer, Object> session = new LinkedHashMap<>();
                    session.put(20026, s.getAsJsonArray().get(0).getAsString());
                    session.put(20027, s.getAsJsonArray().get(1).getAsString());
                    sessions.add(session);
                }
                typeRecord.put(20025, sessions);
                types.add(typeRecord);
            }
            record.put(20022, types);
            records.add(record);
        }
        return records;
    }

    private static JsonArray markets() throws IOException {
        String json = new String(Files.readAllBytes(new File(StubServer.dataDir(), "markets.json").toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("markets");
    }

    private static String text(Map<Integer, Object> record, int field) {
        Object value = record.get(field);
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : "";
    }

    private static Map<Integer, Object> read(byte[] data, int[] pos, Set<Integer> sequences) {
        Map<Integer, Object> record = new LinkedHashMap<>();
        int count = readInt(data, pos[0]);
        pos[0] += 4;
        for (int f = 0; f < count; f++) {
            int id = readInt(data, pos[0]);
            int n = readInt(data, pos[0] + 4);
            pos[0] += 8;
            if (sequences.contains(id)) {
                List<Map<Integer, Object>> records = new ArrayList<>();
                for (int r = 0; r < n; r++) {
                    records.add(read(data, pos, sequences));
                }
                record.put(id, records);
            } else {
                byte[] value = new byte[n];
                System.arraycopy(data, pos[0], value, 0, n);
                pos[0] += n;
                record.put(id, value);
            }
        }
        return record;
    }

    @SuppressWarnings("unchecked")
    private static void write(ByteArrayOutputStream out, Map<Integer, Object> record) {
        writeInt(out, record.size());
        for (Map.Entry<Integer, Object> field : record.entrySet()) {
            writeInt(out, field.getKey());
            if (field.getValue() instanceof List) {
                List<Map<Integer, Object>> records = (List<Map<Integer, Object>>) field.getValue();
                writeInt(out, records.size());
                for (Map<Integer, Object> r : records) {
                    write(out, r);
                }
            } else {
                byte[] value = field.getValue().toString().getBytes(StandardCharsets.UTF_8);
                writeInt(out, value.length);
                out.write(value, 0, value.length);
            }
        }
    }

    private static int readInt(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16 | (data[at + 3] & 0xff) << 24;
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }
}
