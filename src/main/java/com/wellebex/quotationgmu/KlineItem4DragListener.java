/*
 * Writes each value dragged on the fourth bar into the fourth field with no decimals, so 5.6 shows
 * as 6.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.widget.CanDragProgressView;

class KlineItem4DragListener implements CanDragProgressView.DragListener {

	KlineSetFragment fragment;
	
	KlineItem4DragListener(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDrag(CanDragProgressView view, float value) {
		fragment.edit_item_4.setText(String.format("%1.0f", value));
	}

}
