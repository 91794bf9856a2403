/*
 * Keeps the fragment's K-line switch and its stored setting in step. Each toggle sets the switch
 * to the matching state and writes "mKlineOnOrOff" as "off" or "on" through the fragment's editor.
 * The value is committed right away, so it survives the page being closed.
 */
package com.wellebex.quotationgmu;

import android.view.View;

import com.wellebex.quotewidget.widget.SwitchView;

class KlineSwitchListener implements SwitchView.OnStateChangedListener {
    final EditKlineFragment fragment;

    KlineSwitchListener(EditKlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void toggleToOff(View arg0) {
        fragment.kline_view_switch.setOpened(false);
        fragment.editor.putString("mKlineOnOrOff", "off");
        fragment.editor.commit();
    }

    @Override
    public void toggleToOn(View arg0) {
        fragment.kline_view_switch.setOpened(true);
        fragment.editor.putString("mKlineOnOrOff", "on");
        fragment.editor.commit();
    }
}
