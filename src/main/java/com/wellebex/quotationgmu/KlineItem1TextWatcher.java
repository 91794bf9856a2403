/*
 * Keeps the first parameter field and its drag bar in step while the user types. The text is
 * clamped to the fragment's numBig, and a typed 0 is cleared. The bar then follows the typed
 * number, or sits at numSmall when the text is empty or below it. If either bound is -1, no bound
 * is set and the watcher does nothing.
 */
package com.wellebex.quotationgmu;

import android.text.Editable;
import android.text.TextWatcher;

class KlineItem1TextWatcher implements TextWatcher {
	
	KlineSetFragment fragment;
	
	KlineItem1TextWatcher(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals("")) {
			return;
		}
		if (fragment.numSmall == -1 || fragment.numBig == -1) {
			return;
		}
		int num;
		try {
			num = Integer.parseInt(s.toString());
			if (num == 0) {
				fragment.edit_item_1.setText("");
			}
		} catch (NumberFormatException e) {
			// Digit-only text too long for an int becomes MAX_VALUE, so the clamp below replaces
			// it with numBig. Any other text that cannot be parsed counts as 0.
			num = s.toString().matches("\\d+") ? Integer.MAX_VALUE : 0;
		}
		if (num > fragment.numBig) {
			fragment.edit_item_1.setText(fragment.numBig + "");
		}
		// Moves the cursor to the end of the text, so typing continues after any rewrite of the
		// field.
		fragment.edit_item_1.setSelection(fragment.edit_item_1.getText().length());
		if (!fragment.edit_item_1.getText().toString().equals("") && (Integer.parseInt(fragment.edit_item_1.getText().toString()) >= fragment.numSmall)) {
			fragment.progress_1.setmFirstValue(Float.parseFloat(fragment.edit_item_1.getText().toString()));
		} else {
			// The bar never goes below numSmall. For example, with numSmall 2 the text "1" stays
			// in the field while the bar is set to 2.
			fragment.progress_1.setmFirstValue(fragment.numSmall);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start > 1) {
			if (fragment.numSmall == -1 || fragment.numBig == -1) {
				return;
			}
			int num;
			try {
				num = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				return;
			}
			if (num > fragment.numBig) {
				String numStr = fragment.numBig + "";
			}
		}
	}

}
