/*
 * Receives the list adapter's order-exchange callback for an EditQuoteFragment; onExchangeOrder
 * takes no action on it.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationgmu.adapter.EditQuoListAdapter.onExchangeOrderListener;

class EditQuoteExchangeOrderListener
    implements onExchangeOrderListener {
  final EditQuoteFragment fragment;

  EditQuoteExchangeOrderListener(EditQuoteFragment editquotefragment) {
    fragment = editquotefragment;
  }

  @Override
  public void onExchangeOrder() {
  }
}
