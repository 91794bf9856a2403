/*
 * Handles data-center search results for the stock search activity: a message carries a stock list
 * plus the query it answers, and an accepted result either builds the list adapter or is appended
 * to the existing one. Returning true marks the message as consumed.
 */
package com.wellebex.keyboardgmu.activity;

import android.os.Handler;
import android.os.Message;

import com.wellebex.keyboardgmu.adapter.StockSearchAdapter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;

import java.util.ArrayList;

class SearchResultHandler implements Handler.Callback {
    final QiiQuoteStockSearchActivity activity;

    SearchResultHandler(QiiQuoteStockSearchActivity activity) {
        this.activity = activity;
    }

    public boolean handleMessage(Message message) {
        boolean handled = false;
        if(message != null) {
            // message.obj is cast without a check, so every message routed here has to carry a
            // QiiDataCenterMessage.
            QiiDataCenterMessage dataMessage = (QiiDataCenterMessage)message.obj;
            ArrayList stocks = dataMessage.getMessageData(null);
            // Results belonging to an older query are ignored
            if(this.activity.mQueryString == null || this.activity.mQueryString.equals(dataMessage.getUserInfo())) {
                // The first accepted result creates the adapter and applies style and tag config
                // before attaching it; later results go through appendStocks, which also removes
                // the history footer.
                if(this.activity.mStockSearchAdapter == null) {
                    this.activity.mStockSearchAdapter = new StockSearchAdapter(this.activity.mQwSearchView.getContext(), stocks, this.activity.mRes, this.activity);
                    this.activity.mStockSearchAdapter.setFontConfig(this.activity.mGmuConfig.getStyle());
                    this.activity.mStockSearchAdapter.setTagConfig(this.activity.mGmuConfig.getConfig());
                    this.activity.mQwSearchView.getListView().setAdapter(this.activity.mStockSearchAdapter);
                } else {
                    this.activity.mStockSearchAdapter.appendStocks(stocks);
                }

                handled = true;
            }
        }

        return handled;
    }
}
