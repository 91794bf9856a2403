package com.wellebex.stockdetailgmu.activity;

import android.view.View;

/**
 * This listener swallows clicks without acting, so a view can be clickable with no effect.
 */
class NoopClickListener implements View.OnClickListener {
    final QiiQuoteStockActivity activity;

    NoopClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
