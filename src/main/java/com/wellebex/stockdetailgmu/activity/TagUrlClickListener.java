/*
 * Opens a GMU page built from the clicked view's tag. The tag is a URL template: its %stockCode
 * placeholder is replaced with the current stock's code before GmuManager substitutes its own
 * parameters.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;

import com.wellebex.gmubase.manager.GmuManager;

/**
 * 设置标签区域的子项点击监听器
 */
class TagUrlClickListener implements View.OnClickListener {
    final QiiQuoteStockActivity activity;

    TagUrlClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be a String; a null tag or any other type fails at this line or the
        // next replace.
        String viewTag = (String) v.getTag();
        String stockCode = activity.mStock.getStockCode();
        String dealedTag = viewTag.replace("%stockCode", stockCode);
        dealedTag = GmuManager.getInstance().replaceParamsForString(dealedTag);
        GmuManager.getInstance().openGmu(activity.mContext, dealedTag);
    }
}
