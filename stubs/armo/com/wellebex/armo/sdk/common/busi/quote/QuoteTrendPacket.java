// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;

/**
 * Intraday trend of one security: a point a minute (time HHmm, price, average, volume, money). Volume
 * is the minute's own, except at the first point given, which carries the volume so far. With the
 * time and crc of an earlier answer for the same day only the points from that time on come back.
 */
public class QuoteTrendPacket extends BizPacket {
    protected JsonArray mPoints;
    protected JsonArray mPoint;

    public QuoteTrendPacket() {
        this("trend");
        mRequest.addProperty("time", 0);
        mRequest.addProperty("crc", 0);
    }

    protected QuoteTrendPacket(String function) {
        super(function);
    }

    public QuoteTrendPacket(byte[] body) {
        super(body);
    }

    public void setReqCodeInfo(CodeInfo codeInfo) {
        mRequest.addProperty("code", codeInfo.toString());
    }

    public void setReqTime(int time) {
        mRequest.addProperty("time", time);
    }

    public void setReqCrc(int crc) {
        mRequest.addProperty("crc", crc);
    }

    @Override
    public boolean setAnsCodeInfo(CodeInfo codeInfo) {
        boolean found = super.setAnsCodeInfo(codeInfo);
        if (found) {
            setDataIndex(mRow.getAsJsonArray("days").size() - 1);
        }
        return found;
    }

    /** Picks one day of the answer (0 the oldest). */
    public void setDataIndex(int day) {
        mPoints = mRow.getAsJsonArray("days").get(day).getAsJsonObject().getAsJsonArray("points");
    }

    /** The trade date (yyyyMMdd). */
    public int getMinute() {
        return (int) num("date");
    }

    public int getCrc() {
        return (int) num("crc");
    }

    @Override
    public int getDataSize() {
        return mPoints == null ? super.getDataSize() : mPoints.size();
    }

    @Override
    public void setIndex(int index) {
        mPoint = mPoints.get(index).getAsJsonArray();
    }

    public float getCurrentPrice() {
        return mPoint.get(1).getAsFloat();
    }

    public float getCurrentAveragePrice() {
        return mPoint.get(2).getAsFloat();
    }

    public long getCurrentTotal() {
        return mPoint.get(3).getAsLong();
    }

    public double getCurrentTotal2() {
        return mPoint.get(4).getAsDouble();
    }

    public int getFocusTimeInt(int index) {
        return mPoints.get(index).getAsJsonArray().get(0).getAsInt();
    }
}
