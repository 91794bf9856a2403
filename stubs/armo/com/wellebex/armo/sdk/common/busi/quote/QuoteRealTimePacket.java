// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;

import java.util.List;
import java.util.Locale;

/**
 * Snapshot of securities: trade state, prices, volumes, inside/outside volume and ten bid/ask levels
 * (counts in lots); the ratios are worked out here from those.
 */
public class QuoteRealTimePacket extends BizPacket {
    public QuoteRealTimePacket() {
        super("realtime");
        mRequest.add("codes", new JsonArray());
    }

    public QuoteRealTimePacket(byte[] body) {
        super(body);
    }

    public void setReqCodeList(List<CodeInfo> codeInfos) {
        setCodes("codes", codeInfos);
    }

    public void setReqCodeInfo(CodeInfo codeInfo) {
        addTo("codes", codeInfo.toString());
    }

    public int getTradeState() {
        return (int) num("state");
    }

    /** Trading minutes gone by. */
    public int getMinute() {
        return (int) num("minute");
    }

    public long getChiCangLiang() {
        return (long) num("oi");
    }

    public float getOpenPrice() {
        return (float) num("open");
    }

    public float getNewPrice() {
        return (float) num("last");
    }

    public float getMaxDealPrice() {
        return (float) num("high");
    }

    public float getMinDealPrice() {
        return (float) num("low");
    }

    public float getAveragePrice() {
        return (float) num("avg");
    }

    public long getCurrent() {
        return (long) num("current");
    }

    public float getCurrentClose() {
        return (float) num("close");
    }

    public long getTotalDealAmount() {
        return (long) num("vol");
    }

    public float getTotalAmountOfMoney() {
        return (float) num("money");
    }

    public long getInside() {
        return (long) num("inside");
    }

    public long getOutside() {
        return (long) num("outside");
    }

    public int getHand() {
        return (int) num("hand");
    }

    public int getPerHandAmount() {
        return (int) num("hand");
    }

    private double level(String side, int i, int j) {
        JsonArray levels = mRow.getAsJsonArray(side);
        return levels == null || i >= levels.size() ? 0 : levels.get(i).getAsJsonArray().get(j).getAsDouble();
    }

    private long sum(String side) {
        long sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += (long) level(side, i, 1);
        }
        return sum;
    }

    /** Entrust ratio (bid - ask) / (bid + ask) as "12.50%", "--" without orders. */
    public String getWeiBi() {
        long total = sum("bids") + sum("asks");
        return total == 0 ? "--" : String.format(Locale.US, "%.2f%%", getWeiCha() * 100.0 / total);
    }

    public long getWeiCha() {
        return sum("bids") - sum("asks");
    }

    /** Volume a trading minute gone by against the five-day average volume a minute. */
    public String getLiangBi(long fiveDayVol) {
        if (fiveDayVol <= 0 || getMinute() <= 0) {
            return "--";
        }
        return String.format(Locale.US, "%.2f", getTotalDealAmount() / (double) getMinute() / fiveDayVol);
    }

    public String getUpdown(float preClose) {
        return String.format(Locale.US, "%.2f", getNewPrice() - preClose);
    }

    public String getUpdownPercent(float preClose) {
        return preClose == 0 ? "--" : String.format(Locale.US, "%.2f%%", (getNewPrice() - preClose) * 100 / preClose);
    }

    /** Turnover against the given tradable shares as "1.25%", "--" without shares. */
    public String getChangedHand(float capitalization) {
        return capitalization == 0 ? "--" : String.format(Locale.US, "%.2f%%", getTotalDealAmount() * 100 / capitalization);
    }

    public float getBuyPrice1() {
        return (float) level("bids", 0, 0);
    }

    public long getBuyCount1() {
        return (long) level("bids", 0, 1);
    }

    public float getBuyPrice2() {
        return (float) level("bids", 1, 0);
    }

    public long getBuyCount2() {
        return (long) level("bids", 1, 1);
    }

    public float getBuyPrice3() {
        return (float) level("bids", 2, 0);
    }

    public long getBuyCount3() {
        return (long) level("bids", 2, 1);
    }

    public float getBuyPrice4() {
        return (float) level("bids", 3, 0);
    }

    public long getBuyCount4() {
        return (long) level("bids", 3, 1);
    }

    public float getBuyPrice5() {
        return (float) level("bids", 4, 0);
    }

    public long getBuyCount5() {
        return (long) level("bids", 4, 1);
    }

    public float getBuyPrice6() {
        return (float) level("bids", 5, 0);
    }

    public long getBuyCount6() {
        return (long) level("bids", 5, 1);
    }

    public float getBuyPrice7() {
        return (float) level("bids", 6, 0);
    }

    public long getBuyCount7() {
        return (long) level("bids", 6, 1);
    }

    public float getBuyPrice8() {
        return (float) level("bids", 7, 0);
    }

    public long getBuyCount8() {
        return (long) level("bids", 7, 1);
    }

    public float getBuyPrice9() {
        return (float) level("bids", 8, 0);
    }

    public long getBuyCount9() {
        return (long) level("bids", 8, 1);
    }

    public float getBuyPrice10() {
        return (float) level("bids", 9, 0);
    }

    public long getBuyCount10() {
        return (long) level("bids", 9, 1);
    }

    public float getSellPrice1() {
        return (float) level("asks", 0, 0);
    }

    public long getSellCount1() {
        return (long) level("asks", 0, 1);
    }

    public float getSellPrice2() {
        return (float) level("asks", 1, 0);
    }

    public long getSellCount2() {
        return (long) level("asks", 1, 1);
    }

    public float getSellPrice3() {
        return (float) level("asks", 2, 0);
    }

    public long getSellCount3() {
        return (long) level("asks", 2, 1);
    }

    public float getSellPrice4() {
        return (float) level("asks", 3, 0);
    }

    public long getSellCount4() {
        return (long) level("asks", 3, 1);
    }

    public float getSellPrice5() {
        return (float) level("asks", 4, 0);
    }

    public long getSellCount5() {
        return (long) level("asks", 4, 1);
    }

    public float getSellPrice6() {
        return (float) level("asks", 5, 0);
    }

    public long getSellCount6() {
        return (long) level("asks", 5, 1);
    }

    public float getSellPrice7() {
        return (float) level("asks", 6, 0);
    }

    public long getSellCount7() {
        return (long) level("asks", 6, 1);
    }

    public float getSellPrice8() {
        return (float) level("asks", 7, 0);
    }

    public long getSellCount8() {
        return (long) level("asks", 7, 1);
    }

    public float getSellPrice9() {
        return (float) level("asks", 8, 0);
    }

    public long getSellCount9() {
        return (long) level("asks", 8, 1);
    }

    public float getSellPrice10() {
        return (float) level("asks", 9, 0);
    }

    public long getSellCount10() {
        return (long) level("asks", 9, 1);
    }
}
