/*
 * Handles drags on the second parameter bar and writes the value, rounded to a whole number, into
 * the second field. On the DMA and MACD pages the second value is kept above the first. On the RSI
 * page it is also kept below the third, so the three stay in increasing order. Other pages copy
 * the value with no check.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.widget.CanDragProgressView;

class KlineItem2DragListener implements CanDragProgressView.DragListener {

	KlineSetFragment fragment;
	
	KlineItem2DragListener(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDrag(CanDragProgressView view, float value) {
		if (fragment.getHeader().getTitle().toString().equals("DMA设置") || fragment.getHeader().getTitle().toString().equals("MACD设置")) {
			// If the bar's current value is at or below the first field's number, both the field
			// and the bar are pushed to that number plus one. For example, a first value of 12 and
			// a drag to 10 give 13.
			if (!fragment.edit_item_1.getText().toString().equals("") && fragment.progress_2.getmFirstValue() <= Float.parseFloat(fragment.edit_item_1.getText().toString())) {
				fragment.edit_item_2.setText(String.format("%1.0f", (Float.parseFloat(fragment.edit_item_1.getText().toString()) + 1)));
				fragment.progress_2.setmFirstValue(Float.parseFloat(fragment.edit_item_1.getText().toString()) + 1);
			} else {
				fragment.edit_item_2.setText(String.format("%1.0f", value));
			}
		} else if (fragment.getHeader().getTitle().toString().equals("RSI设置")) {
			if (!fragment.edit_item_1.getText().toString().equals("") && fragment.progress_2.getmFirstValue() <= Float.parseFloat(fragment.edit_item_1.getText().toString())) {
				fragment.edit_item_2.setText(String.format("%1.0f", (Float.parseFloat(fragment.edit_item_1.getText().toString()) + 1)));
				fragment.progress_2.setmFirstValue(Float.parseFloat(fragment.edit_item_1.getText().toString()) + 1);
			} else {
				if (!fragment.edit_item_3.getText().toString().equals("") && Float.parseFloat(fragment.edit_item_3.getText().toString()) <= value) {
					// When the dragged value reaches the third field, the third is raised to value
					// plus one, but only while value is below 100. At 100 or more it takes the
					// value itself. For example, a drag to 24 with the third at 20 makes the third
					// 25.
					if (value < 100) {
						fragment.edit_item_3.setText(String.format("%1.0f", (value + 1)));
						fragment.progress_3.setmFirstValue(value + 1);
					} else {
						fragment.edit_item_3.setText(String.format("%1.0f", (value)));
						fragment.progress_3.setmFirstValue(value);
					}
				}
				fragment.edit_item_2.setText(String.format("%1.0f", value));
			}
		} else {
			fragment.edit_item_2.setText(String.format("%1.0f", value));
		}
	}

}
