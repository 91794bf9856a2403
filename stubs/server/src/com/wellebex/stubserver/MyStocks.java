/*
 * Part of the stand-in server program: the app backend's my-stocks sync funcs, one list per user
 * (hsid), held for as long as the server runs. 30001 replaces the list, 30002 returns it, 30003 adds
 * the given stocks at the front, 30004 removes them; a stock is {"stock_code", "stock_type"}.
 */
package com.wellebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class MyStocks {

    private static final Map<String, JsonArray> LISTS = new HashMap<>();

    static JsonObject upload(JsonObject request, File dataDir) {
        return change(request, 0);
    }

    static JsonObject download(JsonObject request, File dataDir) {
        return change(request, 0);
    }

    static JsonObject add(JsonObject request, File dataDir) {
        return change(request, 1);
    }

    static JsonObject delete(JsonObject request, File dataDir) {
        return change(request, -1);
    }

    /** op 0: replace (when the request holds a list) or read; 1: add to the front; -1: remove */
    private static synchronized JsonObject change(JsonObject request, int op) {
        String hsid = request.has("hsid") ? request.get("hsid").getAsString() : "";
        if (hsid.isEmpty()) {
            return Backend.error("-30000", "not logged in");
        }
        JsonArray list = LISTS.computeIfAbsent(hsid, key -> new JsonArray());
        JsonArray given = request.has("mystocks") ? request.getAsJsonArray("mystocks") : null;
        if (given != null && op == 0) {
            list = given;
            LISTS.put(hsid, list);
        }
        for (int i = 0; given != null && op != 0 && i < given.size(); i++) {
            JsonElement stock = given.get(i);
            list.remove(stock);
            if (op > 0) {
                JsonArray added = new JsonArray();
                added.add(stock);
                added.addAll(list);
                list = added;
                LISTS.put(hsid, list);
            }
        }
        JsonObject data = new JsonObject();
        data.add("mystocks", list);
        return Backend.data(data);
    }
}
