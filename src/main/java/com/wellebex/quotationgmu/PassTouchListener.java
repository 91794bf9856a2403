/*
 * Returns false for each touch, so the event is not consumed and carries on to the view's own
 * onTouchEvent and normal dispatch.
 */
package com.wellebex.quotationgmu;

import android.view.MotionEvent;
import android.view.View;

class PassTouchListener implements View.OnTouchListener{

final QuotationGmuFragment owner;

PassTouchListener(QuotationGmuFragment owner) {
	super();
	this.owner = owner;
}

@Override
public boolean onTouch(View v, MotionEvent event) {
	return false;
}

}
