// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

/** Kline of indexes (values too big for the plain packet's fields). */
public class QuoteBigKlinePacket extends QuoteKlinePacket {
    public QuoteBigKlinePacket() {
        super();
    }

    public QuoteBigKlinePacket(byte[] body) {
        super(body);
    }
}
