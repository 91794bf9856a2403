/*
 * Click listener that hides the activity's rela_trend_dog view by setting it to GONE, so it also
 * stops taking layout space.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;

/**
 * 关闭trend_dog。
 *
 */

class TrendDogCloseClickListener implements View.OnClickListener {
    final QiiQuoteStockActivity mActivity;

    TrendDogCloseClickListener(QiiQuoteStockActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.rela_trend_dog.setVisibility(View.GONE);
    }
}
