// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.common.busi.quote.hk.QuoteSimpleXRHK;

/**
 * Kline bars, ascending. Periods: 192 1 minute, 48 5, 64 15, 96 30, 112 60 minutes, 16 day, 128 week,
 * 144 month. Asked for the latest bars (skipping "begin position" bars), or for bars older
 * (direction 1) or newer (direction 2) than a bar's date and time. Dates: yyyyMMdd for day, week and
 * month bars, yyMMddHHmm for minute bars. The data holds no ex-rights events, so restoring changes no bar.
 */
public class QuoteKlinePacket extends BizPacket {
    private JsonArray mBar;

    public QuoteKlinePacket() {
        super("kline");
        mRequest.addProperty("begin", 0);
        setReqDate(0, 0, 1);
    }

    public QuoteKlinePacket(byte[] body) {
        super(body);
    }

    public void setReqBeginPosition(int begin) {
        mRequest.addProperty("begin", begin);
    }

    public void setReqDate(long date, long time, int direction) {
        mRequest.addProperty("date", date);
        mRequest.addProperty("time", time);
        mRequest.addProperty("dir", direction);
    }

    public void setReqCodeInfo(CodeInfo codeInfo) {
        mRequest.addProperty("code", codeInfo.toString());
    }

    public void setReqDay(short count) {
        mRequest.addProperty("count", count);
    }

    public void setReqPeriod(short period) {
        mRequest.addProperty("period", period);
    }

    public void fowardRestoreXR(QuoteSimpleXR xr) {
        mRequest.addProperty("xr", "forward");
    }

    public void backwardRestoreXR(QuoteSimpleXR xr) {
        mRequest.addProperty("xr", "backward");
    }

    public void fixedRestoreXR(QuoteSimpleXR xr, int date) {
        mRequest.addProperty("xr", "fixed");
    }

    public void fowardRestoreXRHK(QuoteSimpleXRHK xr) {
        mRequest.addProperty("xr", "forward");
    }

    public void backwardRestoreXRHK(QuoteSimpleXRHK xr) {
        mRequest.addProperty("xr", "backward");
    }

    public void fixedRestoreXRHK(QuoteSimpleXRHK xr, int date) {
        mRequest.addProperty("xr", "fixed");
    }

    public void cancelRestoreXR() {
        mRequest.remove("xr");
    }

    @Override
    public void setIndex(int index) {
        mBar = mData.get(index).getAsJsonArray();
    }

    public long getDate() {
        return mBar.get(0).getAsLong();
    }

    public float getOpenPrice() {
        return mBar.get(1).getAsFloat();
    }

    public float getMaxPrice() {
        return mBar.get(2).getAsFloat();
    }

    public float getMinPrice() {
        return mBar.get(3).getAsFloat();
    }

    public float getClosePrice() {
        return mBar.get(4).getAsFloat();
    }

    public float getPreClosePrice() {
        return mBar.get(5).getAsFloat();
    }

    public long getTotalDealAmount() {
        return mBar.get(6).getAsLong();
    }

    public double getTotalDealAmountOfMoney() {
        return mBar.get(7).getAsDouble();
    }
}
