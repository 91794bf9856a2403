/*
 * A host implements this to own the list. The edit page reads it through getMyStocksData and
 * reports deletions and new orders back.
 */
package com.wellebex.mystockgmu;

import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

/**
 * 宿主接管自选股列表：以 GmuManager.setGMUCallback("mystock", callback) 注册
 */
public interface IMyStockGMUCallback {

    /**
     * @return 自选股列表，每项为 "stockName=codeType=stockCode"
     */
    String[] getMyStocksData();

    /**
     * Receives the stocks removed in one delete, in list order; EditMyStockFragment calls it only
     * when at least one stock was removed.
     */
    void delMyStocksData(ArrayList<Stock> stocks);

    /**
     * 列表顺序改变（如置顶）后的整个列表
     */
    void onMyStocksListChange(ArrayList<Stock> stocks);
}
