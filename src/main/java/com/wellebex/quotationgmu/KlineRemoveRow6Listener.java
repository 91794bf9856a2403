/*
 * Rebuilds the stored period list when row 6 is removed, working only through fields of
 * KlineSetFragment. These are the row containers rela_1 to rela_6, the fields edit_item_1 to
 * edit_item_5, the widgets progress_1 to progress_5, the shared klineItems list and a preferences
 * editor. The order is fixed: hide row 6, collect, save and commit, then redraw rows 1 to n so the
 * screen and the stored values agree. Row 6's own field is never read, so whatever it held is
 * dropped. The listener keeps no state besides the fragment reference.
 */
package com.wellebex.quotationgmu;

import android.view.View;

/**
 * Click handler for the delete button of row 6. It collects the visible, non-empty period fields,
 * stores them as one string plus a count, then redraws the rows to match.
 */
class KlineRemoveRow6Listener implements android.view.View.OnClickListener {
	
	/**
	 * Read at click time, so every click sees the fragment's current rows and fields rather than a
	 * snapshot.
	 */
	KlineSetFragment fragment;
	
	KlineRemoveRow6Listener(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		// Hides the sixth row and shows the add button before the rows are rebuilt from what was
		// entered.
		fragment.rela_6.setVisibility(View.GONE);
		fragment.rela_add.setVisibility(View.VISIBLE);
		// The list is rebuilt from scratch on every click, so stale periods from an earlier
		// click never survive.
		fragment.klineItems.clear();					
		// Only visible rows count; a hidden row's leftover text is ignored even if it is filled
		// in.
		if (fragment.rela_1.getVisibility() == View.VISIBLE) {
			if (!fragment.edit_item_1.getText().toString().equals("")) {
				fragment.klineItems.add(fragment.edit_item_1.getText().toString());
			}
		}
		if (fragment.rela_2.getVisibility() == View.VISIBLE) {
			if (!fragment.edit_item_2.getText().toString().equals("")) {
				fragment.klineItems.add(fragment.edit_item_2.getText().toString());
			}
		}
		if (fragment.rela_3.getVisibility() == View.VISIBLE) {
			if (!fragment.edit_item_3.getText().toString().equals("")) {
				fragment.klineItems.add(fragment.edit_item_3.getText().toString());
			}
		}
		if (fragment.rela_4.getVisibility() == View.VISIBLE) {
			if (!fragment.edit_item_4.getText().toString().equals("")) {
				fragment.klineItems.add(fragment.edit_item_4.getText().toString());
			}
		}
		if (fragment.rela_5.getVisibility() == View.VISIBLE) {
			if (!fragment.edit_item_5.getText().toString().equals("")) {
				fragment.klineItems.add(fragment.edit_item_5.getText().toString());
			}
		}
		// Blank fields are skipped above, so entries close up: fields 1 and 3 filled give a list
		// of two, shown in rows 1 and 2.
		if (fragment.klineItems.size() > 0) {
			StringBuilder kLineStr = new StringBuilder();
			for (int i = 0; i < fragment.klineItems.size(); i++) {
				// Every item gets a leading "<>" separator; entries 5, 10 and 30 build
				// "<>5<>10<>30".
				kLineStr.append("<>"  + fragment.klineItems.get(i));
			}
			String kline = kLineStr.toString();
			// Drops the first "<>", so "<>5<>10<>30" becomes "5<>10<>30". Any non-empty list makes
			// the string longer than 2.
			if (kline.length() > 2) {
				kline = kline.substring(2,kline.length());
			}
			// Replaces the previous list under the kline key, for example with 5<>10<>30.
			fragment.editor.putString("kline", kline);
			// The count is stored as text, matching how the other settings are stored.
			fragment.editor.putString("klinecount", "" + fragment.klineItems.size());
			// The commit happens before the rows are redrawn, so a parse failure below still
			// leaves the new values saved.
			fragment.editor.commit();
			
			// Only five fields are read, so the size here is 1 to 5 and every possible size has a
			// branch.
			if (fragment.klineItems.size() == 1) {
				// Integer.parseInt throws on any text that is not a whole number, including text
				// that only parses as a float.
				fragment.progress_1.setmFirstValue(Integer.parseInt(fragment.klineItems.get(0)));
				// setText writes the value into its compacted row, so a field may now show a value
				// that came from a different field.
				fragment.edit_item_1.setText(fragment.klineItems.get(0));
				fragment.rela_1.setVisibility(View.VISIBLE);
				// Rows past the count are hidden without their fields being cleared.
				fragment.rela_2.setVisibility(View.GONE);
				fragment.rela_3.setVisibility(View.GONE);
				fragment.rela_4.setVisibility(View.GONE);
				fragment.rela_5.setVisibility(View.GONE);
				fragment.rela_6.setVisibility(View.GONE);
			} else if (fragment.klineItems.size() == 2) {
				// Example: field 1 blank, field 2 holding 10 and field 4 holding 30. Rows 1 and 2
				// then show 10 and 30, progress_1 and progress_2 get 10 and 30, and rows 3 to 5
				// are hidden.
				fragment.progress_1.setmFirstValue(Integer.parseInt(fragment.klineItems.get(0)));
				fragment.edit_item_1.setText(fragment.klineItems.get(0));
				fragment.progress_2.setmFirstValue(Integer.parseInt(fragment.klineItems.get(1)));
				fragment.edit_item_2.setText(fragment.klineItems.get(1));
				fragment.rela_1.setVisibility(View.VISIBLE);
				fragment.rela_2.setVisibility(View.VISIBLE);
				fragment.rela_3.setVisibility(View.GONE);
				fragment.rela_4.setVisibility(View.GONE);
				fragment.rela_5.setVisibility(View.GONE);
				fragment.rela_6.setVisibility(View.GONE);
			} else if (fragment.klineItems.size() == 3) {
				fragment.progress_1.setmFirstValue(Integer.parseInt(fragment.klineItems.get(0)));
				fragment.edit_item_1.setText(fragment.klineItems.get(0));
				fragment.progress_2.setmFirstValue(Integer.parseInt(fragment.klineItems.get(1)));
				fragment.edit_item_2.setText(fragment.klineItems.get(1));
				fragment.progress_3.setmFirstValue(Integer.parseInt(fragment.klineItems.get(2)));
				fragment.edit_item_3.setText(fragment.klineItems.get(2));
				fragment.rela_1.setVisibility(View.VISIBLE);
				fragment.rela_2.setVisibility(View.VISIBLE);
				fragment.rela_3.setVisibility(View.VISIBLE);
				fragment.rela_4.setVisibility(View.GONE);
				fragment.rela_5.setVisibility(View.GONE);
				fragment.rela_6.setVisibility(View.GONE);
			} else if (fragment.klineItems.size() == 4) {
				// Each larger branch repeats the previous one and adds one row; progress_n always
				// receives the same number that is written into edit_item_n.
				fragment.progress_1.setmFirstValue(Integer.parseInt(fragment.klineItems.get(0)));
				fragment.edit_item_1.setText(fragment.klineItems.get(0));
				fragment.progress_2.setmFirstValue(Integer.parseInt(fragment.klineItems.get(1)));
				fragment.edit_item_2.setText(fragment.klineItems.get(1));
				fragment.progress_3.setmFirstValue(Integer.parseInt(fragment.klineItems.get(2)));
				fragment.edit_item_3.setText(fragment.klineItems.get(2));
				fragment.progress_4.setmFirstValue(Integer.parseInt(fragment.klineItems.get(3)));
				fragment.edit_item_4.setText(fragment.klineItems.get(3));
				fragment.rela_1.setVisibility(View.VISIBLE);
				fragment.rela_2.setVisibility(View.VISIBLE);
				fragment.rela_3.setVisibility(View.VISIBLE);
				fragment.rela_4.setVisibility(View.VISIBLE);
				fragment.rela_5.setVisibility(View.GONE);
				fragment.rela_6.setVisibility(View.GONE);
			} else if (fragment.klineItems.size() == 5) {
				// Five items means every field was kept, so rows 1 to 5 all stay visible and only
				// row 6 is hidden.
				fragment.progress_1.setmFirstValue(Integer.parseInt(fragment.klineItems.get(0)));
				fragment.edit_item_1.setText(fragment.klineItems.get(0));
				fragment.progress_2.setmFirstValue(Integer.parseInt(fragment.klineItems.get(1)));
				fragment.edit_item_2.setText(fragment.klineItems.get(1));
				fragment.progress_3.setmFirstValue(Integer.parseInt(fragment.klineItems.get(2)));
				fragment.edit_item_3.setText(fragment.klineItems.get(2));
				fragment.progress_4.setmFirstValue(Integer.parseInt(fragment.klineItems.get(3)));
				fragment.edit_item_4.setText(fragment.klineItems.get(3));
				fragment.progress_5.setmFirstValue(Integer.parseInt(fragment.klineItems.get(4)));
				fragment.edit_item_5.setText(fragment.klineItems.get(4));
				fragment.rela_1.setVisibility(View.VISIBLE);
				fragment.rela_2.setVisibility(View.VISIBLE);
				fragment.rela_3.setVisibility(View.VISIBLE);
				fragment.rela_4.setVisibility(View.VISIBLE);
				fragment.rela_5.setVisibility(View.VISIBLE);
				fragment.rela_6.setVisibility(View.GONE);
			}
		} else {
			// With nothing entered the key holds the marker "none" and the count key is left as it
			// was.
			fragment.editor.putString("kline", "none");
			// No row is redrawn here. Rows 1 to 5 keep whatever visibility they had, and only the
			// row 6 and add-button changes made at the top of onClick remain.
			fragment.editor.commit();
		}
	}
}
