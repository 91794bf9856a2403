/*
 * Clamps the fourth parameter field to numBig4, clears a typed 0, and moves the fourth bar to the
 * typed number, or to numSmall4 when the text is empty or lower. If either bound is -1, the
 * watcher does nothing.
 */
package com.wellebex.quotationgmu;

import android.text.Editable;
import android.text.TextWatcher;

class KlineItem4TextWatcher implements TextWatcher {
	
	KlineSetFragment fragment;
	
	KlineItem4TextWatcher(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals("")) {
			return;
		}
		if (fragment.numSmall4 == -1 || fragment.numBig4 == -1) {
			return;
		}
		int num;
		try {
			num = Integer.parseInt(s.toString());
			if (num == 0) {
				fragment.edit_item_4.setText("");
			}
		} catch (NumberFormatException e) {
			// Overlong digit strings become MAX_VALUE and are clamped to numBig4. Other text that
			// cannot be parsed counts as 0.
			num = s.toString().matches("\\d+") ? Integer.MAX_VALUE : 0;
		}
		if (num > fragment.numBig4) {
			fragment.edit_item_4.setText(fragment.numBig4 + "");
		}
		// Puts the cursor back at the end after the text may have been rewritten above.
		fragment.edit_item_4.setSelection(fragment.edit_item_4.getText().length());
		if (!fragment.edit_item_4.getText().toString().equals("") && (Integer.parseInt(fragment.edit_item_4.getText().toString()) >= fragment.numSmall4)) {
			fragment.progress_4.setmFirstValue(Float.parseFloat(fragment.edit_item_4.getText().toString()));
		} else {
			// The bar stays at the lower bound for short or empty input. For example, numSmall4 2
			// with "1" typed puts the bar at 2.
			fragment.progress_4.setmFirstValue(fragment.numSmall4);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start > 1) {
			if (fragment.numSmall4 == -1 || fragment.numBig4 == -1) {
				return;
			}
			int num;
			try {
				num = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				return;
			}
			if (num > fragment.numBig4) {
				String numStr = fragment.numBig4 + "";
			}
		}
	}

}
