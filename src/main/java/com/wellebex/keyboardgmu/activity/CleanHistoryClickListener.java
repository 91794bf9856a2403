package com.wellebex.keyboardgmu.activity;

import com.wellebex.keyboardgmu.adapter.StockSearchAdapter;

class CleanHistoryClickListener implements StockSearchAdapter.OnCleanHistoryButtonClick {
    final QiiQuoteStockSearchActivity activity;

    CleanHistoryClickListener(QiiQuoteStockSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the history heading once the list is cleared. Visibility 0 is VISIBLE and 8 is GONE.
     */
    @Override
    public void onClick() {
        if(this.activity.mQwSearchView.getHistoryTitle().getVisibility() == 0) {
            this.activity.mQwSearchView.getHistoryTitle().setVisibility(8);
        }

    }
}
