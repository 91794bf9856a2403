/*
 * Returns true for each touch, marking the event handled so the view's own onTouchEvent and click
 * handling are skipped.
 */
package com.wellebex.quotationgmu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener{

final QuotationGmuFragment owner;

ConsumeTouchListener(QuotationGmuFragment owner) {
	super();
	this.owner = owner;
}

@Override
public boolean onTouch(View v, MotionEvent event) {
    return true;
}

}
