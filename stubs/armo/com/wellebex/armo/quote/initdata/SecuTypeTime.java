// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.quote.initdata;

/** A trading session in minutes of the day. */
public class SecuTypeTime {
    private final short openTime;
    private final short closeTime;

    public SecuTypeTime(short openTime, short closeTime) {
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public short getOpenTime() {
        return openTime;
    }

    public short getCloseTime() {
        return closeTime;
    }
}
