/*
 * Saves the edited quote list when the save button is clicked. It reads the order from the icon
 * adapter and writes names, indexes and new-function flags into the "gmu" preferences as three
 * parallel strings. It then sends a local broadcast announcing the change and closes the activity.
 */
package com.wellebex.quotationgmu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class EditQuoteSaveClickListener
    implements View.OnClickListener {
  final EditQuoteFragment fragment;

  EditQuoteSaveClickListener(EditQuoteFragment editquotefragment) {
    fragment = editquotefragment;
  }

  @Override
  public void onClick(View v) {
    fragment.mQuote = fragment.iconAdapter.getDataList();
    StringBuffer quoteNames = new StringBuffer();
    StringBuffer quoteIndexes = new StringBuffer();
    StringBuffer newFunctionFlags = new StringBuffer();
    for (int i = 0; i < fragment.mQuote.size(); i++) {
      // Each entry is prefixed with "<>", so entries A and B give "<>A<>B"; the three strings stay
      // aligned by position because all three are appended in the same loop pass.
      quoteNames.append((new StringBuilder()).append("<>").append(fragment.mQuote.get(i)).toString());
      quoteIndexes.append((new StringBuilder()).append("<>").append(fragment.map.get(fragment.mQuote.get(i))).toString());
      newFunctionFlags.append((new StringBuilder()).append("<>").append(fragment.mapnewfunctionflag.get(fragment.mQuote.get(i))).toString());
    }

    String s = quoteNames.toString();
    String s1 = quoteIndexes.toString();
    String s2 = newFunctionFlags.toString();
    SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("gmu", 0).edit();
    editor.putString("mQuotelist", s);
    editor.putString("mQuotelistindex", s1);
    editor.putString("mQuotelistnewFunctionFlag", s2);
    // commit writes synchronously, so the three lists are already stored when the broadcast is
    // sent and the activity finishes.
    editor.commit();
    Intent intent = new Intent();
    intent.setAction("qii.change.my.quote.list.Action");
    LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
    fragment.getActivity().finish();
  }
}
