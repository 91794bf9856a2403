// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Trend of several days (oldest first); the volume of each point is the day's volume so far. Points
 * can also be read by their position in all the days one after another.
 */
public class QuoteMulitiTrendPacket extends QuoteTrendPacket {
    private static final float PRICE_UNIT = 1000f;

    /** One point: price in price units, time HHmm, date yyyyMMdd. */
    public static class TotalData {
        private final JsonArray point;
        private final int date;

        TotalData(JsonArray point, int date) {
            this.point = point;
            this.date = date;
        }

        public float getNewPrice() {
            return point.get(1).getAsFloat() * PRICE_UNIT;
        }

        public long getTime() {
            return point.get(0).getAsLong();
        }

        public int getDate() {
            return date;
        }
    }

    public QuoteMulitiTrendPacket() {
        super("trend5");
    }

    public QuoteMulitiTrendPacket(byte[] body) {
        super(body);
    }

    public void setCount(short count) {
        mRequest.addProperty("count", count);
    }

    public void setOffet(short offset) {
        mRequest.addProperty("offset", offset);
    }

    public float getPriceUint() {
        return PRICE_UNIT;
    }

    public TotalData getTotalCurrentData(int position) {
        for (JsonElement day : mRow.getAsJsonArray("days")) {
            JsonArray points = day.getAsJsonObject().getAsJsonArray("points");
            if (position < points.size()) {
                return new TotalData(points.get(position).getAsJsonArray(), day.getAsJsonObject().get("date").getAsInt());
            }
            position -= points.size();
        }
        return null;
    }

    public float getCurrentTotalAveragePrice(int position) {
        TotalData data = getTotalCurrentData(position);
        return data.point.get(2).getAsFloat();
    }
}
