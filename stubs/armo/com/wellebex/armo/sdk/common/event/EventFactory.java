// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.event;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import java.util.concurrent.atomic.AtomicInteger;

public class EventFactory {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static INetworkEvent getEvent() {
        return new NetworkEvent(sNextId.getAndIncrement());
    }

    private static class NetworkEvent implements INetworkEvent {
        private final int eventId;
        private IBizPacket packet;
        private int subSystemNo;
        private int functionId;
        private int returnCode;
        private byte[] body;

        NetworkEvent(int eventId) {
            this.eventId = eventId;
        }

        public void setBizPacket(IBizPacket packet) {
            this.packet = packet;
        }

        public IBizPacket getBizPacket() {
            return packet;
        }

        public void setResveredData(String privilege, String authorization) {
        }

        public void setSubSystemNo(int subSystemNo) {
            this.subSystemNo = subSystemNo;
        }

        public void setFunctionId(int functionId) {
            this.functionId = functionId;
        }

        public int getFunctionId() {
            return functionId;
        }

        public void setQuoteSubscribe(String type, String id) {
        }

        public int getEventId() {
            return eventId;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public byte[] getMessageBody() {
            return body;
        }

        public void setMessageBody(byte[] body) {
            this.body = body;
        }
    }
}
