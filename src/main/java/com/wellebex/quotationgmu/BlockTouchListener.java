/*
 * Consumes every touch it receives by returning true, so the view's own touch handling never sees
 * the event.
 */
package com.wellebex.quotationgmu;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener{

final QuotationGmuFragment owner;

BlockTouchListener(QuotationGmuFragment owner) {
	super();
	this.owner = owner;
}

@Override
public boolean onTouch(View v, MotionEvent event) {
    return true;
}

}
