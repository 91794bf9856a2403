// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote.hk;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.BizPacket;

/** Ex-rights events of an HK security (none in the stand-in's data). */
public class QuoteSimpleXRHK extends BizPacket {
    public QuoteSimpleXRHK() {
        super("xr");
    }

    public void setReqCodeInfo(CodeInfo codeInfo) {
        mRequest.addProperty("code", codeInfo.toString());
    }
}
