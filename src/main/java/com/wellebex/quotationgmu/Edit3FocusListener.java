/*
 * Applies the same focus handling to the third setting field. Gaining focus marks
 * edit_item_3_hasfocus and, on the "K线均线设置" and "成交量设置" pages with a positive softheight, shows
 * row 3's delete control and hides its progress view. Losing focus repairs the value and then
 * clears the flag.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class Edit3FocusListener implements View.OnFocusChangeListener {

    final KlineSetFragment klineSetFragment;
    Edit3FocusListener(KlineSetFragment fragment)
    {
        klineSetFragment = fragment;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            klineSetFragment.edit_item_3_hasfocus=true;
            if(klineSetFragment.softheight>0&&(klineSetFragment.getHeader().getTitle().toString().equals("K线均线设置")
                    || klineSetFragment.getHeader().getTitle().toString().equals("成交量设置"))){
                klineSetFragment.rela_delete_1.setVisibility(View.GONE);
                klineSetFragment.rela_delete_2.setVisibility(View.GONE);
                // Only row 3 shows its delete control and hides its progress view; the other five
                // rows get the opposite.
                klineSetFragment.rela_delete_3.setVisibility(View.VISIBLE);
                klineSetFragment.rela_delete_4.setVisibility(View.GONE);
                klineSetFragment.rela_delete_5.setVisibility(View.GONE);
                klineSetFragment.rela_delete_6.setVisibility(View.GONE);

                klineSetFragment.progress_1.setVisibility(View.VISIBLE);
                klineSetFragment.progress_2.setVisibility(View.VISIBLE);
                klineSetFragment.progress_3.setVisibility(View.GONE);
                klineSetFragment.progress_4.setVisibility(View.VISIBLE);
                klineSetFragment.progress_5.setVisibility(View.VISIBLE);
                klineSetFragment.progress_6.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            if(klineSetFragment.getHeader().getTitle().toString().equals("RSI设置")){
                // On the RSI page field 3 must be above field 2. An empty value, or one at most
                // field 2, becomes field 2 plus one, with no other lower bound. Example: field 2
                // is 12 and field 3 is 9, so field 3 becomes 13.
                if(klineSetFragment.edit_item_3.getText().toString().equals("")||Integer.parseInt(klineSetFragment.edit_item_3.getText().toString())<=Integer.parseInt(klineSetFragment.edit_item_2.getText().toString())) {
                    klineSetFragment.edit_item_3.setText("" + (Integer.parseInt(klineSetFragment.edit_item_2.getText().toString()) + 1));
                }
            }
            else
            {
                // Every other page floors field 3 at numSmall3, and an empty value is replaced by
                // numSmall3 as well.
                if(klineSetFragment.edit_item_3.getText().toString().equals("")||Integer.parseInt(klineSetFragment.edit_item_3.getText().toString())<= klineSetFragment.numSmall3) {
                    klineSetFragment.edit_item_3.setText("" + klineSetFragment.numSmall3);
                }
            }
            klineSetFragment.edit_item_3_hasfocus=false;
        }
    }
}
