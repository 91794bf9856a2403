package com.wellebex.stockdetailgmu.fragment;

/**
 * 请求和刷新的资源来源
 */
enum RequestResource {
    General, // 默认
    Sort, // 排序
    TurnPage, // 翻页
    TimeRefresh,
    HandRefresh,// 手工刷新
    SwitchMarket
}
