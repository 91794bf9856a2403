// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.wellebex.armo.sdk.common.busi.BizPacket;

/** The code table of some market types: code, type, name and pinyin initials of each security. */
public class QuoteSimpleInitPacket extends BizPacket {
    public QuoteSimpleInitPacket() {
        super("init");
        mRequest.add("markets", new JsonArray());
    }

    public QuoteSimpleInitPacket(byte[] body) {
        super(body);
    }

    public void addMarketType(short marketType) {
        mRequest.getAsJsonArray("markets").add(marketType & 0xFFFF);
    }

    public String getStockName() {
        return str("name");
    }

    public String getStockPinyin() {
        return str("py");
    }
}
