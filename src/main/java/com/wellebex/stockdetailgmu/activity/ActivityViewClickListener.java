/*
 * Forwards every click to the activity's onViewClick, passing the view together with its id so a
 * single handler there can branch on the id.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;

/**
 * 设置当前页面的按钮点击监听器
 */
class ActivityViewClickListener implements View.OnClickListener {
    final QiiQuoteStockActivity activity;

    ActivityViewClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onViewClick(view, view.getId());
    }
}
