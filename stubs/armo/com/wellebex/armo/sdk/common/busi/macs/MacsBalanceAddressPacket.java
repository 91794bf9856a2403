// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.BizPacket;

/** Asks for the balanced server address list (the stand-in server has none to give). */
public class MacsBalanceAddressPacket extends BizPacket {
    public MacsBalanceAddressPacket() {
        super("address");
    }
}
