/*
 * On a tap in a stock list, stores every stock of that list globally and opens the detail page for
 * the tapped one.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.wellebex.quotationbase.StockPageManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;

/**
 * 设置股票列表控件的点击监听器
 */
class StockListItemClickListener implements AdapterView.OnItemClickListener {
    final QiiQuoteStockActivity activity;

    StockListItemClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Adapter adapter = parent.getAdapter();
        ViewModel item = (ViewModel) adapter.getItem(position);
        // A null item at the tapped position ignores the tap.
        if (item != null) {
            ArrayList<Stock> stockLists = new ArrayList<Stock>();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Rows that are null or are not a ViewModel throw inside the try and are left out.
                // This means the stored list can be shorter than the adapter's count.
                try {
                    stockLists.add(((ViewModel) adapter.getItem(i)).getStock());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 全局存储点击股票item所在列表的所有数据
            ApplicationTool.getInstance().setStockLists(stockLists);
            StockPageManager.openStockPage(activity, item.getStock(), null);
        }
    }
}
