// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.interfaces.event;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;

/** A request to the server and, once answered, its answer. */
public interface INetworkEvent {
    void setBizPacket(IBizPacket packet);

    IBizPacket getBizPacket();

    void setResveredData(String privilege, String authorization);

    void setSubSystemNo(int subSystemNo);

    void setFunctionId(int functionId);

    int getFunctionId();

    void setQuoteSubscribe(String type, String id);

    int getEventId();

    int getReturnCode();

    void setReturnCode(int returnCode);

    byte[] getMessageBody();

    void setMessageBody(byte[] body);
}
