/*
 * Handles a tap on a block detail list row: it collects the Stock of every row in the adapter into
 * one list, hands that list to the ApplicationTool singleton and then opens the stock page for the
 * tapped row's stock.
 */
package com.wellebex.quotationgmu;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.wellebex.quotationbase.StockPageManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;

class BlockItemClickListener implements AdapterView.OnItemClickListener {
    final BlockDetailFragment blockDetailFragment;

    BlockItemClickListener(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        Adapter listAdapter = adapter.getAdapter();
        // The tapped row's item must be a ViewModel; a null item means no list is stored and no
        // page is opened.
        ViewModel viewModel = (ViewModel) listAdapter.getItem(position);
        if (viewModel != null) {
            ArrayList<Stock> childStocks = new ArrayList<Stock>();
            int count = listAdapter.getCount();

            for (int i = 0; i < count; i++) {
                try {
                    // A row whose item is null or not a ViewModel throws here and is skipped, so
                    // list index i matches adapter row i only when no row was skipped.
                    childStocks.add(((ViewModel) listAdapter.getItem(i))
                            .getStock());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ApplicationTool.getInstance().setStockLists(childStocks);
            StockPageManager.openStockPage(
                    this.blockDetailFragment.getActivity(),
                    viewModel.getStock(), null);
        }
    }
}
