// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;

import java.util.List;

/**
 * Ranking: the securities of a market type (or of a stock list), with a special marker, sorted by a
 * sort id in an order (0 ascending, 1 descending), rows begin..begin+count. Each row carries its
 * fields by field tag, as text (prices in thousandths).
 */
public class QuoteMacsSortPacket extends BizPacket {
    public QuoteMacsSortPacket() {
        this("sort");
    }

    protected QuoteMacsSortPacket(String function) {
        super(function);
        mRequest.add("codes", new JsonArray());
        mRequest.addProperty("marker", 0);
    }

    public QuoteMacsSortPacket(byte[] body) {
        super(body);
    }

    public void setMarketType(int marketType) {
        mRequest.addProperty("market", marketType & 0xFFFF);
    }

    public void setBegin(short begin) {
        mRequest.addProperty("begin", begin);
    }

    public void setCount(short count) {
        mRequest.addProperty("count", count);
    }

    public void setSequenceId(int sequenceId) {
        mRequest.addProperty("seq", sequenceId);
    }

    public void setOrder(byte order) {
        mRequest.addProperty("order", order);
    }

    public void setSpecialMarker(long marker) {
        mRequest.addProperty("marker", marker);
    }

    public void setFieldTagList(byte[] tags) {
        JsonArray list = new JsonArray();
        for (byte tag : tags) {
            list.add(tag);
        }
        mRequest.add("tags", list);
    }

    public void setStockList(List<CodeInfo> codeInfos) {
        setCodes("codes", codeInfos);
    }

    public String getSortFieldDataToStr(byte tag) {
        JsonElement e = mRow.getAsJsonObject("fields").get(String.valueOf(tag));
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The field as Integer when it is a whole number that fits, else as text. */
    public Object getSortFieldData(byte tag) {
        String text = getSortFieldDataToStr(tag);
        try {
            return text == null ? null : Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
