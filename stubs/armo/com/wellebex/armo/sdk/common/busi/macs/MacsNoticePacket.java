// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.BizPacket;

/** A notice pushed by the server. */
public class MacsNoticePacket extends BizPacket {
    public enum NoticeType {
        ENUM_NEEQ_FC(1);

        private final int type;

        NoticeType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public MacsNoticePacket(byte[] body) {
        super(body);
        mRow = mAnswer;
    }

    public int getNoticeType() {
        return (int) num("noticeType");
    }
}
