/*
 * Part of the stand-in server program: the info service of the stock pages (the app's settings
 * hlqb_info_server_path_*). GET with "Authorization: Bearer <token>" (a token of Backend's
 * /oauth2/token), JSON replies:
 *   /info/news?function_id=20103001|20103004&prod_code&page_no&page_count   news / research reports of a
 *       security: {"data":[{"<function_id>":[{"<prod_code>":[{id,date,title,media,stock_code}]}]}]}, none for a code
 *       not in the data; any other function_id lists the news of all securities: {"data":[{"<function_id>":[...]}]}
 *   /info/v3/notices?symbols&page_no&page_count     notices of a security: {"data":[{id,date,title,media,prod_code,type}]}
 *   /info/query/f10_titles?code, /info/query/f10?code&filepk   F10 chapters {title, filepk} / ["text"]
 *   /info/query/us_company?code, /info/query/us_finance?code   rows [{name, value}] / reports [[rows]]
 *   /info/query/future_contract?code   a futures contract's fields {"data":{"<name>":"<value>"}}
 *   /info/query/fund_all_netvalue?en_prod_code&page_no&page_count   daily unit net values {date, unit_net_value}
 *   /info/query/fund_flow?en_prod_code   {"data":{"fundflow":{"fields":[...], "<code>":[[date, in, out, net]]}}}
 * and, without a token, /info/query/info_detail?id (an HTML page of one item) and fund_all_netvalue. Notices, reports and news
 * articles come from data/info/info.txt; every security also has a daily market review as news, and
 * F10, company and finance data, net values and money flows are computed from the quote server's
 * securities and trades (data/quotes.txt).
 */
