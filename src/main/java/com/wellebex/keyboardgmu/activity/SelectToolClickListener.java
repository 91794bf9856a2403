/*
 * Opens the GMU named by a tapped tool button's action URL, taking the ToolItem at the tapped
 * position from the activity's tool adapter.
 */
package com.wellebex.keyboardgmu.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.keyboardgmu.adapter.ToolItem;

class SelectToolClickListener implements AdapterView.OnItemClickListener {

    final QiiQuoteStockSearchActivity activity;

    SelectToolClickListener(final QiiQuoteStockSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final ToolItem item = (ToolItem) activity.mStockSelectToolAdapter.getItem(position);
        String gmuUrl = item.action;
        // Any exception from opening the URL is printed and dropped, so a bad action leaves the
        // screen as it is.
        try {
            GmuManager.getInstance().openGmu(activity.getActivity(), gmuUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
