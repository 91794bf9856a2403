// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.quote.util;

public class MarketTypeUtils {
    public static int MakeMarket(int codeType) {
        return codeType & 0xF000;
    }

    public static int MakeSubMarket(int codeType) {
        return codeType & 0xFF;
    }
}
