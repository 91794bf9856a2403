package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 分笔成交明细
 */
public class DealDetails {
    private ArrayList<StockTickItem> dealDetails;

    public ArrayList<StockTickItem> getDealDetails() {
        return dealDetails;
    }

    public void setDealDetails(ArrayList<StockTickItem> dealDetails) {
        this.dealDetails = dealDetails;
    }
}
