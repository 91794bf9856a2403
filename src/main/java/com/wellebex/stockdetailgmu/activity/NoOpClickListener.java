package com.wellebex.stockdetailgmu.activity;

import android.view.View;

/**
 * Click listener that does nothing; set where a click must be consumed without an action, so a view
 * can be clickable with no effect.
 */
class NoOpClickListener implements View.OnClickListener {
    final QiiQuoteStockActivity activity;

    NoOpClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
