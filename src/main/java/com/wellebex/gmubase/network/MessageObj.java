/*
 * Holds one response object for a Handler message and returns a caller-given fallback when that
 * object is null.
 */
package com.wellebex.gmubase.network;

/**
 * HttpRequestManager 异步请求的应答（JSONObject）
 */
public class MessageObj {
    private final Object mMessageData;

    public MessageObj(Object messageData) {
        mMessageData = messageData;
    }

    /**
     * 应答内容，没有时为 dflt
     */
    public Object getMessageData(Object dflt) {
        return mMessageData == null ? dflt : mMessageData;
    }
}
