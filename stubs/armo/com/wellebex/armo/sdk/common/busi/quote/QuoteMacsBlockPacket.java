// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

/**
 * Block ranking: for a requested block its members, for a requested stock the blocks holding it,
 * sorted and windowed like QuoteMacsSortPacket, whose reader reads the answer.
 */
public class QuoteMacsBlockPacket extends QuoteMacsSortPacket {
    public QuoteMacsBlockPacket() {
        super("block");
    }

    public void addRequestStock(CodeInfo codeInfo) {
        addTo("codes", codeInfo.toString());
    }
}
