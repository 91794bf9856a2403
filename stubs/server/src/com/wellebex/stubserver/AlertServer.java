/*
 * Part of the stand-in server program: the stock alert ("dog") server. A form POST with user_id to
 * /fstock.front/fstock/analytics/<call>.json answers {"success":"true","data":...}. The signals (stock,
 * pattern, buy/sell, date, user) and each user's chosen pattern and last check date come from
 * data/alerts.json; setSignal and setCheckDate change them for as long as the server runs.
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
            if (!userId.isEmpty() && !userId.equals(signal.get("user_id").getAsString())) {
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
            default:
                return null;
        }
    }
}
