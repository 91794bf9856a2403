package com.wellebex.quotationbase.consts;

/**
 * 行情模块的常量
 */
public class QuoteConstants {
    /** 网络恢复后重置行情会话的本地广播 */
    public static final String RESET_ACTIONS = "com.wellebex.quotationbase.RESET_ACTIONS";
    /** 通知页面重新请求行情的本地广播 */
    public static final String REQUEST_ACTIONS = "com.wellebex.quotationbase.REQUEST_ACTIONS";
}
