/*
 * Lets the host app own the search page's watchlist: adding, removing and listing stocks go
 * through these three calls.
 */
package com.wellebex.keyboardgmu;

import com.wellebex.quotewidget.item.Stock;

/**
 * 宿主接管搜索页的自选股：以 GmuManager.setGMUCallback("search", callback) 注册
 */
public interface IKeyboardGmuCallback {

    /**
     * @return true 表示已加入自选
     */
    boolean onAddMyStock(Stock stock);

    void onDeleteMyStock(Stock stock);

    /**
     * @return 自选股列表，每项为 "marketType-code"
     */
    String[] getMyStocksData();
}
