/*
 * Checks typing in the third parameter field against numSmall3 and numBig3 and moves the third bar
 * to match. An entry above numBig3 is rewritten to numBig3, a 0 is cleared, and the bar uses
 * numSmall3 whenever the text is empty or smaller. If either bound is -1, no check is made.
 */
package com.wellebex.quotationgmu;

import android.text.Editable;
import android.text.TextWatcher;

class KlineItem3TextWatcher implements TextWatcher {
	
	KlineSetFragment fragment;
	
	KlineItem3TextWatcher(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals("")) {
			return;
		}
		if (fragment.numSmall3 == -1 || fragment.numBig3 == -1) {
			return;
		}
		int num;
		try {
			num = Integer.parseInt(s.toString());
			if (num == 0) {
				fragment.edit_item_3.setText("");
			}
		} catch (NumberFormatException e) {
			// An all-digit string too big for int counts as MAX_VALUE and is clamped to numBig3.
			// Anything else that cannot be parsed counts as 0.
			num = s.toString().matches("\\d+") ? Integer.MAX_VALUE : 0;
		}
		if (num > fragment.numBig3) {
			fragment.edit_item_3.setText(fragment.numBig3 + "");
		}
		fragment.edit_item_3.setSelection(fragment.edit_item_3.getText().length());
		if (!fragment.edit_item_3.getText().toString().equals("") && (Integer.parseInt(fragment.edit_item_3.getText().toString()) >= fragment.numSmall3)) {
			fragment.progress_3.setmFirstValue(Float.parseFloat(fragment.edit_item_3.getText().toString()));
		} else {
			// For example, with numSmall3 5 and the text "4", the field keeps "4" while the bar
			// rests at 5.
			fragment.progress_3.setmFirstValue(fragment.numSmall3);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start > 1) {
			if (fragment.numSmall3 == -1 || fragment.numBig3 == -1) {
				return;
			}
			int num;
			try {
				num = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				return;
			}
			if (num > fragment.numBig3) {
				String numStr = fragment.numBig3 + "";
			}
		}
	}

}
