/*
 * Completes a confirmed history clear: empties the adapter and its footer, saves null as the
 * recent-stock history, closes the dialog, then notifies the adapter's clean-history listener.
 */
package com.wellebex.keyboardgmu.adapter;

import android.view.View;

import com.wellebex.keyboardgmu.StockSearchHistory;

class DialogConfirmClickListener implements View.OnClickListener {
    final EmptyHistoryClickListener owner;

    DialogConfirmClickListener(EmptyHistoryClickListener owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.adapter.setStocks(null, false);
        StockSearchHistory.saveRecentStock(this.owner.context, null);
        this.owner.adapter.historyDialog.dismiss();
        this.owner.adapter.cleanHistoryListener.onClick();
    }
}
