/*
 * Forwards every click to BlockDetailFragment.onViewClick together with the clicked view's id, so
 * one fragment method handles all views that share this listener.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final BlockDetailFragment blockDetailFragment;

    ViewClickListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    public void onClick(View v) {
        this.blockDetailFragment.onViewClick(v, v.getId());
    }
}
