/*
 * Each Bean is mapped to one of two row layouts by its type, and section rows are pinned by
 * PinnedSectionListView. Signal text is split on "<>" into stock name, pattern id and direction.
 * The pattern id is shown through PATTERN_NAMES, and a B or S badge is chosen from the pattern
 * itself or, for indicators, from the direction.
 */
package com.wellebex.mystockgmu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.quotewidget.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预警历史：日期标题（固定在顶部）与信号行 "股票名 指标 B/S"
 */
public class DogHistoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final HashMap<String, String> PATTERN_NAMES = new HashMap<String, String>();

    static {
        // ids and names are paired by index, so both arrays must keep the same length and order.
        String[] ids = {"kdj", "macd", "rsi", "ma", "boll", "zczx", "sgcx", "hsb", "hhzx", "wygd", "szwy"};
        String[] names = {"KDJ", "MACD", "RSI", "MA", "BOLL", "早晨之星", "曙光初现", "红三兵", "黄昏之星", "乌云盖顶", "三只乌鸦"};
        for (int i = 0; i < ids.length; i++) {
            PATTERN_NAMES.put(ids[i], names[i]);
        }
    }

    private final Activity mActivity;
    private final ArrayList<Bean> mList;

    public DogHistoryAdapter(Activity activity, ArrayList<Bean> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Bean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Because this reports 2, every Bean type must be 0 or 1, as BaseAdapter requires view types
     * below the count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == DogHistoryFragment.SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bean bean = mList.get(position);
        if (bean.type == DogHistoryFragment.SECTION) {
            // Android only hands back a convertView of the same view type, so a recycled header
            // never receives a signal row.
            View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.head_view, null);
            ((TextView) view.findViewById(R.id.text_head)).setText(bean.text);
            return view;
        }
        View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.item_view, null);
        String[] parts = bean.text.split("<>");
        // Missing parts default to empty; for example, "Stock<>kdj" gives pattern kdj with no
        // direction, and the badge is hidden.
        String pattern = parts.length > 1 ? parts[1] : "";
        String bs = parts.length > 2 ? parts[2] : "";
        ((TextView) view.findViewById(R.id.text_item)).setText(parts[0]);
        ((TextView) view.findViewById(R.id.text_item_zhibiao)).setText(
                PATTERN_NAMES.containsKey(pattern) ? PATTERN_NAMES.get(pattern) : pattern);
        TextView buy = (TextView) view.findViewById(R.id.text_item_buy);
        // 形态决定方向，指标按 entrust_bs：1 买 2 卖
        boolean buyPattern = "zczx".equals(pattern) || "sgcx".equals(pattern) || "hsb".equals(pattern);
        boolean sellPattern = "hhzx".equals(pattern) || "wygd".equals(pattern) || "szwy".equals(pattern);
        // For example, "X<>macd<>2" shows S, "X<>zczx<>2" shows B because the pattern wins, and
        // "X<>rsi<>3" hides the badge.
        boolean isBuy = buyPattern || (!sellPattern && "1".equals(bs));
        boolean isSell = sellPattern || (!buyPattern && "2".equals(bs));
        buy.setVisibility(isBuy || isSell ? View.VISIBLE : View.GONE);
        buy.setText(isBuy ? "B" : "S");
        buy.setBackgroundResource(isBuy ? R.drawable.hlms_entrust_b : R.drawable.hlms_entrust_s);
        return view;
    }
}
