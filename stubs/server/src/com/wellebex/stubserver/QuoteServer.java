/*
 * Stand-in quote server that the stand-in quote SDK (stubs/armo, com.wellebex.armo) talks to over loopback
 * TCP: one JSON request a line ({"id", "req": {"function", ...}}), one JSON answer a line ({"id", "ret",
 * "body"}). Every answer is computed from stubs/server/data/quotes.txt: the trades of each security are
 * generated deterministically (seeded by code and date) for the last DAYS weekdays, the latest of them
 * up to the minute gone by in its market's sessions; snapshots, order books, trends, klines, ticks,
 * rankings, blocks, quotas and code tables are derived from those trades. The setting
 * -Dstubserver.clock=HH:mm sets the clock to that time of day in every market on the latest weekday,
 * running on from when it is set.
 */
package com.wellebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Binds the loopback port once, loads sessions, zones and securities from the data file, then
 * hands each accepted connection to its own daemon thread, whose serve loop answers line by line
 * through answer while holding the class lock. Answers draw on bars, which caches each security's
 * daily bars and regenerates only the latest day when the count of trading minutes gone by
 * changes, and on day, which returns a cached day of the last five or generates it anew. genDay
 * builds an index or block minute by minute from its members' share-weighted days.
 */
public class QuoteServer {

    public static final int PORT = 18090;
    static final int DAYS = 120;

    /** A security, an index/block (members) or an HK-connect quota (quota > 0). */
    static class Sec {
        int type, lot = 1, quarter, quotaExch, gone = -1;
        String code, name, py;
        double base, eps, vol;
        long shares, floatShares, marker, quota;
        List<Sec> members;
        double[][] bars;

        int exch() {
            return (type >> 8) & 0xFF;
        }
    }

    /** One trade day of a security: minute series (price, volume, money) and trades. */
    static class Day {
        double pre, open, high, low, close, money, buyMoney, sellMoney;
        long vol, inside, outside, current;
        float[] price;
        long[] mvol;
        double[] mmoney;
        List<double[]> ticks = new ArrayList<double[]>();
    }

    private static ServerSocket sSocket;
    private static final List<Sec> sSecs = new ArrayList<Sec>();
    private static final Map<Integer, int[][]> sSessions = new HashMap<Integer, int[][]>();
    private static final Map<Integer, ZoneId> sZones = new HashMap<Integer, ZoneId>();
    private static final Map<String, Day> sDays = new HashMap<String, Day>();
    private static LocalDate[] sDates;
    private static String sClock;
    private static long sClockSet;

