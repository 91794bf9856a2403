/*
 * Switches the block detail leading-stocks panel to linear_die: it sets mLeadingType to 7, hides
 * linear_zhang, colors text_die #FA5D5D, greys text_zhang and refreshes the leading stocks.
 */
package com.wellebex.quotationgmu;

import android.graphics.Color;
import android.view.View;

class FallLeadingClickListener implements View.OnClickListener {
    final BlockDetailFragment blockDetailFragment;

    FallLeadingClickListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    public void onClick(View v) {
        // StockRankClickListener reads 7 as ascending order for the rank page.
        this.blockDetailFragment.mLeadingType = 7;
        this.blockDetailFragment.linear_zhang.setVisibility(View.GONE);
        this.blockDetailFragment.linear_die.setVisibility(View.VISIBLE);
        this.blockDetailFragment.text_zhang.setTextColor(Color
                .parseColor("#666666"));
        this.blockDetailFragment.text_die.setTextColor(Color
                .parseColor("#FA5D5D"));
        this.blockDetailFragment.showIndexLeadStocks();
    }
}
