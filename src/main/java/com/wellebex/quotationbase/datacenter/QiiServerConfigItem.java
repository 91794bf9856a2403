/*
 * Reads one server entry from Gson JSON into name, host, port and a table of level to markets. It
 * then answers whether a level:market pair is served. isUsed, tryCount and lastCheckTime are
 * public fields the constructor leaves at their defaults.
 */
package com.wellebex.quotationbase.datacenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 一个行情服务器的配置（www/quote_servers.json 的 servers 项）:
 * {"serverName", "serverHost", "serverPort", "supportMarkets": {level: [market, ...]}}.
 * Level-markets are written "level:market", for example "free:XSHG".
 */
public class QiiServerConfigItem {

    public String serverName;
    public String serverHost;
    public int serverPort;
    public boolean isUsed;
    public int tryCount;
    public long lastCheckTime;
    private final HashMap<String, String[]> supportMarkets = new HashMap<>();

    public QiiServerConfigItem(JsonObject json) {
        // A missing key makes get return null and this line throw NullPointerException, as does a
        // missing supportMarkets.
        serverName = json.get("serverName").getAsString();
        serverHost = json.get("serverHost").getAsString();
        serverPort = json.get("serverPort").getAsInt();
        for (Map.Entry<String, JsonElement> level : json.getAsJsonObject("supportMarkets").entrySet()) {
            // Each level's value must be a JSON array, and each element must be a string.
            JsonArray markets = level.getValue().getAsJsonArray();
            String[] arr = new String[markets.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = markets.get(i).getAsString();
            }
            supportMarkets.put(level.getKey(), arr);
        }
    }

    public Map<String, String[]> getSupportMarkets() {
        // Returns the internal map itself, so changes through it alter this item.
        return supportMarkets;
    }

    public HashSet<String> getSupportLevelMarkets() {
        // Built fresh on every call: {"free": ["XSHG", "XSHE"]} gives "free:XSHG" and "free:XSHE".
        HashSet<String> levelMarkets = new HashSet<>();
        for (Map.Entry<String, String[]> level : supportMarkets.entrySet()) {
            for (String market : level.getValue()) {
                levelMarkets.add(level.getKey() + ":" + market);
            }
        }
        return levelMarkets;
    }

    public boolean isSupportMarket(String level, String market) {
        // Rebuilds the whole set on each call, so cost grows with the number of markets.
        return getSupportLevelMarkets().contains(level + ":" + market);
    }
}
