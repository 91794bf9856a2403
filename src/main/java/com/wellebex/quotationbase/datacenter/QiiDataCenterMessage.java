/*
 * Value handed back to a caller: the caller's userInfo as it was given, plus the reply data read
 * through a typed getter with a fallback.
 */
package com.wellebex.quotationbase.datacenter;

/**
 * 数据中心回给调用方 Handler 的消息体：调用方的 userInfo 原样带回，加上应答数据
 */
public class QiiDataCenterMessage {
    private Object userInfo;
    private Object messageData;

    public Object getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Object userInfo) {
        this.userInfo = userInfo;
    }

    public void setMessageData(Object messageData) {
        this.messageData = messageData;
    }

    /**
     * 应答数据；没有数据时返回 fallback
     */
    @SuppressWarnings("unchecked")
    public <T> T getMessageData(T fallback) {
        // Unchecked cast: T comes from fallback, so a wrong type fails with ClassCastException
        // where the caller assigns the result, not here.
        return messageData == null ? fallback : (T) messageData;
    }
}
