/*
 * Receives the list adapter's order-exchange callback for an EditKlineFragment; onExchangeOrder
 * takes no action on it.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotationgmu.adapter.EditKlineListAdapter.onExchangeOrderListener;

class EditKlineExchangeOrderListener
    implements onExchangeOrderListener {
  final EditKlineFragment fragment;

  EditKlineExchangeOrderListener(EditKlineFragment editklinefragment) {
    fragment = editklinefragment;
  }

  @Override
  public void onExchangeOrder() {
  }
}
