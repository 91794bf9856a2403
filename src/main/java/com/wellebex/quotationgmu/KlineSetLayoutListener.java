/*
 * Runs on each global layout pass of the K-line settings fragment to estimate the soft keyboard
 * height and reconcile its six numeric edit fields with it. The height goes into the owner's
 * softheight, which KlineSetEditFocusListener also reads together with the per-field focus flags.
 * A field that is unfocused, or any field while no keyboard shows, is reset to its numSmall
 * minimum when empty or below it. On two title pages the delete controls and progress bars are
 * then switched so that only the focused field shows its delete control and hides its progress
 * bar.
 */
package com.wellebex.quotationgmu;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.ViewTreeObserver;

class KlineSetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

 final KlineSetFragment owner;

 KlineSetLayoutListener(KlineSetFragment owner) {
  super();
  this.owner = owner;
 }

 @Override
 public void onGlobalLayout() {
  // getWindowVisibleDisplayFrame fills this with the part of the window not covered by system
  // windows, which shrinks at the bottom while a keyboard is open.
  Rect r = new Rect();
  // getActivity is null once the fragment is detached; the whole pass is then skipped and
  // softheight keeps its last value.
  if (owner.getActivity() != null) {
   owner.getActivity().getWindow().getDecorView()
     .getWindowVisibleDisplayFrame(r);
   // Example: a root height of 1920 and a visible bottom of 1100 give 820; with the keyboard
   // closed the bottom reaches the root's bottom edge and the difference drops to the bar height
   // or 0.
   owner.softheight = owner.getActivity().getWindow().getDecorView()
     .getRootView().getHeight()
     - r.bottom;
   // An on-screen navigation bar that the window extends behind is not part of the keyboard height.
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    WindowInsets insets = owner.getActivity().getWindow().getDecorView()
      .getRootWindowInsets();
    // getRootWindowInsets returns null while the view is not attached to a window; nothing is
    // subtracted then.
    if (insets != null) {
     // Example: 820 minus a 126-pixel stable bottom inset leaves 694; with the keyboard closed,
     // 126 minus 126 gives 0, which the checks below treat as no keyboard.
     owner.softheight -= insets.getStableInsetBottom();
    }
   }
   // A focused field is left alone while the keyboard is up so a value being typed is not
   // overwritten. Unlike the focus listener, a value equal to numSmall is kept here and only
   // smaller ones are reset, e.g. numSmall 5 leaves "5" and turns "4" into "5".
   if ((!owner.edit_item_1_hasfocus
     || owner.softheight <= 0)
     && (owner.edit_item_1.getText().toString().equals("") || Integer
       .parseInt(owner.edit_item_1.getText().toString()) < owner.numSmall)) {
    owner.edit_item_1.setText(owner.numSmall + "");
   }

   // Field 2 is not clamped on the DMA, MACD and RSI settings pages, so there it can hold a value
   // under numSmall2.
   if ((!owner.edit_item_2_hasfocus
     || owner.softheight <= 0)
     && !owner.getHeader().getTitle().toString().equals("DMA设置")
     && !owner.getHeader().getTitle().toString()
       .equals("MACD设置")
     && !owner.getHeader().getTitle().toString().equals("RSI设置")
     && (owner.edit_item_2.getText().toString().equals("") || Integer
       .parseInt(owner.edit_item_2.getText().toString()) < owner.numSmall2)) {
    owner.edit_item_2.setText(owner.numSmall2 + "");
   }

   // Field 3 skips clamping only on the RSI settings page.
   if ((!owner.edit_item_3_hasfocus
     || owner.softheight <= 0)
     && !owner.getHeader().getTitle().toString().equals("RSI设置")
     && (owner.edit_item_3.getText().toString().equals("") || Integer
       .parseInt(owner.edit_item_3.getText().toString()) < owner.numSmall3)) {
    owner.edit_item_3.setText(owner.numSmall3 + "");
   }

   // Fields 4 to 6 are clamped on every page, each against its own minimum numSmall4 to numSmall6.
   if ((!owner.edit_item_4_hasfocus
     || owner.softheight <= 0)
     && (owner.edit_item_4.getText().toString().equals("") || Integer
       .parseInt(owner.edit_item_4.getText().toString()) < owner.numSmall4)) {
    owner.edit_item_4.setText(owner.numSmall4 + "");
   }

   if ((!owner.edit_item_5_hasfocus
     || owner.softheight <= 0)
     && (owner.edit_item_5.getText().toString().equals("") || Integer
       .parseInt(owner.edit_item_5.getText().toString()) < owner.numSmall5)) {
    owner.edit_item_5.setText(owner.numSmall5 + "");
   }

   if ((!owner.edit_item_6_hasfocus
     || owner.softheight <= 0)
     && (owner.edit_item_6.getText().toString().equals("") || Integer
       .parseInt(owner.edit_item_6.getText().toString()) < owner.numSmall6)) {
    owner.edit_item_6.setText(owner.numSmall6 + "");
   }

   // Delete controls and progress bars are toggled only on these two title pages; on any other
   // page their visibility is left as it is.
   if (owner.getHeader().getTitle().toString().equals("K线均线设置")
     || owner.getHeader().getTitle().toString().equals("成交量设置")) {
    // Branches are tested in field order, so if several focus flags were true at once the
    // lowest-numbered field would win. Each branch shows that field's delete control and hides its
    // progress bar, and does the opposite for the other five.
    if (owner.edit_item_1_hasfocus && owner.softheight > 0) {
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

    } else if (owner.edit_item_2_hasfocus && owner.softheight > 0) {
     owner.rela_delete_1.setVisibility(View.GONE);
     owner.rela_delete_2.setVisibility(View.VISIBLE);
     owner.rela_delete_3.setVisibility(View.GONE);
     owner.rela_delete_4.setVisibility(View.GONE);
     owner.rela_delete_5.setVisibility(View.GONE);
     owner.rela_delete_6.setVisibility(View.GONE);

     owner.progress_1.setVisibility(View.VISIBLE);
     owner.progress_2.setVisibility(View.GONE);
     owner.progress_3.setVisibility(View.VISIBLE);
     owner.progress_4.setVisibility(View.VISIBLE);
     owner.progress_5.setVisibility(View.VISIBLE);
     owner.progress_6.setVisibility(View.VISIBLE);

    } else if (owner.edit_item_3_hasfocus && owner.softheight > 0) {
     owner.rela_delete_1.setVisibility(View.GONE);
     owner.rela_delete_2.setVisibility(View.GONE);
     owner.rela_delete_3.setVisibility(View.VISIBLE);
     owner.rela_delete_4.setVisibility(View.GONE);
     owner.rela_delete_5.setVisibility(View.GONE);
     owner.rela_delete_6.setVisibility(View.GONE);

     owner.progress_1.setVisibility(View.VISIBLE);
     owner.progress_2.setVisibility(View.VISIBLE);
     owner.progress_3.setVisibility(View.GONE);
     owner.progress_4.setVisibility(View.VISIBLE);
     owner.progress_5.setVisibility(View.VISIBLE);
     owner.progress_6.setVisibility(View.VISIBLE);

    } else if (owner.edit_item_4_hasfocus && owner.softheight > 0) {
     owner.rela_delete_1.setVisibility(View.GONE);
     owner.rela_delete_2.setVisibility(View.GONE);
     owner.rela_delete_3.setVisibility(View.GONE);
     owner.rela_delete_4.setVisibility(View.VISIBLE);
     owner.rela_delete_5.setVisibility(View.GONE);
     owner.rela_delete_6.setVisibility(View.GONE);

     owner.progress_1.setVisibility(View.VISIBLE);
     owner.progress_2.setVisibility(View.VISIBLE);
     owner.progress_3.setVisibility(View.VISIBLE);
     owner.progress_4.setVisibility(View.GONE);
     owner.progress_5.setVisibility(View.VISIBLE);
     owner.progress_6.setVisibility(View.VISIBLE);

    } else if (owner.edit_item_5_hasfocus && owner.softheight > 0) {
     owner.rela_delete_1.setVisibility(View.GONE);
     owner.rela_delete_2.setVisibility(View.GONE);
     owner.rela_delete_3.setVisibility(View.GONE);
     owner.rela_delete_4.setVisibility(View.GONE);
     owner.rela_delete_5.setVisibility(View.VISIBLE);
     owner.rela_delete_6.setVisibility(View.GONE);

     owner.progress_1.setVisibility(View.VISIBLE);
     owner.progress_2.setVisibility(View.VISIBLE);
     owner.progress_3.setVisibility(View.VISIBLE);
     owner.progress_4.setVisibility(View.VISIBLE);
     owner.progress_5.setVisibility(View.GONE);
     owner.progress_6.setVisibility(View.VISIBLE);

    }
    // 第六个输入框得到焦点
    else if (owner.edit_item_6_hasfocus && owner.softheight > 0) {
     owner.rela_delete_1.setVisibility(View.GONE);
     owner.rela_delete_2.setVisibility(View.GONE);
     owner.rela_delete_3.setVisibility(View.GONE);
     owner.rela_delete_4.setVisibility(View.GONE);
     owner.rela_delete_5.setVisibility(View.GONE);
     owner.rela_delete_6.setVisibility(View.VISIBLE);

     owner.progress_1.setVisibility(View.VISIBLE);
     owner.progress_2.setVisibility(View.VISIBLE);
     owner.progress_3.setVisibility(View.VISIBLE);
     owner.progress_4.setVisibility(View.VISIBLE);
     owner.progress_5.setVisibility(View.VISIBLE);
     owner.progress_6.setVisibility(View.GONE);
    } else {
     // No focused field or no keyboard: every delete control is hidden and all six progress bars
     // are shown.
     owner.rela_delete_1.setVisibility(View.GONE);
     owner.rela_delete_2.setVisibility(View.GONE);
     owner.rela_delete_3.setVisibility(View.GONE);
     owner.rela_delete_4.setVisibility(View.GONE);
     owner.rela_delete_5.setVisibility(View.GONE);
     owner.rela_delete_6.setVisibility(View.GONE);

     owner.progress_1.setVisibility(View.VISIBLE);
     owner.progress_2.setVisibility(View.VISIBLE);
     owner.progress_3.setVisibility(View.VISIBLE);
     owner.progress_4.setVisibility(View.VISIBLE);
     owner.progress_5.setVisibility(View.VISIBLE);
     owner.progress_6.setVisibility(View.VISIBLE);

    }
   }

  }
 }

}
