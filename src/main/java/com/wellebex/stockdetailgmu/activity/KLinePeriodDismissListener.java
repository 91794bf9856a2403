/*
 * When the period popup closes, resets the icon on the quote bar's minutes button. It does this
 * only while that button's text equals the hlsdg_qii_kline_period_minutes string.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.stockdetailgmu.R;

/** 添加弹出窗口的消失监听器(主要用于"分钟"按钮的切换效果) */
class KLinePeriodDismissListener implements PopupWindow.OnDismissListener {
    final QiiQuoteStockActivity activity;

    KLinePeriodDismissListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        View minuteRelativeLayout = activity.mQuoteBar.findViewById(R.id.hlsdg_qii_bar_kline_period_minutes_button);
        TextView minuteTextView = (TextView) minuteRelativeLayout.findViewById(R.id.hlsdb_button_text);
        // If the button shows any other text, its icon is left untouched.
        if (minuteTextView.getText().toString().equals(activity.getResources().getString(R.string.hlsdg_qii_kline_period_minutes))) {
            activity.changeIcon(minuteTextView, 2);
        }
    }
}
