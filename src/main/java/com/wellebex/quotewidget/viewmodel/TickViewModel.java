/*
 * Bundles what a tick list needs: the deal details, the stock and the realtime snapshot. Each is
 * set separately and returned exactly as set. getTicks never returns null.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;

import java.util.ArrayList;

/**
 * 分笔成交：最近的逐笔成交及其所属证券、实时行情
 */
public class TickViewModel {
    private DealDetails mDealDetails;
    private Stock mStock;
    private Realtime mRealtime;

    public void setDealDetailsData(DealDetails dealDetails) {
        mDealDetails = dealDetails;
    }

    public void setStock(Stock stock) {
        mStock = stock;
    }

    public Stock getStock() {
        return mStock;
    }

    public void setRealtime(Realtime realtime) {
        mRealtime = realtime;
    }

    public Realtime getRealtime() {
        return mRealtime;
    }

    public ArrayList<StockTickItem> getTicks() {
        // Without details, a new empty list is returned on each call, so adding to it stores
        // nothing. Otherwise the list held by DealDetails is returned.
        return mDealDetails == null || mDealDetails.getDealDetails() == null
                ? new ArrayList<StockTickItem>() : mDealDetails.getDealDetails();
    }
}
