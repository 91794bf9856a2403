/*
 * Holds one row's views, position and footer flag; getView makes a new one per call, and the click
 * listener uses it to swap icons.
 */
package com.wellebex.keyboardgmu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class StockItemViewHolder {
    ImageView addButton;
    TextView codeView;
    TextView nameView;
    TextView existMyStockView;
    TextView marketIcon;
    TextView busiIcon1;
    TextView busiIcon2;
    int position;
    boolean isFooter;
    final StockSearchAdapter owner;

    StockItemViewHolder(StockSearchAdapter owner) {
        this.owner = owner;
    }
}
