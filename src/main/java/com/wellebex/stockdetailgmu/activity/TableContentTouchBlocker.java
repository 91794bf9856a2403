/*
 * Consumes every touch on the view it is set on by always returning true. That view's own touch
 * handling therefore never receives the gesture.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.MotionEvent;
import android.view.View;

class TableContentTouchBlocker implements View.OnTouchListener {
    final RelatedBlockTableSetupRunnable listener;

    TableContentTouchBlocker(RelatedBlockTableSetupRunnable listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //true:消费事件，false不消费事件
        return true;
    }
}
