/*
 * Handles focus for the fourth setting field of a KlineSetFragment, writing the same shared
 * fragment fields that the listeners for the other fields use.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class Edit4FocusListener implements View.OnFocusChangeListener {

    final KlineSetFragment klineSetFragment;
    Edit4FocusListener(KlineSetFragment fragment)
    {
        klineSetFragment = fragment;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Field 4 is marked as focused on every page. The row swap below runs only when
            // softheight is positive on the "K线均线设置" or "成交量设置" page.
            klineSetFragment.edit_item_4_hasfocus=true;
            if(klineSetFragment.softheight>0&&(klineSetFragment.getHeader().getTitle().toString().equals("K线均线设置")
                    || klineSetFragment.getHeader().getTitle().toString().equals("成交量设置"))){
                klineSetFragment.rela_delete_1.setVisibility(View.GONE);
                klineSetFragment.rela_delete_2.setVisibility(View.GONE);
                klineSetFragment.rela_delete_3.setVisibility(View.GONE);
                // Only row 4 shows its delete control, and only row 4 hides its progress view; the
                // other five rows get the opposite.
                klineSetFragment.rela_delete_4.setVisibility(View.VISIBLE);
                klineSetFragment.rela_delete_5.setVisibility(View.GONE);
                klineSetFragment.rela_delete_6.setVisibility(View.GONE);

                klineSetFragment.progress_1.setVisibility(View.VISIBLE);
                klineSetFragment.progress_2.setVisibility(View.VISIBLE);
                klineSetFragment.progress_3.setVisibility(View.VISIBLE);
                klineSetFragment.progress_4.setVisibility(View.GONE);
                klineSetFragment.progress_5.setVisibility(View.VISIBLE);
                klineSetFragment.progress_6.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Unlike fields 2 and 3, field 4 follows one rule on every page: an empty value or one
            // at most numSmall4 becomes numSmall4. Example: with numSmall4 at 20, an entry of 15
            // becomes 20 and an entry of 25 stays.
            if(klineSetFragment.edit_item_4.getText().toString().equals("")||Integer.parseInt(klineSetFragment.edit_item_4.getText().toString())<= klineSetFragment.numSmall4) {
                klineSetFragment.edit_item_4.setText("" + klineSetFragment.numSmall4);
            }
            klineSetFragment.edit_item_4_hasfocus=false;
        }
    }
}
