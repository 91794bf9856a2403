/*
 * Reacts to the search adapter's clean-history callback by hiding the history title of the
 * activity's search view, using fields read directly from the activity it was constructed with.
 */
package com.wellebex.keyboardgmu.activity;

import android.view.View;

import com.wellebex.keyboardgmu.adapter.StockSearchAdapter;

class CleanHistoryClickListener implements StockSearchAdapter.OnCleanHistoryButtonClick {
    final QiiQuoteStockSearchActivity activity;

    CleanHistoryClickListener(QiiQuoteStockSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the history heading once the list is cleared.
     */
    @Override
    public void onClick() {
        if(this.activity.mQwSearchView.getHistoryTitle().getVisibility() == View.VISIBLE) {
            this.activity.mQwSearchView.getHistoryTitle().setVisibility(View.GONE);
        }

    }
}
