/*
 * Matches typing in the sixth parameter field to the sixth bar using numSmall6 and numBig6. A
 * value above numBig6 is rewritten to it, and a 0 is cleared. The bar follows the typed number, or
 * falls back to numSmall6 when the text is empty or lower. If either bound is -1, the watcher does
 * nothing.
 */
package com.wellebex.quotationgmu;

import android.text.Editable;
import android.text.TextWatcher;

class KlineItem6TextWatcher implements TextWatcher {
	
	KlineSetFragment fragment;

	KlineItem6TextWatcher(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals("")) {
			return;
		}
		if (fragment.numSmall6 == -1 || fragment.numBig6 == -1) {
			return;
		}
		int num;
		try {
			num = Integer.parseInt(s.toString());
			if (num == 0) {
				fragment.edit_item_6.setText("");
			}
		} catch (NumberFormatException e) {
			// All-digit text that overflows int becomes MAX_VALUE and is clamped to numBig6. Any
			// other text that cannot be parsed counts as 0.
			num = s.toString().matches("\\d+") ? Integer.MAX_VALUE : 0;
		}
		if (num > fragment.numBig6) {
			fragment.edit_item_6.setText(fragment.numBig6 + "");
		}
		fragment.edit_item_6.setSelection(fragment.edit_item_6.getText().length());
		if (!fragment.edit_item_6.getText().toString().equals("") && (Integer.parseInt(fragment.edit_item_6.getText().toString()) >= fragment.numSmall6)) {
			fragment.progress_6.setmFirstValue(Float.parseFloat(fragment.edit_item_6.getText().toString()));
		} else {
			// For example, numSmall6 2 with "1" typed leaves the text as is and puts the bar at 2.
			fragment.progress_6.setmFirstValue(fragment.numSmall6);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start > 1) {
			if (fragment.numSmall6 == -1 || fragment.numBig6 == -1) {
				return;
			}
			int num;
			try {
				num = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				return;
			}
			if (num > fragment.numBig6) {
				String numStr = fragment.numBig6 + "";
			}
		}
	}
}
