/*
 * On click, opens the K-line settings page for the "K线均线" entry through the fragment's adapter.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class KlineMaClickListener implements View.OnClickListener {
    final EditKlineFragment fragment;

    KlineMaClickListener(EditKlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.iconAdapter.openKlineSettings("K线均线");
    }
}
