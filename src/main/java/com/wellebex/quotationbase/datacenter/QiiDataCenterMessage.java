package com.wellebex.quotationbase.datacenter;

/**
 * 数据中心应答（Message.obj）：请求方的 userInfo 原样带回，messageData 为应答数据
 */
public class QiiDataCenterMessage {

    private Object mUserInfo;
    private Object mMessageData;

    public Object getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(Object userInfo) {
        mUserInfo = userInfo;
    }

    public void setMessageData(Object messageData) {
        mMessageData = messageData;
    }

    /**
     * 应答数据，没有数据时返回 fallback
     */
    @SuppressWarnings("unchecked")
    public <T> T getMessageData(T fallback) {
        return mMessageData == null ? fallback : (T) mMessageData;
    }
}
