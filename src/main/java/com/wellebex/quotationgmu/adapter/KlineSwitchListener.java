/*
 * Listener for one row's SwitchView that mirrors each toggle into the switch's own opened state
 * and into two static maps of EditKlineListAdapter, one keyed by row position and one by the row's
 * name in klineNames. The position is captured once at construction, and because both maps are
 * static, every adapter instance shares them.
 */
package com.wellebex.quotationgmu.adapter;

import android.view.View;

import com.wellebex.quotewidget.widget.SwitchView;

class KlineSwitchListener implements SwitchView.OnStateChangedListener {
    final int position;
    final EditKlineListAdapter adapter;
    final SwitchView switchView;

    KlineSwitchListener(EditKlineListAdapter adapter, SwitchView switchView, int position) {
        this.adapter = adapter;
        this.switchView = switchView;
        this.position = position;
    }

    @Override
    public void toggleToOn(View v) {
        switchView.setOpened(true);
        EditKlineListAdapter.checkedPositions.put(position, true);
        EditKlineListAdapter.checkedByName.put(adapter.klineNames.get(position), true);
        // The updated position map is passed back to setCheckedPositions after every toggle, on
        // and off alike.
        EditKlineListAdapter.setCheckedPositions(EditKlineListAdapter.checkedPositions);
    }

    @Override
    public void toggleToOff(View v) {
        switchView.setOpened(false);
        EditKlineListAdapter.checkedPositions.put(position, false);
        EditKlineListAdapter.checkedByName.put(adapter.klineNames.get(position), false);
        EditKlineListAdapter.setCheckedPositions(EditKlineListAdapter.checkedPositions);
    }
}
