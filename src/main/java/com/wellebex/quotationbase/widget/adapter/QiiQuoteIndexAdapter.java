/*
 * Builds the tiles of an index grid, one per RealtimeViewModel: name, a large price, and a line
 * with the signed change and change percent. Price and change are colored by the new price against
 * the previous close. setRealtimeViewModels replaces the list and triggers a redraw, and each
 * getView builds a new tile without reusing convertView.
 */
package com.wellebex.quotationbase.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;

/**
 * 指数格子：名称、现价、涨跌与涨跌幅，按涨跌着色
 */
public class QiiQuoteIndexAdapter extends BaseAdapter {

    public boolean isFuture;

    private final Context mContext;
    /**
     * Starts empty, and setRealtimeViewModels turns null into an empty list, so getCount returns 0
     * rather than failing.
     */
    private ArrayList<RealtimeViewModel> mModels = new ArrayList<RealtimeViewModel>();

    public QiiQuoteIndexAdapter(Context context) {
        mContext = context;
    }

    public void setRealtimeViewModels(ArrayList<RealtimeViewModel> models) {
        mModels = models == null ? new ArrayList<RealtimeViewModel>() : models;
        notifyDataSetChanged();
    }

    /**
     * Returns one Stock per model, in grid order.
     */
    public ArrayList<Stock> getStocks() {
        ArrayList<Stock> stocks = new ArrayList<Stock>();
        for (RealtimeViewModel model : mModels) {
            stocks.add(model.getStock());
        }
        return stocks;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public ViewModel getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RealtimeViewModel model = mModels.get(position);
        Stock stock = model.getStock();
        // One color serves both the price and the change line so a tile reads consistently; the
        // name stays dark gray.
        int color = QWColorUtils.getColor(model.getNewPrice(), model.getPreClosePrice());
        LinearLayout tile = new LinearLayout(mContext);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER);
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        tile.setPadding(0, padding, 0, padding);
        TextView name = new TextView(mContext);
        name.setText(stock == null ? "--" : stock.getStockName());
        name.setTextColor(Color.DKGRAY);
        tile.addView(name);
        TextView price = new TextView(mContext);
        // Without realtime data the price shows --, while the change line below still formats
        // whatever the model returns.
        price.setText(model.getRealtime() == null ? "--" : QWFormatUtils.formatPrice(stock, model.getNewPrice()));
        price.setTextColor(color);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tile.addView(price);
        TextView change = new TextView(mContext);
        // Both values go through withSign and share one TextView, separated by two spaces.
        change.setText(model.withSign(model.getPriceChange()) + "  " + model.withSign(model.getPriceChangePercent()));
        change.setTextColor(color);
        change.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tile.addView(change);
        return tile;
    }
}
