/*
 * Keeps the second setting field of a KlineSetFragment in line with that fragment's rules as focus
 * moves in and out. Gaining focus sets edit_item_2_hasfocus and, on some pages, swaps which row
 * shows its delete control and which shows its progress view. Losing focus repairs the typed value
 * and then clears the flag. All state lives in fields of the shared fragment, and the listeners
 * for the other fields write those same fields.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class Edit2FocusListener implements View.OnFocusChangeListener {

    final KlineSetFragment klineSetFragment;
    Edit2FocusListener(KlineSetFragment fragment)
    {
        klineSetFragment = fragment;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The flag is set on every page, before the title check below.
            klineSetFragment.edit_item_2_hasfocus=true;
            // This runs only when softheight is positive and the title is "K线均线设置" or "成交量设置". Row
            // 2 gets its delete control and loses its progress view, and rows 1 and 3 to 6 get the
            // reverse.
            if(klineSetFragment.softheight>0&&(klineSetFragment.getHeader().getTitle().toString().equals("K线均线设置")
                    || klineSetFragment.getHeader().getTitle().toString().equals("成交量设置"))){
                klineSetFragment.rela_delete_1.setVisibility(View.GONE);
                klineSetFragment.rela_delete_2.setVisibility(View.VISIBLE);
                klineSetFragment.rela_delete_3.setVisibility(View.GONE);
                klineSetFragment.rela_delete_4.setVisibility(View.GONE);
                klineSetFragment.rela_delete_5.setVisibility(View.GONE);
                klineSetFragment.rela_delete_6.setVisibility(View.GONE);

                klineSetFragment.progress_1.setVisibility(View.VISIBLE);
                klineSetFragment.progress_2.setVisibility(View.GONE);
                klineSetFragment.progress_3.setVisibility(View.VISIBLE);
                klineSetFragment.progress_4.setVisibility(View.VISIBLE);
                klineSetFragment.progress_5.setVisibility(View.VISIBLE);
                klineSetFragment.progress_6.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if((klineSetFragment.getHeader().getTitle().toString().equals("DMA设置"))||(klineSetFragment.getHeader().getTitle().toString().equals("MACD设置"))||(klineSetFragment.getHeader().getTitle().toString().equals("RSI设置")))
            {
                // On the DMA, MACD and RSI pages the second value must be above the first. An
                // empty field, or one not above field 1, becomes field 1 plus one, but never less
                // than numSmall2. Example: field 1 is 12, field 2 is 10 and numSmall2 is 5; 13 is
                // above 5, so the field becomes 13.
                if(klineSetFragment.edit_item_2.getText().toString().equals("")||Integer.parseInt(klineSetFragment.edit_item_2.getText().toString())<= Integer.parseInt(klineSetFragment.edit_item_1.getText().toString())) {
                    if ((Integer.parseInt(klineSetFragment.edit_item_1.getText().toString()) + 1) <= klineSetFragment.numSmall2) {
                        klineSetFragment.edit_item_2.setText("" + klineSetFragment.numSmall2);
                    } else {
                        klineSetFragment.edit_item_2.setText("" + (Integer.parseInt(klineSetFragment.edit_item_1.getText().toString()) + 1));
                    }
                }
            }else {
                // Any other page only floors the value: an empty field or one at most numSmall2
                // becomes numSmall2, so a value equal to the floor is rewritten unchanged.
                if (klineSetFragment.edit_item_2.getText().toString().equals("") || Integer.parseInt(klineSetFragment.edit_item_2.getText().toString()) <= klineSetFragment.numSmall2) {
                    klineSetFragment.edit_item_2.setText("" + klineSetFragment.numSmall2);
                }
            }
            klineSetFragment.edit_item_2_hasfocus=false;
        }
    }
}
