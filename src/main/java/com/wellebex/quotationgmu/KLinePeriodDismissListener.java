/*
 * When the K-line period popup closes, looks up the text inside the minutes button of mQuoteBar
 * and calls changeIcon(tv, 2) on it.
 */
package com.wellebex.quotationgmu;

import android.widget.PopupWindow;
import android.widget.TextView;

class KLinePeriodDismissListener implements PopupWindow.OnDismissListener {
    final BlockDetailFragment blockDetailFragment;

    KLinePeriodDismissListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    public void onDismiss() {
        TextView tv = (TextView) this.blockDetailFragment.mQuoteBar.findViewById(R.id.hlqg_qii_bar_kline_period_minutes_button)
                .findViewById(R.id.hlsdb_button_text);
        // The icon changes only while the label still equals the hlqg_qii_kline_period_minutes
        // string resource; any other label leaves it as it is.
        if (tv.getText()
                .toString()
                .equals(this.blockDetailFragment
                        .getResources().getString(
                                R.string.hlqg_qii_kline_period_minutes)))
            this.blockDetailFragment.changeIcon(tv,
                    2);
    }
}
