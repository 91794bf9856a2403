// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Base of the packets: a request built by the setters, or an answer body whose rows ("data") are read
 * through the getters after setIndex / setAnsCodeInfo.
 */
public abstract class BizPacket implements IBizPacket {
    protected final JsonObject mRequest = new JsonObject();
    protected JsonObject mAnswer;
    protected JsonArray mData;
    protected JsonObject mRow;

    protected BizPacket(String function) {
        mRequest.addProperty("function", function);
    }

    protected BizPacket(byte[] body) {
        if (body != null) {
            mAnswer = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            mData = mAnswer.getAsJsonArray("data");
        }
    }

    protected BizPacket(JsonObject row) {
        mRow = row;
    }

    @Override
    public JsonObject getRequest() {
        return mRequest;
    }

    public Object getAnsDataObj() {
        return mData;
    }

    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    public void setIndex(int index) {
        mRow = mData.get(index).getAsJsonObject();
    }

    /** Positions on the row of this code (same code within the same exchange). */
    public boolean setAnsCodeInfo(CodeInfo codeInfo) {
        for (int i = 0; i < getDataSize(); i++) {
            JsonObject row = mData.get(i).getAsJsonObject();
            if (row.get("code").getAsString().equals(codeInfo.getCode())
                    && (row.get("type").getAsInt() & 0xFF00) == (codeInfo.getCodeType() & 0xFF00)) {
                mRow = row;
                return true;
            }
        }
        return false;
    }

    public CodeInfo getCodeInfo() {
        return new CodeInfo(mRow.get("type").getAsInt() + "-" + mRow.get("code").getAsString());
    }

    protected double num(String key) {
        JsonElement e = mRow == null ? null : mRow.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    protected String str(String key) {
        JsonElement e = mRow == null ? null : mRow.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    protected void setCodes(String key, List<CodeInfo> codeInfos) {
        JsonArray codes = new JsonArray();
        for (CodeInfo c : codeInfos) {
            codes.add(c.toString());
        }
        mRequest.add(key, codes);
    }

    protected void addTo(String key, String value) {
        if (!mRequest.has(key)) {
            mRequest.add(key, new JsonArray());
        }
        mRequest.getAsJsonArray(key).add(value);
    }
}
