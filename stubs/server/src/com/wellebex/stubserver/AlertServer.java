/*
 * Part of the stand-in server program: the stock alert ("dog") server. A form POST with user_id to
 * /fstock.front/fstock/analytics/<call>.json answers {"success":"true","data":...}. The signals (stock,
 * pattern, buy/sell, date, user) and each user's chosen pattern and last check date come from
 * data/alerts.json; setSignal and setCheckDate change them for as long as the server runs.
 * getIndexHis and getPatternHis count a stock's past buy points in the quote server's daily bars, the
 * same rule for every pattern (the close crosses above its 5-day average), and the share of them
 * whose close five days later is higher.
 */
package com.wellebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class AlertServer {

    private static JsonObject sData;

    static void register(HttpServer http, final File dataDir) {
        http.createContext("/fstock.front/fstock/analytics/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String call = new File(exchange.getRequestURI().getPath()).getName().replace(".json", "");
            JsonElement data = answer(call, form, dataDir);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", data == null ? "false" : "true");
            reply.add("data", data);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            StaticFiles.reply(exchange, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static synchronized JsonElement answer(String call, Map<String, String> form, File dataDir) throws IOException {
        if (sData == null) {
            sData = JsonParser.parseString(Backend.read(new File(dataDir, "alerts.json"))).getAsJsonObject();
        }
        String userId = form.getOrDefault("user_id", "");
        JsonObject users = sData.getAsJsonObject("users");
        if (!userId.isEmpty() && !users.has(userId)) {
            JsonObject user = new JsonObject();
            user.addProperty("index_pattern", "kdj");
            user.addProperty("checked", "");
            users.add(userId, user);
        }
        JsonObject user = users.getAsJsonObject(userId);
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        int unchecked = 0;
        for (JsonElement element : sData.getAsJsonArray("signals")) {
            JsonObject signal = element.getAsJsonObject();
            if (!userId.equals(signal.get("user_id").getAsString())) {
                continue;
            }
            if (user != null && signal.get("create_date").getAsString().compareTo(user.get("checked").getAsString()) > 0) {
                unchecked++;
            }
            JsonObject item = signal.deepCopy();
            item.remove("user_id");
            if ("getIndexPattern".equals(call)) {
                item = new JsonObject();
                item.addProperty("prod_code", signal.get("stock_code").getAsString() + "." + signal.get("code_type").getAsString());
                item.add("index_pattern", signal.get("index_pattern"));
                item.add("entrust_bs", signal.get("entrust_bs"));
            }
            list.add(item);
        }
        switch (call) {
            case "getIndexPattern":
                return list;
            case "getPiStock":
                return user == null ? null : list;
            case "getUnCheckNum":
                data.addProperty("count", String.valueOf(unchecked));
                return user == null ? null : data;
            case "getSignal":
                return user == null ? null : user;
            case "setSignal":
            case "setCheckDate":
                if (user == null) {
                    return null;
                }
                if ("setSignal".equals(call)) {
                    user.addProperty("index_pattern", form.getOrDefault("index_pattern", "kdj"));
                } else {
                    user.addProperty("checked", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                }
                return data;
            case "getIndexHis":
            case "getPatternHis":
                return history(QuoteServer.byCode(form.getOrDefault("stock_code", "")));
            default:
                return null;
        }
    }

    private static JsonObject history(QuoteServer.Sec sec) {
        if (sec == null) {
            return null;
        }
        double[][] bars = QuoteServer.bars(sec);
        int buys = 0;
        int decided = 0;
        int wins = 0;
        for (int d = 5; d < bars.length; d++) {
            if (bars[d][3] > average(bars, d) && bars[d - 1][3] <= average(bars, d - 1)) {
                buys++;
                if (d + 5 < bars.length) {
                    decided++;
                    wins += bars[d + 5][3] > bars[d][3] ? 1 : 0;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("buy_cnt", String.valueOf(buys));
        data.addProperty("percentwin", decided == 0 ? 0 : Math.round(100.0 * wins / decided));
        return data;
    }

    /** Average close of the five days ending at day d. */
    private static double average(double[][] bars, int d) {
        double sum = 0;
        for (int i = d - 4; i <= d; i++) {
            sum += bars[i][3];
        }
        return sum / 5;
    }
}
