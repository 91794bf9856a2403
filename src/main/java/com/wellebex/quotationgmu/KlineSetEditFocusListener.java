/*
 * Tracks focus on the first edit field of the K-line settings fragment and keeps the shared
 * edit_item_1_hasfocus flag in step with it. On gaining focus, when the keyboard height in
 * softheight (set by KlineSetLayoutListener) is positive and the header shows one of two titles,
 * only the first delete control is shown and only the first progress bar is hidden. On losing
 * focus the field is raised to numSmall.
 */
package com.wellebex.quotationgmu;

import android.view.View;

class KlineSetEditFocusListener implements View.OnFocusChangeListener {

 final KlineSetFragment owner;

 KlineSetEditFocusListener(KlineSetFragment owner) {
  super();
  this.owner = owner;
 }

 @Override
 public void onFocusChange(View v, boolean hasFocus) {
  if (hasFocus) {
   owner.edit_item_1_hasfocus = true;
   if (owner.softheight > 0) {
    if (owner.getHeader().getTitle().toString().equals("K线均线设置")
      || owner.getHeader().getTitle().toString()
        .equals("成交量设置")) {
     owner.rela_delete_1.setVisibility(View.VISIBLE);
     owner.rela_delete_2.setVisibility(View.GONE);
     owner.rela_delete_3.setVisibility(View.GONE);
     owner.rela_delete_4.setVisibility(View.GONE);
     owner.rela_delete_5.setVisibility(View.GONE);
     owner.rela_delete_6.setVisibility(View.GONE);

     owner.progress_1.setVisibility(View.GONE);
     owner.progress_2.setVisibility(View.VISIBLE);
     owner.progress_3.setVisibility(View.VISIBLE);
     owner.progress_4.setVisibility(View.VISIBLE);
     owner.progress_5.setVisibility(View.VISIBLE);
     owner.progress_6.setVisibility(View.VISIBLE);
    }
   }
  } else {
   // The empty check runs first so parseInt never gets an empty string; a value equal to numSmall
   // is also rewritten, for example numSmall 5 turns "3" or "5" into "5".
   if (owner.edit_item_1.getText().toString().equals("")
     || Integer.parseInt(owner.edit_item_1.getText()
       .toString()) <= owner.numSmall) {
    owner.edit_item_1.setText(owner.numSmall + "");
   }
   owner.edit_item_1_hasfocus = false;

  }
 }

}
