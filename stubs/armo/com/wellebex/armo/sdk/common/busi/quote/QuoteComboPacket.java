// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.quote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;

import java.nio.charset.StandardCharsets;

/** Several requests in one; the answers come back in the same order. */
public class QuoteComboPacket extends BizPacket {
    public QuoteComboPacket() {
        super("combo");
        mRequest.add("packets", new JsonArray());
    }

    public QuoteComboPacket(byte[] body) {
        super(body);
    }

    public void addReqPacket(IBizPacket packet) {
        mRequest.getAsJsonArray("packets").add(packet.getRequest());
    }

    /** The body of answer i, to be read by the matching packet class. */
    public byte[] getAnsPacket(int i) {
        JsonElement answer = mAnswer == null ? null : mAnswer.getAsJsonArray("packets").get(i);
        return answer == null || answer.isJsonNull() ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
    }
}
