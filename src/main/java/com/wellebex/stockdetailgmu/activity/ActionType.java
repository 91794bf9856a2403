/*
 * Four constants with no fields or methods; any behaviour for them is decided by the code that
 * reads them.
 */
package com.wellebex.stockdetailgmu.activity;

/**
 * 股票详情页Title的动作类型
 */
enum ActionType {

    Default,

    F10,

    Url,

    None
}
