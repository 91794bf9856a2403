/*
 * Plain holder for a list of tick trades, the security they belong to and the shares-per-hand
 * factor.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 分笔成交明细
 */
public class DealDetails {
    private ArrayList<StockTickItem> dealDetails;
    private Stock stock;
    /**
     * Stays 0 until setPerHand is called.
     */
    private float perHand;

    public ArrayList<StockTickItem> getDealDetails() {
        return dealDetails;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show through
     * getDealDetails.
     */
    public void setDealDetails(ArrayList<StockTickItem> dealDetails) {
        this.dealDetails = dealDetails;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * 每手股数（成交量按手显示时用）
     */
    public void setPerHand(float perHand) {
        this.perHand = perHand;
    }
}
