/*
 * Handles removal of the fifth parameter row. It hides that row and collects the visible,
 * non-empty values of rows 1, 2, 3, 4 and 6 in order into the fragment's klineItems list. It saves
 * them under the kline and klinecount keys as a "<>"-joined string and its count, then shifts them
 * upward so they occupy rows from row 1. The header title is not consulted. An empty result stores
 * only "none".
 */
package com.wellebex.quotationgmu;

import android.view.View;

class KlineRemoveRow5Listener implements View.OnClickListener {
    KlineRemoveRow5Listener(KlineSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Row 5's field is never read below, so hiding it removes its value from the set. The add
        // control reappears because a slot is free again.
        fragment.rela_5.setVisibility(View.GONE);
        fragment.rela_add.setVisibility(View.VISIBLE);
        // Clearing the shared list first means repeated clicks never accumulate duplicates.
        fragment.klineItems.clear();
        // Example: rows 1 to 6 holding 5, 10, 20, 30, 60 and 120, with row 5 removed, give [5, 10,
        // 20, 30, 120].
        if (fragment.rela_1.getVisibility() == View.VISIBLE && !fragment.edit_item_1.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_1.getText().toString());
        }
        if (fragment.rela_2.getVisibility() == View.VISIBLE && !fragment.edit_item_2.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_2.getText().toString());
        }
        if (fragment.rela_3.getVisibility() == View.VISIBLE && !fragment.edit_item_3.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_3.getText().toString());
        }
        if (fragment.rela_4.getVisibility() == View.VISIBLE && !fragment.edit_item_4.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_4.getText().toString());
        }
        if (fragment.rela_6.getVisibility() == View.VISIBLE && !fragment.edit_item_6.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_6.getText().toString());
        }
        if (fragment.klineItems.size() > 0) {
            // For that example the join yields "5<>10<>20<>30<>120": each item is prefixed with
            // "<>", and the first two characters are then stripped.
            StringBuilder ballKlineIndexSets = new StringBuilder();
            for (int i = 0; i < fragment.klineItems.size(); i++) {
                ballKlineIndexSets.append("<>" + fragment.klineItems.get(i));
            }
            String ballKlineIndexSet = ballKlineIndexSets.toString();
            if (ballKlineIndexSet.length() > 2)
                ballKlineIndexSet = ballKlineIndexSet.substring(2, ballKlineIndexSet.length());
            fragment.editor.putString("kline",
                    ballKlineIndexSet);
            // The count goes in as text, "5" in the example, and the values are committed before
            // the rows are redrawn.
            fragment.editor.putString("klinecount", fragment.klineItems.size() + "");
            fragment.editor.commit();
            // Row 5 is excluded, so at most five items exist. Row 6 is hidden whenever values
            // remain, so in the example 120 moves from row 6 into row 5. Every item must parse as
            // an integer or parseInt throws.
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
            // With nothing left, "none" is written while klinecount and the other rows' views are
            // left unchanged.
            fragment.editor.putString("kline", "none");
            fragment.editor.commit();
        }
    }

    /**
     * Fragment owning the views, the klineItems list and the editor that the click handler
     * updates.
     */
    final KlineSetFragment fragment;
}
