/*
 * Handles a pick in the K-line minutes popup: it closes the popup and calls the
 * BlockDetailFragment method for the chosen minute period.
 */
package com.wellebex.quotationgmu;

import android.view.View;
import android.widget.AdapterView;

class KLineMinutesItemClickListener implements AdapterView.OnItemClickListener {
    final BlockDetailFragment blockDetailFragment;
    final KLineMinutesAdapter minutesAdapter;

    KLineMinutesItemClickListener(BlockDetailFragment fragment, KLineMinutesAdapter minutesAdapter) {
        this.blockDetailFragment = fragment;
        this.minutesAdapter = minutesAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The popup is dismissed before any period handler runs, whatever was picked.
        this.blockDetailFragment.mKLineMinutesPopupWindow.dismiss();
        String itemStr = (String) minutesAdapter.getItem(position);
        // Dispatch is by exact label text, so these five strings must match the items given to
        // KLineMinutesAdapter; any other label only closes the popup.
        if (itemStr.equals("1分")) {
            this.blockDetailFragment
                    .perform1MinuteKLineClickEvent();
        } else if (itemStr.equals("5分")) {
            this.blockDetailFragment
                    .perform5MinuteKLineClickEvent();
        } else if (itemStr.equals("15分")) {
            this.blockDetailFragment
                    .perform15MinuteKLineClickEvent();
        } else if (itemStr.equals("30分")) {
            this.blockDetailFragment
                    .perform30MinuteKLineClickEvent();
        } else if (itemStr.equals("60分")) {
            this.blockDetailFragment
                    .perform60MinuteKLineClickEvent();
        }
    }
}
