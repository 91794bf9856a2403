/*
 * Switches the block detail leading-stocks panel to linear_zhang: it sets mLeadingType to 6, hides
 * linear_die, colors text_zhang #FA5D5D, greys text_die and refreshes the leading stocks.
 */
package com.wellebex.quotationgmu;

import android.graphics.Color;
import android.view.View;

class RiseLeadingClickListener implements View.OnClickListener {
    final BlockDetailFragment blockDetailFragment;

    RiseLeadingClickListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    public void onClick(View v) {
        // Any mLeadingType other than 7 makes StockRankClickListener ask for descending order.
        this.blockDetailFragment.mLeadingType = 6;
        this.blockDetailFragment.linear_zhang.setVisibility(View.VISIBLE);
        this.blockDetailFragment.linear_die.setVisibility(View.GONE);
        this.blockDetailFragment.text_zhang.setTextColor(Color
                .parseColor("#FA5D5D"));
        this.blockDetailFragment.text_die.setTextColor(Color
                .parseColor("#666666"));
        this.blockDetailFragment.showIndexLeadStocks();
    }
}
