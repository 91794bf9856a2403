/*
 * Base for quote view models: holds a stock and a realtime snapshot that subclasses read directly
 * through the protected fields.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;

/**
 * 行情视图模型的基类：一只证券及其实时行情
 */
public abstract class ViewModel {

    protected Stock mStock;
    protected Realtime mRealtime;

    /**
     * 有行情时取行情中的证券（带名称、昨收等），否则取设置的证券
     */
    public Stock getStock() {
        // The snapshot's stock wins over the one given to setStock whenever the snapshot carries
        // one.
        if (mRealtime != null && mRealtime.getStock() != null) {
            return mRealtime.getStock();
        }
        return mStock;
    }

    public void setStock(Stock stock) {
        mStock = stock;
    }

    public void setRealtime(Realtime realtime) {
        mRealtime = realtime;
    }
}
