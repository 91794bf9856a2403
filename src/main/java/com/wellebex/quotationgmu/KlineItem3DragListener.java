/*
 * Copies drags on the third parameter bar into the third field as a whole number. On the RSI page,
 * when the bar sits at or below the second field's number, the field and the bar both jump to that
 * number plus one. For example, a second value of 12 gives 13, which keeps the third above the
 * second.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.widget.CanDragProgressView;

class KlineItem3DragListener implements CanDragProgressView.DragListener {
	
	KlineSetFragment fragment;
	
	KlineItem3DragListener(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDrag(CanDragProgressView view, float value) {
		if (fragment.getHeader().getTitle().toString().equals("RSI设置")) {
			if (!fragment.edit_item_2.getText().toString().equals("") && fragment.progress_3.getmFirstValue() <= Float.parseFloat(fragment.edit_item_2.getText().toString())) {
				fragment.edit_item_3.setText(String.format("%1.0f", (Float.parseFloat(fragment.edit_item_2.getText().toString()) + 1)));
				fragment.progress_3.setmFirstValue(Float.parseFloat(fragment.edit_item_2.getText().toString()) + 1);
			} else {
				fragment.edit_item_3.setText(String.format("%1.0f", value));
			}
		} else {
			fragment.edit_item_3.setText(String.format("%1.0f", value));
		}
	}

}
