// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;

/**
 * The latest trades of one security, oldest first: price, volume, buy (1) or sell (2), and the minute
 * index of the trade (1 + trading minutes from the open to the end of its minute, as the SH/SZ
 * sessions count them).
 */
public class QuoteLimitTickPacket extends BizPacket {
    private JsonArray mTick;

    public QuoteLimitTickPacket() {
        super("tick");
        mRequest.addProperty("begin", 0);
    }

    public QuoteLimitTickPacket(byte[] body) {
        super(body);
    }

    public void setReqCodeInfo(CodeInfo codeInfo) {
        mRequest.addProperty("code", codeInfo.toString());
    }

    public void setReqCount(int count) {
        mRequest.addProperty("count", count);
    }

    @Override
    public boolean setAnsCodeInfo(CodeInfo codeInfo) {
        return mAnswer != null && mAnswer.has("code") && new CodeInfo(mAnswer.get("code").getAsString()).getCode().equals(codeInfo.getCode());
    }

    @Override
    public void setIndex(int index) {
        mTick = mData.get(index).getAsJsonArray();
    }

    public int getMinutes() {
        return mTick.get(0).getAsInt();
    }

    public float getPrice() {
        return mTick.get(1).getAsFloat();
    }

    public long getVolume() {
        return mTick.get(2).getAsLong();
    }

    public int getBuyOrSell() {
        return mTick.get(3).getAsInt();
    }
}