package com.wellebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class InfoServer {

    /** One info item: kind news / notice / report. */
    static class Item {
        String id, kind, date, code, media, title, content;
    }

    private static List<Item> sFileItems;
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static void register(HttpServer http, final File dataDir) {
        http.createContext("/info/", exchange -> {
            Map<String, String> q = query(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/info_detail")) {
                Item item = find(dataDir, q.get("id"));
                StaticFiles.reply(exchange, item == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + item.title
                        + "</title></head><body><h3>" + item.title + "</h3><p>" + item.date + " " + item.media + "</p><p>"
                        + item.content + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            // the landscape chart page asks for net values without a token
            if (!path.endsWith("/fund_all_netvalue") && (!auth.startsWith("Bearer ") || !Backend.TOKENS.contains(auth.substring(7)))) {
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            JsonObject reply = new JsonObject();
            String code = q.getOrDefault("code", q.getOrDefault("en_prod_code", q.getOrDefault("prod_code", q.get("symbols"))));
            QuoteServer.Sec s = code == null ? null : sec(dataDir, code);
            int page = Integer.parseInt(q.getOrDefault("page_no", "1")), count = Integer.parseInt(q.getOrDefault("page_count", "15"));
            if (path.endsWith("/news")) {
                String func = q.getOrDefault("function_id", "");
                boolean stock = func.equals("20103001") || func.equals("20103004");
                // a stock's list holds that code's items only (none for a code the data doesn't know)
                JsonArray items = page(stock && s == null ? new ArrayList<>() : items(dataDir, func.equals("20103004") ? "report" : "news", stock ? s : null), page, count);
                JsonObject byCode = new JsonObject();
                byCode.add(String.valueOf(code), items);
                JsonArray wrapped = new JsonArray();
                wrapped.add(byCode);
                JsonObject byFunc = new JsonObject();
                byFunc.add(func, stock ? wrapped : items);
                reply.add("data", one(byFunc));
            } else if (path.endsWith("/notices")) {
                reply.add("data", page(s == null ? new ArrayList<>() : items(dataDir, "notice", s), page, count));
            } else if (s == null) {
                reply.addProperty("error_no", "-1");
                reply.addProperty("error_info", "unknown code " + code);
            } else if (path.endsWith("/f10_titles")) {
                JsonArray titles = new JsonArray();
                String[] names = {"公司概况", "股本结构", "行情统计"};
                for (int i = 0; i < names.length; i++) {
                    JsonObject title = new JsonObject();
                    title.addProperty("title", names[i]);
                    title.addProperty("filepk", String.valueOf(i + 1));
                    titles.add(title);
                }
                reply.add("data", titles);
            } else if (path.endsWith("/f10")) {
                StringBuilder text = new StringBuilder();
                for (String[] row : f10(s, Integer.parseInt(q.getOrDefault("filepk", "1")))) {
                    text.append(row[0]).append("：").append(row[1]).append('\n');
                }
                JsonArray texts = new JsonArray();
                texts.add(text.toString().trim());
                reply.add("data", texts);
            } else if (path.endsWith("/us_company")) {
                reply.add("data", rows(f10(s, 1), f10(s, 2)));
            } else if (path.endsWith("/us_finance")) {
                // There is only one report, built from the security line's earnings per share and
                // quarter, with P/E and market value taken from the last bar's close. It is not a
                // filed financial statement as a real finance query would return.
                double[] bar = QuoteServer.bars(s)[QuoteServer.DAYS - 1];
                JsonArray reports = new JsonArray();
                reports.add(rows(new String[][]{{"报告期", s.quarter + "季度"}, {"每股收益", String.format(Locale.US, "%.2f", s.eps)},
                        {"市盈率", s.eps == 0 ? "--" : String.format(Locale.US, "%.2f", bar[3] / s.eps)},
                        {"总市值", String.format(Locale.US, "%.2f亿", bar[3] * s.shares / 1e8)}}));
                reply.add("data", reports);
            } else if (path.endsWith("/future_contract")) {
                reply.add("data", contract(s));
            } else if (path.endsWith("/fund_all_netvalue")) {
                JsonArray values = new JsonArray();
                // Unit net values are the security's daily closing prices, whereas a real fund's
                // unit net value is computed from its holdings and need not match its trading
                // price.
                for (int d = Math.max(0, QuoteServer.DAYS - page * count); d < QuoteServer.DAYS - (page - 1) * count; d++) {
                    JsonObject value = new JsonObject();
                    value.addProperty("date", String.valueOf(QuoteServer.date(d)));
                    value.addProperty("unit_net_value", String.format(Locale.US, "%.4f", QuoteServer.bars(s)[d][3]));
                    values.add(value);
                }
                reply.add("data", values);
            } else if (path.endsWith("/fund_flow")) {
                JsonObject flow = new JsonObject();
                JsonArray fields = new JsonArray();
                for (String field : new String[]{"日期", "流入", "流出", "净流入"}) {
                    fields.add(field);
                }
                flow.add("fields", fields);
                JsonArray series = new JsonArray();
                for (int d = QuoteServer.DAYS - 5; d < QuoteServer.DAYS; d++) {
                    QuoteServer.Day day = QuoteServer.day(s, d);
                    JsonArray row = new JsonArray();
                    row.add(String.valueOf(QuoteServer.date(d)));
                    row.add(Math.round(day.buyMoney));
                    row.add(Math.round(day.sellMoney));
                    row.add(Math.round(day.buyMoney - day.sellMoney));
                    series.add(row);
                }
                flow.add(code, series);
                JsonObject data = new JsonObject();
                data.add("fundflow", flow);
                reply.add("data", data);
            }
            StaticFiles.reply(exchange, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** A security by its code (index and block codes as the quote server knows them). */
    static synchronized QuoteServer.Sec sec(File dataDir, String code) throws IOException {
        if (TYPES.isEmpty()) {
            for (String line : Files.readAllLines(new File(dataDir, "quotes.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s+");
                if (f[0].equals("sec") || f[0].equals("idx")) {
                    TYPES.put(f[2], Integer.parseInt(f[1], 16));
                }
            }
        }
        Integer type = TYPES.get(code);
        return type == null ? null : QuoteServer.find(type + "-" + code);
    }

    /** F10 chapter: 1 company, 2 capital, 3 price statistics of the last DAYS trade days. */
    private static String[][] f10(QuoteServer.Sec s, int chapter) {
        if (chapter == 1) {
            return new String[][]{{"公司名称", s.name}, {"证券代码", s.code}, {"每股收益", String.format(Locale.US, "%.2f（%d季度）", s.eps, s.quarter)}};
        } else if (chapter == 2) {
            return new String[][]{{"总股本", String.format(Locale.US, "%.2f亿股", s.shares / 1e8)},
                    {"流通股", String.format(Locale.US, "%.2f亿股", s.floatShares / 1e8)},
                    {"流通比例", String.format(Locale.US, "%.1f%%", s.shares == 0 ? 0 : 100.0 * s.floatShares / s.shares)}};
        }
        double[][] bars = QuoteServer.bars(s);
        double high = 0, low = Double.MAX_VALUE;
        for (double[] bar : bars) {
            high = Math.max(high, bar[1]);
            low = Math.min(low, bar[2]);
        }
        return new String[][]{{"区间最高", String.format(Locale.US, "%.2f", high)}, {"区间最低", String.format(Locale.US, "%.2f", low)},
                {"区间涨跌幅", String.format(Locale.US, "%.2f%%", (bars[bars.length - 1][3] / bars[0][4] - 1) * 100)}};
    }

    /**
     * A futures contract from its line: multiplier (the line's lot), delivery month from the code's YYMM, last
     * trading day the third Friday of that month, trading hours (the sessions), open interest.
     */
    private static JsonObject contract(QuoteServer.Sec s) {
        String yymm = s.code.replaceAll("\\D", "");
        LocalDate month = LocalDate.of(2000 + Integer.parseInt(yymm.substring(0, 2)), Integer.parseInt(yymm.substring(2)), 1);
        StringBuilder hours = new StringBuilder();
        for (int[] oc : QuoteServer.sessions(s)) {
            hours.append(String.format(Locale.US, "%02d:%02d-%02d:%02d ", oc[0] / 60, oc[0] % 60, oc[1] / 60, oc[1] % 60));
        }
        JsonObject rows = new JsonObject();
        rows.addProperty("合约代码", s.code);
        rows.addProperty("合约名称", s.name);
        rows.addProperty("合约乘数", "每点" + s.lot + "元");
        rows.addProperty("交割月份", String.format(Locale.US, "%d年%02d月", month.getYear(), month.getMonthValue()));
        // The last trading day here is always the third Friday of the delivery month, for every
        // contract, whereas real futures contracts follow their own exchange's expiry rule.
        rows.addProperty("最后交易日", month.with(TemporalAdjusters.dayOfWeekInMonth(3, DayOfWeek.FRIDAY)).toString());
        rows.addProperty("交易时间", hours.toString().trim());
        rows.addProperty("持仓量", String.valueOf(QuoteServer.openInterest(s)));
        return rows;
    }

    private static JsonArray rows(String[][]... groups) {
        JsonArray rows = new JsonArray();
        for (String[][] group : groups) {
            for (String[] r : group) {
                JsonObject row = new JsonObject();
                row.addProperty("name", r[0]);
                row.addProperty("value", r[1]);
                rows.add(row);
            }
        }
        return rows;
    }

    /** Items of a kind, newest first, of one security (null: all): the file's, and for news the reviews of the closed days. */
    private static List<Item> items(File dataDir, String kind, QuoteServer.Sec s) throws IOException {
        List<Item> items = new ArrayList<>();
        for (Item item : fileItems(dataDir)) {
            if (item.kind.equals(kind) && (s == null || item.code.equals(s.code))) {
                items.add(item);
            }
        }
        if (kind.equals("news") && s != null) {
            for (int d = QuoteServer.DAYS - (QuoteServer.state(s)[0] == 5 ? 1 : 2); d >= 0; d--) {
                items.add(review(s, d));
            }
        }
        items.sort((a, b) -> b.date.compareTo(a.date));
        return items;
    }

    /** The market review of a security's trade day d, as a news item. */
    private static Item review(QuoteServer.Sec s, int d) {
        double[] bar = QuoteServer.bars(s)[d];
        Item item = new Item();
        item.id = "r-" + s.type + "-" + s.code + "-" + d;
        item.kind = "news";
        item.code = s.code;
        int date = QuoteServer.date(d);
        item.date = String.format(Locale.US, "%d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
        item.media = "行情回顾";
        double change = bar[4] == 0 ? 0 : (bar[3] / bar[4] - 1) * 100;
        item.title = String.format(Locale.US, "%s%s%.2f%%，收报%.2f", s.name, change >= 0 ? "收涨" : "收跌", Math.abs(change), bar[3]);
        item.content = String.format(Locale.US, "%s今日开盘%.2f，最高%.2f，最低%.2f，收盘%.2f，成交额%.2f亿元。", s.name,
                bar[0], bar[1], bar[2], bar[3], bar[6] / 1e8);
        return item;
    }

    private static synchronized List<Item> fileItems(File dataDir) throws IOException {
        if (sFileItems == null) {
            sFileItems = new ArrayList<>();
            List<String> lines = Files.readAllLines(new File(dataDir, "info/info.txt").toPath(), StandardCharsets.UTF_8);
            for (int i = 0; i < lines.size(); i++) {
                String[] f = lines.get(i).split("\t");
                if (f.length >= 6 && !f[0].startsWith("#")) {
                    Item item = new Item();
                    item.id = "f-" + i;
                    item.kind = f[0];
                    item.date = f[1];
                    item.code = f[2];
                    item.media = f[3];
                    item.title = f[4];
                    item.content = f[5];
                    sFileItems.add(item);
                }
            }
        }
        return sFileItems;
    }

    private static Item find(File dataDir, String id) throws IOException {
        if (id != null && id.startsWith("r-")) {
            String[] f = id.split("-");
            QuoteServer.Sec s = QuoteServer.find(f[1] + "-" + f[2]);
            return s == null ? null : review(s, Integer.parseInt(f[3]));
        }
        for (Item item : fileItems(dataDir)) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** Page page_no (1-based) of page_count items, as the info rows the app parses. */
    private static JsonArray page(List<Item> items, int page, int count) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(items.size(), page * count); i++) {
            Item item = items.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", item.id);
            row.addProperty("date", item.date);
            row.addProperty("title", item.title);
            row.addProperty("media", item.media);
            row.addProperty("stock_code", item.code);
            row.addProperty("prod_code", item.code);
            row.addProperty("type", item.kind);
            rows.add(row);
        }
        return rows;
    }
}
