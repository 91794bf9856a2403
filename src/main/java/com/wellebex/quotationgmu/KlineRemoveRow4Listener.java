/*
 * Handles removal of the fourth parameter row. It hides that row and rebuilds the fragment's
 * klineItems list from rows 1, 2, 3, 5 and 6 where they are visible and non-empty. It stores the
 * values as one "<>"-joined string with its count, then moves them up so they fill rows from row
 * 1. Unlike the row 3 handler, it never looks at the header title and writes only the kline and
 * klinecount keys.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class KlineRemoveRow4Listener implements View.OnClickListener {
    KlineRemoveRow4Listener(KlineSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Row 4's field is never read below, so its value leaves the set. Showing the add control
        // lets a row be added again.
        fragment.rela_4.setVisibility(View.GONE);
        fragment.rela_add.setVisibility(View.VISIBLE);
        // The list on the fragment is shared state, so it is cleared here and only the current
        // rows are collected.
        fragment.klineItems.clear();
        // Example: rows 1 to 5 holding 5, 10, 20, 30 and 60, with row 4 removed, give [5, 10, 20,
        // 60].
        if (fragment.rela_1.getVisibility() == View.VISIBLE && !fragment.edit_item_1.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_1.getText().toString());
        }
        if (fragment.rela_2.getVisibility() == View.VISIBLE && !fragment.edit_item_2.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_2.getText().toString());
        }
        if (fragment.rela_3.getVisibility() == View.VISIBLE && !fragment.edit_item_3.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_3.getText().toString());
        }
        if (fragment.rela_5.getVisibility() == View.VISIBLE && !fragment.edit_item_5.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_5.getText().toString());
        }
        if (fragment.rela_6.getVisibility() == View.VISIBLE && !fragment.edit_item_6.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_6.getText().toString());
        }
        if (fragment.klineItems.size() > 0) {
            // Joining gives "5<>10<>20<>60" for that example. Each item gets a "<>" prefix, and
            // the leading two characters are then dropped.
            StringBuilder ballKlineIndexSets = new StringBuilder();
            for (int i = 0; i < fragment.klineItems.size(); i++) {
                ballKlineIndexSets.append("<>" + fragment.klineItems.get(i));
            }
            String ballKlineIndexSet = ballKlineIndexSets.toString();
            if (ballKlineIndexSet.length() > 2)
                ballKlineIndexSet = ballKlineIndexSet.substring(2, ballKlineIndexSet.length());
            fragment.editor.putString("kline",
                    ballKlineIndexSet);
            // The count is stored as text, "4" in the example, and commit runs before the views
            // are redrawn.
            fragment.editor.putString("klinecount", fragment.klineItems.size() + "");
            fragment.editor.commit();
            // Row 4 is excluded, so at most five items exist and the branches stop at five. Row 6
            // ends hidden whenever values remain. In the example, 60 moves from row 5 into row 4
            // and row 5 is hidden. Non-integer text makes parseInt throw.
            if (fragment.klineItems.size() == 1) {
                fragment.progress_1.setmFirstValue(Integer.parseInt(fragment.klineItems.get(0)));
                fragment.edit_item_1.setText(fragment.klineItems.get(0));
                fragment.rela_1.setVisibility(View.VISIBLE);
                fragment.rela_2.setVisibility(View.GONE);
                fragment.rela_3.setVisibility(View.GONE);
                fragment.rela_4.setVisibility(View.GONE);
                fragment.rela_5.setVisibility(View.GONE);
                fragment.rela_6.setVisibility(View.GONE);
            } else if (fragment.klineItems.size() == 2) {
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
            // When no values remain, only "none" is stored; klinecount and the remaining row views
            // are not changed.
            fragment.editor.putString("kline", "none");
            fragment.editor.commit();
        }
    }

    /**
     * Fragment owning the views, list and editor used by the click handler.
     */
    final KlineSetFragment fragment;
}
