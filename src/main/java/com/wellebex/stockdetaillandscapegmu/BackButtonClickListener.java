/*
 * Routes clicks on the landscape screen. Either back control closes the activity, and a click on
 * any other view is passed on to the activity's own onViewClick.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    QiiQuoteStockLandscapeActivity activity;

    BackButtonClickListener(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.landscape_back_button_image || id == R.id.back_button) {
            activity.finish();
        } else {
            activity.onViewClick(view);
        }
    }
}