    public static synchronized void start() throws IOException {
        if (sSocket != null) {
            return;
        }
        try {
            sSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            return; // another class loader of this JVM (a test sandbox) serves already
        }
        load(new File(StubServer.dataDir(), "quotes.txt"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = sSocket.accept();
                    Thread t = new Thread(() -> serve(socket), "quote-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "quote-server");
        accept.setDaemon(true);
        accept.start();
    }

    private static void load(File file) throws IOException {
        Map<String, Sec> byCode = new HashMap<String, Sec>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("session")) {
                int[][] s = new int[f.length - 3][];
                for (int i = 3; i < f.length; i++) {
                    String[] oc = f[i].split("-");
                    s[i - 3] = new int[]{toMin(Integer.parseInt(oc[0])), toMin(Integer.parseInt(oc[1]))};
                }
                sSessions.put(Integer.parseInt(f[1], 16), s);
                sZones.put(Integer.parseInt(f[1], 16), ZoneId.of(f[2]));
            } else if (f[0].equals("sec") || f[0].equals("idx") || f[0].equals("quota")) {
                Sec s = new Sec();
                s.type = Integer.parseInt(f[1], 16);
                s.code = f[2];
                s.name = f[3];
                if (f[0].equals("quota")) {
                    s.quota = Long.parseLong(f[4]);
                    s.quotaExch = Integer.parseInt(f[5], 16);
                } else if (f[0].equals("sec")) {
                    s.py = f[4];
                    s.lot = Integer.parseInt(f[5]);
                    s.base = Double.parseDouble(f[6]);
                    s.shares = Long.parseLong(f[7]);
                    s.floatShares = Long.parseLong(f[8]);
                    s.eps = Double.parseDouble(f[9]);
                    s.quarter = Integer.parseInt(f[10]);
                    s.marker = Long.parseLong(f[11]);
                    s.vol = Double.parseDouble(f[12]) / 100;
                    byCode.put(s.code, s);
                } else {
                    s.py = f[4];
                    s.base = Double.parseDouble(f[5]);
                    s.members = new ArrayList<Sec>();
                    for (int i = 6; i < f.length; i++) {
                        for (Sec m : sSecs) {
                            boolean all = f[i].startsWith("@") && m.exch() == Integer.parseInt(f[i].substring(1), 16);
                            if (m.members == null && m.quota == 0 && (all || m.code.equals(f[i]))) {
                                s.members.add(m);
                            }
                        }
                    }
                }
                sSecs.add(s);
            }
        }
        LocalDate d = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        sDates = new LocalDate[DAYS];
        for (int i = DAYS - 1; i >= 0; d = d.minusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                sDates[i--] = d;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.add("id", msg.get("id"));
                JsonObject body = null;
                try {
                    if (msg.get("req").isJsonObject()) {
                        synchronized (QuoteServer.class) {
                            body = answer(msg.getAsJsonObject("req"));
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                answer.addProperty("ret", body == null ? -1 : 0);
                answer.add("body", body);
                out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // connection closed by the client
        }
    }

    static JsonObject answer(JsonObject req) {
        String function = req.get("function").getAsString();
        JsonArray data = new JsonArray();
        JsonObject body = new JsonObject();
        body.add("data", data);
        if (function.equals("combo")) {
            JsonArray packets = new JsonArray();
            for (JsonElement p : req.getAsJsonArray("packets")) {
                packets.add(answer(p.getAsJsonObject()));
            }
            body.add("packets", packets);
        } else if (function.equals("fields") || function.equals("realtime")) {
            for (JsonElement c : req.getAsJsonArray("codes")) {
                Sec s = find(c.getAsString());
                if (s != null) {
                    data.add(function.equals("fields") ? fields(s) : realtime(s));
                }
            }
        } else if (function.equals("trend") || function.equals("trend5")) {
            Sec s = find(req.get("code").getAsString());
            if (s != null) {
                data.add(trend(s, req));
            }
        } else if (function.equals("kline")) {
            Sec s = find(req.get("code").getAsString());
            if (s != null) {
                kline(s, req, data);
            }
        } else if (function.equals("tick")) {
            Sec s = find(req.get("code").getAsString());
            List<double[]> ticks = s == null || s.members != null || s.quota > 0 ? new ArrayList<double[]>() : day(s, DAYS - 1).ticks;
            if (s != null) {
                body.add("code", req.get("code"));
            }
            int end = Math.max(0, ticks.size() - req.get("begin").getAsInt());
            for (double[] t : ticks.subList(Math.max(0, end - req.get("count").getAsInt()), end)) {
                data.add(array(t));
            }
        } else if (function.equals("sort") || function.equals("block")) {
            rank(req, function.equals("block"), data);
        } else if (function.equals("init")) {
            for (Sec s : sSecs) {
                if (s.quota == 0 && inMarkets(s, req.getAsJsonArray("markets"))) {
                    JsonObject row = row(s);
                    row.addProperty("name", s.name);
                    row.addProperty("py", s.py);
                    data.add(row);
                }
            }
        } else {
            return null;
        }
        return body;
    }

    // ---- securities and their days -------------------------------------------------------------

    /** "type-code": the code within the type's exchange. */
    static Sec find(String typeCode) {
        int dash = typeCode.indexOf('-');
        int exch = (Integer.parseInt(typeCode.substring(0, dash)) >> 8) & 0xFF;
        for (Sec s : sSecs) {
            if (s.code.equals(typeCode.substring(dash + 1)) && s.exch() == exch) {
                return s;
            }
        }
        return null;
    }

    /** The first security (not a quota) with this code, in any exchange. */
    static Sec byCode(String code) {
        for (Sec s : sSecs) {
            if (s.code.equals(code) && s.quota == 0) {
                return s;
            }
        }
        return null;
    }

    /** Kind 0xFF is all of the exchange; the A-share kind 01 holds the SME board (06) and ChiNext (07) too, which keep their own. */
    static boolean inMarket(Sec s, int market) {
        int kind = s.type & 0xFF;
        return s.quota == 0 && s.exch() == ((market >> 8) & 0xFF) && ((market & 0xFF) == 0xFF || (market & 0xFF) == kind
                || (market & 0xFF) == 1 && (kind == 6 || kind == 7));
    }

    static boolean inMarkets(Sec s, JsonArray markets) {
        for (JsonElement m : markets) {
            if (inMarket(s, m.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    static int toMin(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    static int[][] sessions(Sec s) {
        int[][] sessions = sSessions.get(s.exch());
        return sessions != null ? sessions : sSessions.get(0x11);
    }

    /** Now in the security's market: the real time, or the time the setting stubserver.clock gives. */
    static synchronized LocalDateTime now(Sec s) {
        String clock = System.getProperty("stubserver.clock", "");
        if (clock.isEmpty()) {
            return LocalDateTime.now(sZones.getOrDefault(s.exch(), sZones.get(0x11)));
        }
        if (!clock.equals(sClock)) {
            sClock = clock;
            sClockSet = System.currentTimeMillis();
        }
        return sDates[DAYS - 1].atTime(LocalTime.parse(clock)).plus(System.currentTimeMillis() - sClockSet, ChronoUnit.MILLIS);
    }

    /**
     * Trade state of the security's market now and the trading minutes of the latest day gone by: before
     * the sessions 18 (未开盘), in one 19 (交易中), between two 2 (休市), after them, on a weekend or past the
     * latest day 5 (已收盘). A market whose date is still behind the latest day's (New York while Shanghai's
     * next day has begun) trades the latest day.
     */
    static int[] state(Sec s) {
        LocalDateTime now = now(s);
        int t = now.getHour() * 60 + now.getMinute(), gone = 0, state = 18;
        for (int[] oc : sessions(s)) {
            if (t >= oc[0]) {
                gone += Math.min(t, oc[1]) - oc[0];
                state = t < oc[1] ? 19 : 2;
            }
        }
        return now.toLocalDate().isAfter(sDates[DAYS - 1]) || now.getDayOfWeek().getValue() > 5 || gone == minutes(s) ? new int[]{5, minutes(s)} : new int[]{state, gone};
    }

    /** HHmmss000 of the end of the latest day's last minute gone by, the first open before it. */
    static long time(Sec s) {
        int gone = state(s)[1];
        int m = gone == 0 ? sessions(s)[0][0] : minuteStart(s, gone - 1) + 1;
        return m / 60 * 10000000L + m % 60 * 100000L;
    }

    static int minutes(Sec s) {
        int n = 0;
        for (int[] oc : sessions(s)) {
            n += oc[1] - oc[0];
        }
        return n;
    }

    /** Minute of day at which trading minute m starts. */
    static int minuteStart(Sec s, int m) {
        for (int[] oc : sessions(s)) {
            if (m < oc[1] - oc[0]) {
                return oc[0] + m;
            }
            m -= oc[1] - oc[0];
        }
        return 0;
    }

    /** HHmm label of trading minute m (its end, as trend charts show it). */
    static int label(Sec s, int m) {
        int end = minuteStart(s, m) + 1;
        return end / 60 * 100 + end % 60;
    }

    static int date(int d) {
        return sDates[d].getYear() * 10000 + sDates[d].getMonthValue() * 100 + sDates[d].getDayOfMonth();
    }

    /** Daily bars: open, high, low, close, pre-close, volume, money; the latest day made anew as minutes go by. */
    static synchronized double[][] bars(Sec s) {
        int gone = state(s)[1];
        if (s.bars == null || s.gone != gone) {
            int from = s.bars == null ? 0 : DAYS - 1;
            s.bars = s.bars == null ? new double[DAYS][] : s.bars;
            s.gone = gone;
            for (int d = from; d < DAYS; d++) {
                Day x = genDay(s, d);
                s.bars[d] = new double[]{x.open, x.high, x.low, x.close, x.pre, x.vol, x.money};
                if (d >= DAYS - 5) {
                    sDays.put(s.code + "#" + s.type + "#" + d, x);
                }
            }
        }
        return s.bars;
    }

    static synchronized Day day(Sec s, int d) {
        bars(s);
        Day x = sDays.get(s.code + "#" + s.type + "#" + d);
        return x != null ? x : genDay(s, d);
    }

    /** One price step of the security: 0.001 for a fund (kind 04), 0.01 for the others. */
    static double step(Sec s) {
        return (s.type & 0xFF) == 4 ? 0.001 : 0.01;
    }

    /** A price in the security's steps. */
    static double round(Sec s, double price) {
        double steps = Math.round(1 / step(s));
        return Math.max(1 / steps, Math.round(price * steps) / steps);
    }

    static Day genDay(Sec s, int d) {
        Day x = new Day();
        x.pre = x.open = d == 0 ? s.base : s.bars[d - 1][3];
        int n = d == DAYS - 1 ? s.gone : minutes(s);
        for (int i = 0; d == DAYS - 1 && s.members != null && i < s.members.size(); i++) {
            n = Math.min(n, day(s.members.get(i), d).price.length);
        }
        x.price = new float[n];
        x.mvol = new long[n];
        x.mmoney = new double[n];
        double last = x.pre;
        if (s.members != null) {
            double divisor = 0;
            Day[] days = new Day[s.members.size()];
            for (int i = 0; i < days.length; i++) {
                days[i] = day(s.members.get(i), d);
                divisor += s.members.get(i).shares * s.members.get(i).base;
            }
            for (int m = 0; m < n; m++) {
                double value = 0;
                for (int i = 0; i < days.length; i++) {
                    value += s.members.get(i).shares * days[i].price[m];
                    x.mvol[m] += days[i].mvol[m];
                    x.mmoney[m] += days[i].mmoney[m];
                }
                last = value / divisor * s.base;
                x.price[m] = (float) last;
                x.vol += x.mvol[m];
                x.money += x.mmoney[m];
            }
            x.open = n > 0 ? x.price[0] : x.open;
        } else if (s.quota == 0) {
            Random r = new Random(s.code.hashCode() * 1000003L + sDates[d].toEpochDay());
            double sigma = s.vol / Math.sqrt(minutes(s));
            for (int m = 0; m < n; m++) {
                int trades = 1 + r.nextInt(3);
                for (int t = 0; t < trades; t++) {
                    double p = round(s, last * (1 + r.nextGaussian() * (m + t == 0 ? s.vol / 3 : sigma)));
                    long v = s.lot * (1 + (long) r.nextInt(s.lot > 1 ? 50 : 500));
                    int flag = p >= last ? 1 : 2;
                    int time = minuteStart(s, m) / 60 * 10000 + minuteStart(s, m) % 60 * 100 + (t * 20 + r.nextInt(20));
                    x.ticks.add(new double[]{m + 2, p, v, flag, time});
                    if (m + t == 0) {
                        x.open = p;
                    }
                    if (flag == 1) {
                        x.outside += v;
                        x.buyMoney += p * v;
                    } else {
                        x.inside += v;
                        x.sellMoney += p * v;
                    }
                    x.mvol[m] += v;
                    x.mmoney[m] += p * v;
                    x.current = v;
                    last = p;
                }
                x.price[m] = (float) last;
                x.vol += x.mvol[m];
                x.money += x.mmoney[m];
            }
        }
        x.close = last;
        x.high = x.low = x.open;
        for (float p : x.price) {
            x.high = Math.max(x.high, p);
            x.low = Math.min(x.low, p);
        }
        return x;
    }

    // ---- answers ---------------------------------------------------------------------------------

    static JsonObject row(Sec s) {
        JsonObject row = new JsonObject();
        row.addProperty("type", s.type);
        row.addProperty("code", s.code);
        return row;
    }

    static JsonArray array(double... values) {
        JsonArray a = new JsonArray();
        for (double v : values) {
            a.add(v);
        }
        return a;
    }

    /** Share units the SDK reports capitals in: 10,000 shares, a million for HK. */
    static double shareUnit(Sec s) {
        return (s.type & 0xF000) == 0x2000 ? 1e6 : 1e4;
    }

    /** Average volume a trading minute of the five days before the latest. */
    static long fiveDayVol(Sec s) {
        long sum = 0;
        for (int d = DAYS - 6; d < DAYS - 1; d++) {
            sum += (long) bars(s)[d][5];
        }
        return sum / 5 / minutes(s);
    }

    /**
     * Open interest (持仓量) of a futures contract after the latest day: the open contracts of its line (the
     * total shares field) plus the day's buyer-initiated less seller-initiated contracts; 0 for other securities.
     */
    static long openInterest(Sec s) {
        if ((s.type & 0xF000) != 0x4000) {
            return 0;
        }
        Day x = day(s, DAYS - 1);
        return Math.max(0, s.shares + (x.outside - x.inside) / s.lot);
    }

    static double change(Sec s) {
        double[] bar = bars(s)[DAYS - 1];
        return bar[4] == 0 ? 0 : (bar[3] - bar[4]) / bar[4];
    }

    static JsonObject fields(Sec s) {
        JsonObject row = row(s);
        row.addProperty("name", s.name);
        row.addProperty("marker", s.marker);
        row.addProperty("time", time(s));
        if (s.quota > 0) {
            return row;
        }
        row.addProperty("pre", bars(s)[DAYS - 1][4]);
        row.addProperty("fiveDayVol", fiveDayVol(s));
        row.addProperty("capA", s.floatShares / shareUnit(s));
        row.addProperty("capB", 0);
        row.addProperty("capTotal", s.shares / shareUnit(s));
        row.addProperty("eps", s.eps);
        row.addProperty("quarter", s.quarter);
        if (s.members != null) {
            int[] counts = new int[3];
            List<Sec> sorted = new ArrayList<Sec>(s.members);
            for (Sec m : sorted) {
                counts[change(m) > 0 ? 0 : change(m) < 0 ? 1 : 2]++;
            }
            sorted.sort(Comparator.comparingDouble(QuoteServer::change).reversed());
            row.add("counts", array(counts[0], counts[1], counts[2]));
            JsonArray up = new JsonArray();
            JsonArray down = new JsonArray();
            for (int i = 0; i < Math.min(3, sorted.size()); i++) {
                up.add(leader(sorted.get(i)));
                down.add(leader(sorted.get(sorted.size() - 1 - i)));
            }
            row.add("up", up);
            row.add("down", down);
        }
        return row;
    }

    static JsonObject leader(Sec m) {
        JsonObject row = row(m);
        row.addProperty("name", m.name);
        row.addProperty("last", bars(m)[DAYS - 1][3]);
        row.addProperty("pre", bars(m)[DAYS - 1][4]);
        return row;
    }

    /** Remaining quota: daily quota less today's net buying of the connect stocks it pays for. */
    static long remainingQuota(Sec q) {
        double netBuy = 0;
        for (Sec s : sSecs) {
            if (s.members == null && s.quota == 0 && s.exch() == q.quotaExch && (s.marker & 2) != 0) {
                Day x = day(s, DAYS - 1);
                netBuy += x.buyMoney - x.sellMoney;
            }
        }
        return q.quota - Math.max(0, Math.round(netBuy));
    }

    static JsonObject realtime(Sec s) {
        JsonObject row = row(s);
        int[] state = state(s);
        row.addProperty("state", state[0]);
        row.addProperty("minute", state[1]);
        row.addProperty("hand", s.lot);
        JsonArray bids = new JsonArray();
        JsonArray asks = new JsonArray();
        row.add("bids", bids);
        row.add("asks", asks);
        if (s.quota > 0) {
            row.addProperty("oi", remainingQuota(s));
            return row;
        }
        Day x = day(s, DAYS - 1);
        row.addProperty("oi", openInterest(s));
        row.addProperty("open", x.open);
        row.addProperty("last", x.close);
        row.addProperty("high", x.high);
        row.addProperty("low", x.low);
        row.addProperty("avg", x.vol == 0 ? x.close : x.money / x.vol);
        row.addProperty("current", x.current);
        row.addProperty("close", x.close);
        row.addProperty("vol", x.vol);
        row.addProperty("money", x.money);
        row.addProperty("inside", x.inside);
        row.addProperty("outside", x.outside);
        if (s.members == null) {
            long[] book = book(s);
            // levels one price step apart
            for (int i = 0; i < 10; i++) {
                bids.add(array(round(s, x.close - step(s) * (i + 1)), book[i]));
                asks.add(array(round(s, x.close + step(s) * (i + 1)), book[10 + i]));
            }
        }
        return row;
    }

    /** Order book left at the close: bid counts then ask counts, in lots. */
    static long[] book(Sec s) {
        Random r = new Random(s.code.hashCode() + (long) date(DAYS - 1));
        long[] book = new long[20];
        for (int i = 0; i < 20; i++) {
            book[i] = 1 + r.nextInt(500);
        }
        return book;
    }

    static JsonObject trend(Sec s, JsonObject req) {
        JsonObject row = row(s);
        int crc = (s.code + date(DAYS - 1)).hashCode() & 0x7fffffff;
        boolean five = req.get("function").getAsString().equals("trend5");
        int time = five || crc != req.get("crc").getAsInt() ? 0 : req.get("time").getAsInt();
        row.addProperty("date", date(DAYS - 1));
        row.addProperty("crc", crc);
        JsonArray days = new JsonArray();
        int first = five ? Math.max(0, DAYS - req.get("count").getAsInt()) : DAYS - 1;
        for (int d = first; d < DAYS; d++) {
            Day x = day(s, d);
            JsonArray points = new JsonArray();
            long cumVol = 0;
            double cumMoney = 0, cumPrice = 0;
            for (int m = 0; m < x.price.length; m++) {
                cumVol += x.mvol[m];
                cumMoney += x.mmoney[m];
                cumPrice += x.price[m];
                double avg = s.members != null || cumVol == 0 ? cumPrice / (m + 1) : cumMoney / cumVol;
                if (label(s, m) >= time) {
                    // 5-day points and the first point of a trend carry the volume so far, later points their own
                    points.add(array(label(s, m), x.price[m], avg, five || points.size() == 0 ? cumVol : x.mvol[m], x.mmoney[m]));
                }
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date(d));
            day.add("points", points);
            days.add(day);
        }
        row.add("days", days);
        return row;
    }

    /** Bars of a period (SDK code), ascending: key, open, high, low, close, pre-close, volume, money. */
    static void kline(Sec s, JsonObject req, JsonArray data) {
        int period = req.get("period").getAsInt();
        int minutes = period == 192 ? 1 : period == 48 ? 5 : period == 64 ? 15 : period == 96 ? 30 : period == 112 ? 60 : 0;
        long anchor = req.get("date").getAsLong() * (minutes > 0 ? 10000 : 1) + (minutes > 0 ? req.get("time").getAsLong() : 0);
        boolean newer = req.get("dir").getAsInt() == 2;
        int count = req.get("count").getAsInt();
        int begin = req.get("begin").getAsInt();
        List<double[]> bars = new ArrayList<double[]>();
        if (minutes == 0) {
            Map<Integer, double[]> groups = new LinkedHashMap<Integer, double[]>();
            for (int d = 0; d < DAYS; d++) {
                double[] b = bars(s)[d];
                int group = period == 128 ? sDates[d].get(IsoFields.WEEK_BASED_YEAR) * 100 + sDates[d].get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                        : period == 144 ? date(d) / 100 : date(d);
                double[] g = groups.get(group);
                if (g == null) {
                    groups.put(group, new double[]{date(d), b[0], b[1], b[2], b[3], b[4], b[5], b[6]});
                } else {
                    g[0] = date(d);
                    g[2] = Math.max(g[2], b[1]);
                    g[3] = Math.min(g[3], b[2]);
                    g[4] = b[3];
                    g[6] += b[5];
                    g[7] += b[6];
                }
            }
            bars.addAll(groups.values());
        } else {
            for (int d = DAYS - 1; d >= 0; d--) {
                Day x = day(s, d);
                List<double[]> dayBars = new ArrayList<double[]>();
                double pre = x.pre;
                for (int m = 0; m < x.price.length; m += minutes) {
                    double open = m == 0 ? x.open : x.price[m - 1];
                    // keyed by the end of its period, also while it grows
                    double[] bar = {date(d) * 10000L + label(s, Math.min(m + minutes, minutes(s)) - 1), open, open, open, 0, pre, 0, 0};
                    for (int k = m; k < Math.min(m + minutes, x.price.length); k++) {
                        bar[2] = Math.max(bar[2], x.price[k]);
                        bar[3] = Math.min(bar[3], x.price[k]);
                        bar[4] = pre = x.price[k];
                        bar[6] += x.mvol[k];
                        bar[7] += x.mmoney[k];
                    }
                    dayBars.add(bar);
                }
                bars.addAll(0, dayBars);
                int older = 0;
                for (double[] b : bars) {
                    older += anchor == 0 || b[0] < anchor ? 1 : 0;
                }
                if (!bars.isEmpty() && (newer ? bars.get(0)[0] <= anchor : older >= count + begin)) {
                    break;
                }
            }
        }
        List<double[]> chosen = new ArrayList<double[]>();
        for (double[] b : bars) {
            if (anchor == 0 || (newer ? b[0] > anchor : b[0] < anchor)) {
                chosen.add(b);
            }
        }
        int from = newer ? 0 : Math.max(0, chosen.size() - begin - count);
        int to = newer ? Math.min(count, chosen.size()) : Math.max(0, chosen.size() - begin);
        for (double[] b : chosen.subList(from, Math.max(from, to))) {
            // intraday keys go out as yyMMddHHmm
            b[0] = minutes > 0 ? (long) b[0] / 10000 % 1000000 * 10000 + (long) b[0] % 10000 : b[0];
            data.add(array(b));
        }
    }

    /** Snapshot value of a sort column (the SDK's sort ids); text columns sort by their text. */
    static Comparable<?> value(Sec s, int seq) {
        if (seq == 10058) {
            return s.code;
        } else if (seq == 10047) {
            return s.name;
        }
        double[] bar = bars(s)[DAYS - 1];
        Day x = day(s, DAYS - 1);
        double pre = bar[4], last = bar[3];
        long[] book = s.members == null ? book(s) : new long[20];
        long bid = 0, ask = 0;
        for (int i = 0; i < 10; i++) {
            bid += book[i];
            ask += book[10 + i];
        }
        double v;
        switch (seq) {
            case 10049: v = last; break;
            case 10048: v = bar[0]; break;
            case 10059: case 10173: v = pre; break;
            case 10069: v = x.vol == 0 ? last : x.money / x.vol; break;
            case 10053: v = bar[1]; break;
            case 10054: v = bar[2]; break;
            case 10070: v = (bar[1] - bar[2]) / pre; break;
            case 10071: v = bid + ask == 0 ? 0 : (bid - ask) / (double) (bid + ask); break;
            case 10072: v = bid - ask; break;
            case 10060: v = fiveDayVol(s) == 0 || s.gone == 0 ? 0 : x.vol / (double) s.gone / fiveDayVol(s); break;
            case 10122: v = s.floatShares == 0 ? 0 : x.vol / (double) s.floatShares; break;
            case 10050: v = last - pre; break;
            case 10067: v = x.money; break;
            case 10171: v = x.vol; break;
            case 10124: v = s.eps <= 0 ? -1 : last / s.eps * s.quarter / 4; break;
            case 10068: v = x.price.length == 0 ? 0 : (last - x.price[Math.max(0, x.price.length - 6)]) / pre; break;
            case 10065: v = x.inside; break;
            case 10066: v = x.outside; break;
            case 10172: v = openInterest(s); break;
            case 10182: v = 0; break;
            default: v = change(s); break;
        }
        return v;
    }

    /** A ranked row: the fields the SDK's sort packet carries, by field tag, as text. */
    static JsonObject rankRow(Sec s) {
        double[] bar = bars(s)[DAYS - 1];
        Day x = day(s, DAYS - 1);
        JsonObject row = row(s);
        JsonObject f = new JsonObject();
        f.addProperty("1", s.name);
        f.addProperty("2", Math.round(bar[4] * 1000));
        f.addProperty("77", Math.round(bar[4] * 1000));
        f.addProperty("7", s.quarter);
        f.addProperty("8", s.shares / shareUnit(s));
        f.addProperty("12", 0);
        f.addProperty("14", s.floatShares / shareUnit(s));
        f.addProperty("40", s.eps);
        f.addProperty("46", Math.round(bar[0] * 1000));
        f.addProperty("47", Math.round(bar[1] * 1000));
        f.addProperty("48", Math.round(bar[2] * 1000));
        f.addProperty("49", Math.round(bar[3] * 1000));
        f.addProperty("78", Math.round(bar[3] * 1000));
        f.addProperty("79", Math.round(bar[3] * 1000));
        f.addProperty("50", x.vol);
        f.addProperty("51", x.money);
        f.addProperty("72", s.lot);
        f.addProperty("93", time(s));
        f.addProperty("98", openInterest(s));
        f.addProperty("100", x.outside);
        f.addProperty("101", x.inside);
        if (s.members != null) {
            JsonArray counts = fields(s).getAsJsonArray("counts");
            f.addProperty("108", counts.get(0).getAsInt());
            f.addProperty("109", counts.get(1).getAsInt());
            f.addProperty("110", counts.get(2).getAsInt());
        }
        row.add("fields", f);
        return row;
    }

    /**
     * Sort: the securities of a market type (or the given codes), filtered by special marker, sorted and
     * windowed. Block: the members of the requested block, or the blocks holding the requested stock.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void rank(JsonObject req, boolean block, JsonArray data) {
        int market = req.get("market").getAsInt();
        long marker = req.get("marker").getAsLong();
        List<Sec> list = new ArrayList<Sec>();
        JsonArray codes = req.getAsJsonArray("codes");
        for (JsonElement c : codes) {
            Sec s = find(c.getAsString());
            if (s != null && !block) {
                list.add(s);
            } else if (s != null && s.members != null) {
                list.addAll(s.members);
            } else if (s != null) {
                for (Sec b : sSecs) {
                    if (b.members != null && b.members.contains(s) && (b.type >> 12) == 5) {
                        list.add(b);
                    }
                }
            }
        }
        if (codes.size() == 0) {
            for (Sec s : sSecs) {
                if (inMarket(s, market) && (marker == 0 || (s.marker & marker) != 0)) {
                    list.add(s);
                }
            }
        }
        int seq = req.get("seq").getAsInt();
        Comparator<Sec> order = Comparator.comparing(s -> (Comparable) value(s, seq));
        list.sort(req.get("order").getAsInt() == 1 ? order.reversed() : order);
        int begin = Math.min(list.size(), req.get("begin").getAsInt());
        for (Sec s : list.subList(begin, Math.min(list.size(), begin + req.get("count").getAsInt()))) {
            data.add(rankRow(s));
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("quote server on 127.0.0.1:" + PORT + ", " + sSecs.size() + " securities, days "
                + Arrays.asList(sDates[0], sDates[DAYS - 1]));
    }
}
