package com.wellebex.quotationgmu;

import android.view.View;

import com.wellebex.gmubase.manager.GmuManager;

class EditQuoteClickListener implements View.OnClickListener{

final QuotationGmuFragment owner;

EditQuoteClickListener(QuotationGmuFragment owner) {
 super();
 this.owner = owner;
}

@Override
public void onClick(View v) {
 // Opens the quote editing page with no parameters.
 GmuManager.getInstance().openGmu(owner.getActivity(),
   "gmu://editquote", null, null);
}

}
