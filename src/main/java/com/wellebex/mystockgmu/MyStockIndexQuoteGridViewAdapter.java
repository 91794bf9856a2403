/*
 * Adapts a list of Realtime quotes to grid cells, one per index. Aliases and data are set
 * separately and matched by position, so alias i names quote i. Neither setter calls
 * notifyDataSetChanged, so callers must do so for the grid to redraw.
 */
package com.wellebex.mystockgmu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.util.ArrayList;

/**
 * 自选股页顶部的指数：名称（有别名时用别名）、现价、涨跌幅，按涨跌着色
 */
public class MyStockIndexQuoteGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private String[] mAlias;
    private ArrayList<Realtime> mData = new ArrayList<Realtime>();

    public MyStockIndexQuoteGridViewAdapter(Context context) {
        mContext = context;
    }

    public void setAlias(String[] alias) {
        mAlias = alias;
    }

    public void setData(ArrayList<Realtime> data) {
        // A null list becomes an empty one, so getCount returns 0. The given list is kept rather
        // than copied, so later changes to it appear on the next redraw.
        mData = data == null ? new ArrayList<Realtime>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(mContext, R.layout.hlms_qii_quote_my_stock_index_head_gridview_item, null);
        Realtime realtime = mData.get(position);
        // A missing, short or null-element alias array falls back to the quote name; for example,
        // with 2 aliases for 3 quotes, the third is named by realtime.getName().
        String alias = mAlias != null && position < mAlias.length ? mAlias[position] : null;
        // One color, from the new price against the previous close, is applied to both the price
        // and the change text.
        int color = ColorUtils.getColor(realtime.getNewPrice(), realtime.getPreClosePrice());
        ((TextView) view.findViewById(R.id.head_index_stockname)).setText(alias != null ? alias : realtime.getName());
        TextView value = (TextView) view.findViewById(R.id.head_index_stockvalue);
        value.setText(QWFormatUtils.formatPrice(realtime.getStock(), realtime.getNewPrice()));
        value.setTextColor(color);
        TextView amplitude = (TextView) view.findViewById(R.id.head_index_amplitude);
        amplitude.setText(realtime.getPriceChangePrecent());
        amplitude.setTextColor(color);
        return view;
    }
}
