/*
 * Handles the remove button of the first row on a K-line parameter settings screen. A click hides
 * row 1 and gathers the values of rows 2 to 6 that are still visible and non-empty, in order, into
 * the fragment's shared klineItems list. It saves them through the fragment's editor as one
 * "<>"-joined string plus a count. It then redraws the rows so the kept values fill rows 1 upward
 * with no gap. The header title chooses which pair of keys is written, so one screen serves two
 * settings.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class KlineSetRemoveFirstListener implements View.OnClickListener {
    /**
     * Owner of the rows, edit fields, progress controls, klineItems list and editor that each
     * click mutates.
     */
    final KlineSetFragment fragment;

    KlineSetRemoveFirstListener(KlineSetFragment klineSetFragment) {
        this.fragment = klineSetFragment;
    }

    @Override
    public void onClick(View v) {
        // Visibility codes are Android View constants: 8 is GONE and 0 is VISIBLE. The add row is
        // shown because a slot has just been freed.
        this.fragment.rela_1.setVisibility(8);
        this.fragment.rela_add.setVisibility(0);
        // klineItems is rebuilt from the screen on every click, so entries from an earlier click
        // never survive.
        this.fragment.klineItems.clear();
        // A row counts only while it is shown and its field holds text; a visible row with an
        // empty field is dropped.
        if (this.fragment.rela_2.getVisibility() == 0 && !this.fragment.edit_item_2.getText().toString().equals("")) {
            this.fragment.klineItems.add(this.fragment.edit_item_2.getText().toString());
        }
        if (this.fragment.rela_3.getVisibility() == 0 && !this.fragment.edit_item_3.getText().toString().equals("")) {
            this.fragment.klineItems.add(this.fragment.edit_item_3.getText().toString());
        }
        if (this.fragment.rela_4.getVisibility() == 0 && !this.fragment.edit_item_4.getText().toString().equals("")) {
            this.fragment.klineItems.add(this.fragment.edit_item_4.getText().toString());
        }
        if (this.fragment.rela_5.getVisibility() == 0 && !this.fragment.edit_item_5.getText().toString().equals("")) {
            this.fragment.klineItems.add(this.fragment.edit_item_5.getText().toString());
        }
        if (this.fragment.rela_6.getVisibility() == 0 && !this.fragment.edit_item_6.getText().toString().equals("")) {
            this.fragment.klineItems.add(this.fragment.edit_item_6.getText().toString());
        }
        if (this.fragment.klineItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < this.fragment.klineItems.size(); i++) {
                // Each value gets a "<>" prefix; e.g. values 10 and 20 build "<>10<>20".
                sb.append("<>" + this.fragment.klineItems.get(i));
            }
            String result = sb.toString();
            // Stripping the first two characters leaves "10<>20". The check always passes here,
            // because the list is non-empty and every value is non-empty.
            if (result.length() > 2) {
                result = result.substring(2, result.length());
            }
            // The title equal to the K-line moving-average settings title writes kline and
            // klinecount; any other title writes cjl and cjlcount.
            if (this.fragment.getHeader().getTitle().toString().equals("K线均线设置")) {
                this.fragment.editor.putString("kline", result);
                this.fragment.editor.putString("klinecount", "" + this.fragment.klineItems.size());
                this.fragment.editor.commit();
            } else {
                this.fragment.editor.putString("cjl", result);
                this.fragment.editor.putString("cjlcount", "" + this.fragment.klineItems.size());
                this.fragment.editor.commit();
            }
            // Rows are compacted: the N kept values are written into rows 1 to N, which are shown,
            // and later rows are hidden. Each value goes through Integer.parseInt, so non-numeric
            // text throws NumberFormatException after the preferences are already committed.
            if (this.fragment.klineItems.size() == 1) {
                this.fragment.progress_1.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(0)));
                this.fragment.edit_item_1.setText(this.fragment.klineItems.get(0));
                this.fragment.rela_1.setVisibility(0);
                this.fragment.rela_2.setVisibility(8);
                this.fragment.rela_3.setVisibility(8);
                this.fragment.rela_4.setVisibility(8);
                this.fragment.rela_5.setVisibility(8);
                this.fragment.rela_6.setVisibility(8);
            } else if (this.fragment.klineItems.size() == 2) {
                this.fragment.progress_1.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(0)));
                this.fragment.edit_item_1.setText(this.fragment.klineItems.get(0));
                this.fragment.progress_2.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(1)));
                this.fragment.edit_item_2.setText(this.fragment.klineItems.get(1));
                this.fragment.rela_1.setVisibility(0);
                this.fragment.rela_2.setVisibility(0);
                this.fragment.rela_3.setVisibility(8);
                this.fragment.rela_4.setVisibility(8);
                this.fragment.rela_5.setVisibility(8);
                this.fragment.rela_6.setVisibility(8);
            } else if (this.fragment.klineItems.size() == 3) {
                this.fragment.progress_1.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(0)));
                this.fragment.edit_item_1.setText(this.fragment.klineItems.get(0));
                this.fragment.progress_2.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(1)));
                this.fragment.edit_item_2.setText(this.fragment.klineItems.get(1));
                this.fragment.progress_3.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(2)));
                this.fragment.edit_item_3.setText(this.fragment.klineItems.get(2));
                this.fragment.rela_1.setVisibility(0);
                this.fragment.rela_2.setVisibility(0);
                this.fragment.rela_3.setVisibility(0);
                this.fragment.rela_4.setVisibility(8);
                this.fragment.rela_5.setVisibility(8);
                this.fragment.rela_6.setVisibility(8);
            } else if (this.fragment.klineItems.size() == 4) {
                this.fragment.progress_1.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(0)));
                this.fragment.edit_item_1.setText(this.fragment.klineItems.get(0));
                this.fragment.progress_2.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(1)));
                this.fragment.edit_item_2.setText(this.fragment.klineItems.get(1));
                this.fragment.progress_3.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(2)));
                this.fragment.edit_item_3.setText(this.fragment.klineItems.get(2));
                this.fragment.progress_4.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(3)));
                this.fragment.edit_item_4.setText(this.fragment.klineItems.get(3));
                this.fragment.rela_1.setVisibility(0);
                this.fragment.rela_2.setVisibility(0);
                this.fragment.rela_3.setVisibility(0);
                this.fragment.rela_4.setVisibility(0);
                this.fragment.rela_5.setVisibility(8);
                this.fragment.rela_6.setVisibility(8);
            } else if (this.fragment.klineItems.size() == 5) {
                this.fragment.progress_1.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(0)));
                this.fragment.edit_item_1.setText(this.fragment.klineItems.get(0));
                this.fragment.progress_2.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(1)));
                this.fragment.edit_item_2.setText(this.fragment.klineItems.get(1));
                this.fragment.progress_3.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(2)));
                this.fragment.edit_item_3.setText(this.fragment.klineItems.get(2));
                this.fragment.progress_4.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(3)));
                this.fragment.edit_item_4.setText(this.fragment.klineItems.get(3));
                this.fragment.progress_5.setmFirstValue(Integer.parseInt(this.fragment.klineItems.get(4)));
                this.fragment.edit_item_5.setText(this.fragment.klineItems.get(4));
                this.fragment.rela_1.setVisibility(0);
                this.fragment.rela_2.setVisibility(0);
                this.fragment.rela_3.setVisibility(0);
                this.fragment.rela_4.setVisibility(0);
                this.fragment.rela_5.setVisibility(0);
                this.fragment.rela_6.setVisibility(8);
            }
        } else if (this.fragment.getHeader().getTitle().toString().equals("K线均线设置")) {
            this.fragment.editor.putString("kline", "none");
            this.fragment.editor.commit();
        } else {
            this.fragment.editor.putString("cjl", "none");
            this.fragment.editor.commit();
        }
    }
}
