/*
 * Supplies the rows of a section's list or grid in one of two modes, chosen by the public isFuture
 * and isFund flags. With both flags false it shows quote rows from the models given to
 * setRealtimeViewModels, capped by the constructor's maxCount. With either flag true it shows
 * entry tiles from the maps given to setFutureData. getView builds a fresh view on every call and
 * ignores convertView, so no row carries state over from another position.
 */
package com.wellebex.quotationbase.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行情分组中的列表：证券行（名称/代码、现价、涨跌幅或排序字段），或期货、基金分类入口（标题，行的 tag 为市场）
 */
public class QiiQuoteAdapter extends BaseAdapter {

    /** 期货分类入口 */
    public boolean isFuture;
    /** 基金分类入口 */
    public boolean isFund;
    /** 所属分组名（统计用） */
    public String correspondingName;

    private final Context mContext;
    private ArrayList<RealtimeViewModel> mModels = new ArrayList<RealtimeViewModel>();
    private ArrayList<HashMap<String, Object>> mFutureData = new ArrayList<HashMap<String, Object>>();
    /**
     * Numeric key from QWQuoteBase.sortNametoSortIntvalue. With 0 or 4116 the right column shows
     * the signed change percent, which is also what getText returns for 4116.
     */
    private int mSortKey;
    /**
     * Zero or less shows every model.
     */
    private int mMaxCount;

    public QiiQuoteAdapter(Context context, int maxCount) {
        mContext = context;
        mMaxCount = maxCount;
    }

    /**
     * @param sortField 排行的排序列名（如 COL_TOTAL_MONEY），不是涨跌幅时最右一列显示该字段
     */
    public void setRealtimeViewModels(ArrayList<RealtimeViewModel> models, String sortField) {
        // A null list becomes an empty one so getCount returns 0. A non-null list is held by
        // reference.
        mModels = models == null ? new ArrayList<RealtimeViewModel>() : models;
        mSortKey = QWQuoteBase.sortNametoSortIntvalue(sortField);
        notifyDataSetChanged();
    }

    public void setFutureData(ArrayList<HashMap<String, Object>> data) {
        mFutureData = data == null ? new ArrayList<HashMap<String, Object>>() : data;
        notifyDataSetChanged();
    }

    public HashMap<String, Object> getFutureData(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < mFutureData.size() ? mFutureData.get(position) : null;
    }

    /**
     * Returns one Stock per held model in list order, ignoring the maxCount cap.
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
        // Tile mode counts every entry; maxCount does not apply.
        if (isFuture || isFund) {
            return mFutureData.size();
        }
        // For example, maxCount 5 with 8 models shows 5 rows, while maxCount 0 with 8 models shows
        // all 8.
        return mMaxCount > 0 ? Math.min(mMaxCount, mModels.size()) : mModels.size();
    }

    @Override
    public ViewModel getItem(int position) {
        // Tile mode has no ViewModel, so callers get null and read getFutureData instead.
        return isFuture || isFund || position >= mModels.size() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return isFuture || isFund ? getTileView(position) : getStockView(position);
    }

    private View getTileView(int position) {
        HashMap<String, Object> data = mFutureData.get(position);
        LinearLayout tile = new LinearLayout(mContext);
        tile.setGravity(Gravity.CENTER);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tile.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(mContext);
        icon.setId(R.id.hlqb_future_list_item_display_iv);
        tile.addView(icon);
        TextView title = new TextView(mContext);
        title.setId(R.id.hlqb_future_list_item_display_tv);
        title.setText((String) data.get("title"));
        title.setTextColor(Color.DKGRAY);
        tile.addView(title);
        Object markets = data.get("markets");
        // The plain tag holds markets when that entry exists, and market otherwise, so a click
        // handler reads one tag for either form; relatedIndex goes under its own key.
        tile.setTag(markets != null ? markets : data.get("market"));
        tile.setTag(R.id.hlqb_future_related_index, data.get("relatedIndex"));
        return tile;
    }

    private View getStockView(int position) {
        RealtimeViewModel model = mModels.get(position);
        Stock stock = model.getStock();
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout nameCode = new LinearLayout(mContext);
        nameCode.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(mContext);
        name.setText(stock == null ? "--" : stock.getStockName());
        name.setTextColor(Color.BLACK);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameCode.addView(name);
        TextView code = new TextView(mContext);
        code.setText(stock == null ? "" : QWQuoteBase.getDisplayCode(stock));
        code.setTextColor(Color.GRAY);
        code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        nameCode.addView(code);
        row.addView(nameCode, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // One color, from the new price against the previous close, is used for both price and
        // change so the two always agree.
        int color = QWColorUtils.getColor(model.getNewPrice(), model.getPreClosePrice());
        TextView price = new TextView(mContext);
        // Without realtime data the price shows --.
        price.setText(model.getRealtime() == null ? "--" : QWFormatUtils.formatPrice(stock, model.getNewPrice()));
        price.setTextColor(color);
        price.setGravity(Gravity.RIGHT);
        row.addView(price, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView right = new TextView(mContext);
        // Any other sort key shows that field through QwScrollTableListContentWidget.getText in
        // neutral gray; for example, key 4118 shows getTotalMoneyStr.
        boolean sortColumn = mSortKey != 0 && mSortKey != 4116;
        right.setText(sortColumn ? QwScrollTableListContentWidget.getText(mSortKey, model) : model.withSign(model.getPriceChangePercent()));
        right.setTextColor(sortColumn ? Color.DKGRAY : color);
        right.setGravity(Gravity.RIGHT);
        row.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
