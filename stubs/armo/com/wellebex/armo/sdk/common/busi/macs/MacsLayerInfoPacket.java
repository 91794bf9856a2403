// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.common.busi.macs.bean.LayerInfo;

import java.util.HashMap;
import java.util.Map;

/** NEEQ layer information; none is served, so the table stays empty. */
public class MacsLayerInfoPacket extends BizPacket {
    private static final Map<String, LayerInfo> sLayerInfos = new HashMap<String, LayerInfo>();

    public MacsLayerInfoPacket() {
        super("layer");
    }

    public static Map<String, LayerInfo> getLayerInfos() {
        return sLayerInfos;
    }
}
