/*
 * Applies the same rules to the second parameter field and bar, using numSmall2 and numBig2. Text
 * above numBig2 is replaced by it, and 0 is cleared. The bar takes the typed number when it is at
 * least numSmall2, otherwise numSmall2. If either bound is -1, the watcher does nothing.
 */
package com.wellebex.quotationgmu;

import android.text.Editable;
import android.text.TextWatcher;

class KlineItem2TextWatcher implements TextWatcher {
	
	KlineSetFragment fragment;
	
	KlineItem2TextWatcher(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals("")) {
			return;
		}
		if (fragment.numSmall2 == -1 || fragment.numBig2 == -1) {
			return;
		}
		int num;
		try {
			num = Integer.parseInt(s.toString());
			if (num == 0) {
				fragment.edit_item_2.setText("");
			}
		} catch (NumberFormatException e) {
			// Digit-only text that overflows int is treated as MAX_VALUE, so it is clamped to
			// numBig2. Other text that cannot be parsed counts as 0 and is left as typed.
			num = s.toString().matches("\\d+") ? Integer.MAX_VALUE : 0;
		}
		if (num > fragment.numBig2) {
			fragment.edit_item_2.setText(fragment.numBig2 + "");
		}
		fragment.edit_item_2.setSelection(fragment.edit_item_2.getText().length());
		if (!fragment.edit_item_2.getText().toString().equals("") && (Integer.parseInt(fragment.edit_item_2.getText().toString()) >= fragment.numSmall2)) {
			fragment.progress_2.setmFirstValue(Float.parseFloat(fragment.edit_item_2.getText().toString()));
		} else {
			// Empty or too-small text leaves the bar at numSmall2. For example, with numSmall2 3,
			// typing "2" puts the bar at 3.
			fragment.progress_2.setmFirstValue(fragment.numSmall2);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start > 1) {
			if (fragment.numSmall2 == -1 || fragment.numBig2 == -1) {
				return;
			}
			int num;
			try {
				num = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				return;
			}
			if (num > fragment.numBig2) {
				String numStr = fragment.numBig2 + "";
			}
		}
	}

}
