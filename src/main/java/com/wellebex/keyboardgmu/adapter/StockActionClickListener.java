/*
 * Handles taps on a result row's add/delete button. When a keyboard GMU callback is present,
 * membership uses the host's my-stock data and changes go through the activity; without one, the
 * runtime configuration is checked and changed directly. Outside manage mode a tap only adds; in
 * manage mode a held stock is deleted and any other stock is added, and the row icon is swapped to
 * match.
 */
package com.wellebex.keyboardgmu.adapter;

import android.view.View;

import com.wellebex.keyboardgmu.R;
import com.wellebex.quotewidget.item.Stock;

class StockActionClickListener implements View.OnClickListener {
    final Stock stock;
    final StockItemViewHolder holder;
    final StockSearchAdapter adapter;

    StockActionClickListener(StockSearchAdapter adapter, Stock stock, StockItemViewHolder holder) {
        this.adapter = adapter;
        this.stock = stock;
        this.holder = holder;
    }

    public void onClick(View view) {
        if(this.stock != null) {
            // In manage mode the button toggles between adding and deleting
            if(this.adapter.manageMode) {
                // With a callback but no my-stock data, this stays false and the tap takes the add
                // path.
                boolean inMyStocks = false;
                if(this.adapter.gmuCallback != null) {
                    if(this.adapter.myStocksData != null) {
                        // Reloading first lets the check see adds or deletes made since the row
                        // was bound.
                        this.adapter.refreshMyStocks();
                        inMyStocks = this.adapter.runtimeConfig.existMyStockThirdPart(this.stock, this.adapter.myStocksData);
                    }
                } else {
                    inMyStocks = this.adapter.runtimeConfig.existMyStock(this.stock);
                }

                if(inMyStocks) {
                    if(this.adapter.gmuCallback != null) {
                        this.adapter.activity.onItemDeleteStockButtonClick(this.stock);
                    } else {
                        this.adapter.runtimeConfig.deleteMyStock(this.stock);
                    }

                    this.holder.addButton.setVisibility(View.VISIBLE);
                    this.holder.addButton.setImageResource(this.adapter.addStockIcon);
                    // The activity is told that a deletion happened; a successful add sets the
                    // matching flag below.
                    this.adapter.activity.setHasDeletedMyStock(true);
                } else {
                    boolean added = false;
                    if(this.adapter.gmuCallback != null) {
                        added = this.adapter.activity.onItemAddStockButtonClick(this.stock);
                    } else {
                        added = this.adapter.runtimeConfig.addMyStock(this.stock);
                    }

                    if(added) {
                        this.adapter.activity.setHasAddedMyStock(true);
                        this.holder.addButton.setVisibility(View.VISIBLE);
                        this.holder.addButton.setImageResource(this.adapter.existStockIcon);
                    }
                }
            } else {
                boolean added = false;
                if(this.adapter.gmuCallback != null) {
                    added = this.adapter.activity.onItemAddStockButtonClick(this.stock);
                } else {
                    added = this.adapter.runtimeConfig.addMyStock(this.stock);
                }

                if(added) {
                    this.adapter.activity.setHasAddedMyStock(true);
                    // Outside manage mode the built-in exist drawable is shown even when
                    // existStockIcon is configured, and a failed add leaves the icon unchanged.
                    this.holder.addButton.setImageResource(R.drawable.hlkb_exist_stock);
                }
            }
        }

    }
}
