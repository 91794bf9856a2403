/*
 * Keeps the fifth parameter field within numBig5, clears a typed 0, and puts the fifth bar at the
 * typed number or at numSmall5 when the text is empty or below it. If either bound is -1, nothing
 * is checked.
 */
package com.wellebex.quotationgmu;

import android.text.Editable;
import android.text.TextWatcher;

class KlineItem5TextWatcher implements TextWatcher {
	
	KlineSetFragment fragment;
	
	KlineItem5TextWatcher(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals("")) {
			return;
		}
		if (fragment.numSmall5 == -1 || fragment.numBig5 == -1) {
			return;
		}
		int num;
		try {
			num = Integer.parseInt(s.toString());
			if (num == 0) {
				fragment.edit_item_5.setText("");
			}
		} catch (NumberFormatException e) {
			// Digit-only input too long for int is read as MAX_VALUE, so it is replaced by
			// numBig5. Other text that cannot be parsed is read as 0.
			num = s.toString().matches("\\d+") ? Integer.MAX_VALUE : 0;
		}
		if (num > fragment.numBig5) {
			fragment.edit_item_5.setText(fragment.numBig5 + "");
		}
		// The cursor goes back to the end of the text after any rewrite.
		fragment.edit_item_5.setSelection(fragment.edit_item_5.getText().length());
		if (!fragment.edit_item_5.getText().toString().equals("") && (Integer.parseInt(fragment.edit_item_5.getText().toString()) >= fragment.numSmall5)) {
			fragment.progress_5.setmFirstValue(Float.parseFloat(fragment.edit_item_5.getText().toString()));
		} else {
			// For example, numSmall5 3 with "2" typed keeps "2" in the field while the bar sits at
			// 3.
			fragment.progress_5.setmFirstValue(fragment.numSmall5);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start > 1) {
			if (fragment.numSmall5 == -1 || fragment.numBig5 == -1) {
				return;
			}
			int num;
			try {
				num = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				return;
			}
			if (num > fragment.numBig5) {
				String numStr = fragment.numBig5 + "";
			}
		}
	}

}
