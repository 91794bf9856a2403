/*
 * Handles removal of the third parameter row. It hides that row and rebuilds the fragment's shared
 * klineItems list from the other visible, non-empty fields in row order. It saves the values as
 * one "<>"-joined string plus a count, then redraws the rows so the remaining values fill them
 * from the top. The header title picks whether the kline or the cjl keys are written. When nothing
 * remains, only the marker "none" is stored.
 */
package com.wellebex.quotationgmu;

import android.view.View;

/**
 * Each instance is bound to one fragment and reads and writes that fragment's views and editor
 * directly from the click handler.
 */
class KlineRemoveRow3Listener implements View.OnClickListener {
    KlineRemoveRow3Listener(KlineSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Row 3 is hidden and its field is never read below, so its value leaves the saved set.
        // The add control is shown again because a slot is now free.
        fragment.rela_3.setVisibility(View.GONE);
        fragment.rela_add.setVisibility(View.VISIBLE);
        // klineItems is rebuilt from scratch on every click, so entries from earlier edits never
        // carry over.
        fragment.klineItems.clear();
        // A row counts only when it is visible and its field is non-empty, and rows keep their
        // top-to-bottom order. With rows 1, 2 and 4 holding 5, 10 and 30, the list becomes [5, 10,
        // 30].
        if (fragment.rela_1.getVisibility() == View.VISIBLE && !fragment.edit_item_1.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_1.getText().toString());
        }
        if (fragment.rela_2.getVisibility() == View.VISIBLE && !fragment.edit_item_2.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_2.getText().toString());
        }
        if (fragment.rela_4.getVisibility() == View.VISIBLE && !fragment.edit_item_4.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_4.getText().toString());
        }
        if (fragment.rela_5.getVisibility() == View.VISIBLE && !fragment.edit_item_5.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_5.getText().toString());
        }
        if (fragment.rela_6.getVisibility() == View.VISIBLE && !fragment.edit_item_6.getText().toString().equals("")) {
            fragment.klineItems.add(fragment.edit_item_6.getText().toString());
        }
        if (fragment.klineItems.size() > 0) {
            // Each item is prefixed with "<>" and the first two characters are then cut, giving
            // "5<>10<>30" for the example above. Every item is non-empty, so the length test holds
            // whenever this branch runs.
            StringBuilder ballKlineIndexSets = new StringBuilder();
            for (int i = 0; i < fragment.klineItems.size(); i++) {
                ballKlineIndexSets.append("<>" + fragment.klineItems.get(i));
            }
            String ballKlineIndexSet = ballKlineIndexSets.toString();
            if (ballKlineIndexSet.length() > 2)
                ballKlineIndexSet = ballKlineIndexSet.substring(2, ballKlineIndexSet.length());
            // The K线均线设置 title writes the kline and klinecount keys; any other title writes cjl
            // and cjlcount. The count is the item count as text, such as "3".
            if (fragment.getHeader().getTitle().toString().equals("K线均线设置")) {
                fragment.editor.putString("kline",
                        ballKlineIndexSet);
                fragment.editor.putString("klinecount", fragment.klineItems.size() + "");
                fragment.editor.commit();
            } else {
                fragment.editor.putString("cjl",
                        ballKlineIndexSet);
                fragment.editor.putString("cjlcount", fragment.klineItems.size() + "");
                fragment.editor.commit();
            }
            // Row 3 is excluded, so at most five items exist and the branches stop at five. Row 6
            // ends hidden whenever values remain. Values move up to fill rows from row 1: in the
            // example, 30 moves from row 4 to row 3 and row 4 is hidden. Each item must be integer
            // text or parseInt throws NumberFormatException.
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
            // With no values left, "none" replaces the stored string, but the count key and the
            // other rows' views stay as they were.
            if (fragment.getHeader().getTitle().toString().equals("K线均线设置")) {
                fragment.editor.putString("kline", "none");
                fragment.editor.commit();
            } else {
                fragment.editor.putString("cjl", "none");
                fragment.editor.commit();
            }
        }
    }

    /**
     * Fragment whose views, klineItems list and editor this listener reads and changes.
     */
    final KlineSetFragment fragment;
}
