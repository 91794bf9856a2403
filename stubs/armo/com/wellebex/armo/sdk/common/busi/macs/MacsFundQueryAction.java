// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.BizPacket;

public class MacsFundQueryAction extends BizPacket {
    public MacsFundQueryAction() {
        super("fund");
    }

    public void setInfoByParam(String key, String value) {
        mRequest.addProperty(key, value);
    }
}
