// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static fields of securities: name, marker, pre-close, capitals (10,000 shares; a million for HK),
 * EPS; for indexes and blocks also the rise/fall/flat counts of the members and the leading members.
 */
public class QuoteFieldsPacket extends BizPacket {
    public QuoteFieldsPacket() {
        super("fields");
        mRequest.add("fields", new JsonArray());
        mRequest.add("codes", new JsonArray());
    }

    public QuoteFieldsPacket(byte[] body) {
        super(body);
    }

    private QuoteFieldsPacket(JsonObject row) {
        super(row);
    }

    public void addFields(byte[] fields) {
        for (byte field : fields) {
            addField(field);
        }
    }

    public void addField(byte field) {
        mRequest.getAsJsonArray("fields").add(field);
    }

    public void setReqCodeList(List<CodeInfo> codeInfos) {
        setCodes("codes", codeInfos);
    }

    public void addCodeInfo(CodeInfo codeInfo) {
        addTo("codes", codeInfo.toString());
    }

    public String getStockName() {
        return str("name");
    }

    public long getSpecialMarker() {
        return (long) num("marker");
    }

    public long getTime() {
        return (long) num("time");
    }

    public float getPreClosePrice() {
        return (float) num("pre");
    }

    public long getFiveDayVol() {
        return (long) num("fiveDayVol");
    }

    public float getCapitalizationB() {
        return (float) num("capB");
    }

    public float getCapitalizationPassA() {
        return (float) num("capA");
    }

    public float getCapitalizationTotal() {
        return (float) num("capTotal");
    }

    public float getFinancePerIncome() {
        return (float) num("eps");
    }

    public int getCurrentQuarter() {
        return (int) num("quarter");
    }

    /** Rising, falling and flat members of an index or block (0 for a security). */
    public int getRiseCount() {
        return count(0);
    }

    public int getFallCount() {
        return count(1);
    }

    public int getFlatCount() {
        return count(2);
    }

    private int count(int i) {
        return mRow != null && mRow.has("counts") ? mRow.getAsJsonArray("counts").get(i).getAsInt() : 0;
    }

    /** The leading members (rise: largest gain first; else largest loss first), each with code, name, last and pre-close. */
    public List<QuoteFieldsPacket> getLeading(boolean rise) {
        if (mRow == null || !mRow.has(rise ? "up" : "down")) {
            return Collections.emptyList();
        }
        List<QuoteFieldsPacket> leaders = new ArrayList<QuoteFieldsPacket>();
        for (JsonElement e : mRow.getAsJsonArray(rise ? "up" : "down")) {
            leaders.add(new QuoteFieldsPacket(e.getAsJsonObject()));
        }
        return leaders;
    }

    public float getNewPrice() {
        return (float) num("last");
    }
}
