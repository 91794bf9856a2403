/*
 * Handles focus for the sixth setting field, sharing the KlineSetFragment's flags and row views
 * with the listeners for the other fields.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class Edit6FocusListener implements View.OnFocusChangeListener {

    final KlineSetFragment klineSetFragment;
    Edit6FocusListener(KlineSetFragment fragment)
    {
        klineSetFragment = fragment;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The flag is set on every page, whether or not the row swap below runs.
            klineSetFragment.edit_item_6_hasfocus=true;
            if(klineSetFragment.softheight>0&&(klineSetFragment.getHeader().getTitle().toString().equals("K线均线设置")
                    || klineSetFragment.getHeader().getTitle().toString().equals("成交量设置"))){
                klineSetFragment.rela_delete_1.setVisibility(View.GONE);
                klineSetFragment.rela_delete_2.setVisibility(View.GONE);
                klineSetFragment.rela_delete_3.setVisibility(View.GONE);
                klineSetFragment.rela_delete_4.setVisibility(View.GONE);
                klineSetFragment.rela_delete_5.setVisibility(View.GONE);
                // Row 6 alone shows its delete control and hides its progress view, when
                // softheight is positive on the "K线均线设置" or "成交量设置" page.
                klineSetFragment.rela_delete_6.setVisibility(View.VISIBLE);

                klineSetFragment.progress_1.setVisibility(View.VISIBLE);
                klineSetFragment.progress_2.setVisibility(View.VISIBLE);
                klineSetFragment.progress_3.setVisibility(View.VISIBLE);
                klineSetFragment.progress_4.setVisibility(View.VISIBLE);
                klineSetFragment.progress_5.setVisibility(View.VISIBLE);
                klineSetFragment.progress_6.setVisibility(View.GONE);
            }
        }
        else
        {
            // On losing focus an empty or too small sixth field is raised to numSmall6.
            if(klineSetFragment.edit_item_6.getText().toString().equals("")||Integer.parseInt(klineSetFragment.edit_item_6.getText().toString())<= klineSetFragment.numSmall6) {
                // A value equal to numSmall6 also passes the test and is rewritten with the same
                // number.
                klineSetFragment.edit_item_6.setText("" + klineSetFragment.numSmall6);
            }
            // The flag is cleared only after the repair, so it is still true while setText runs.
            klineSetFragment.edit_item_6_hasfocus=false;
        }
    }
}
