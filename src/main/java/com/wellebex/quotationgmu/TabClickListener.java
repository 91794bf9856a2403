/*
 * On a tab click, sets the isFromFund config to "false", stores the clicked view's id in the
 * owner's mCurrentId, then switches the main layout's content to that id.
 */
package com.wellebex.quotationgmu;

import android.view.View;

import com.wellebex.gmubase.manager.AppConfig;

class TabClickListener implements View.OnClickListener{

final QuotationGmuFragment owner;

TabClickListener(QuotationGmuFragment owner) {
	super();
	this.owner = owner;
}

@Override
public void onClick(View v) {
	AppConfig.setConfig("isFromFund", "false");
	int id = v.getId();
	owner.mCurrentId = id;
	owner.changeTabContent(owner.mainLayout, id);
}

}
