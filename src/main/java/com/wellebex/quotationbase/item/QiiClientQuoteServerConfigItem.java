/*
 * Loads the client's wanted markets from the JSON array into a set, dropping duplicates. They use
 * the same "level:market" form that QiiServerConfigItem.getSupportLevelMarkets builds.
 */
package com.wellebex.quotationbase.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;

/**
 * 客户端需要的行情市场（www/quote_servers.json 的 client 项）: "supportLevelMarkets" lists
 * "level:market" entries, for example "free:XSHG".
 */
public class QiiClientQuoteServerConfigItem {

    public HashSet<String> supportLevelMarkets = new HashSet<>();

    public QiiClientQuoteServerConfigItem(JsonObject json) {
        // Throws if supportLevelMarkets is missing or not an array.
        for (JsonElement levelMarket : json.getAsJsonArray("supportLevelMarkets")) {
            supportLevelMarkets.add(levelMarket.getAsString());
        }
    }
}
