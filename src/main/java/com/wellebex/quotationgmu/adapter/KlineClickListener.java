/*
 * Click handler for one row of EditKlineListAdapter; it passes the name at its fixed position in
 * the adapter's klineNames to openKlineSettings.
 */
package com.wellebex.quotationgmu.adapter;

import android.view.View;

class KlineClickListener implements View.OnClickListener {
    final int position;
    final EditKlineListAdapter adapter;

    KlineClickListener(EditKlineListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        //直接打开k线设置页面
        adapter.openKlineSettings(adapter.klineNames.get(position));
    }
}
