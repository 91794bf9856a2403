package com.wellebex.stockdetailgmu.activity;

/**
 * <pre>
 * 请求类型
 * </pre>
 *
 */

enum RequestType2 {
    // 初始化请求
    InitRequest,
    //加载
    LoadingMoreRequest
}
