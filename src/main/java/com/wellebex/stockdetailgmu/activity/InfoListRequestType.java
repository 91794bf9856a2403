package com.wellebex.stockdetailgmu.activity;

/**
 * <pre>
 * 请求类型
 * </pre>
 *
 */

enum InfoListRequestType {
    // 初始化请求
    InitRequest,
    //加载
    LoadingMoreRequest
}
