/*
 * Supplies the rows of the minute-period popup list from a list of label strings. It inflates one
 * item layout per row and gives each row a pressed-state background. KLineMinutesItemClickListener
 * reads the chosen label back through getItem.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockdetailgmu.R;

import java.util.ArrayList;

class MinutesAdapter extends BaseAdapter {
	final QiiQuoteStockActivity activity;
	private Context context;
	private ArrayList<String> items;

	public MinutesAdapter(QiiQuoteStockActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.items = items;
		this.context = context;
	}

	/**
	 * Builds a new selector on each call: light gray while pressed and enabled, transparent
	 * otherwise. State sets are matched in order, so the empty catch-all must stay last or it
	 * would shadow the pressed state.
	 */
	StateListDrawable createItemBackground() {
		int pressedColor = Color.parseColor("#f2f2f2");
		int defaultColor = Color.parseColor("#00ffffff");
		StateListDrawable drawable = new StateListDrawable();
		ColorDrawable pressedBackg = new ColorDrawable(pressedColor);
		ColorDrawable defaultBackg = new ColorDrawable(defaultColor);
		drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedBackg);
		drawable.addState(new int[] { android.R.attr.state_enabled }, defaultBackg);
		drawable.addState(new int[] {}, defaultBackg); // 默认背景
		return drawable;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		// Recycled rows are reused; only a null convertView inflates a new layout.
		if (null == result) {
			result = View.inflate(context, R.layout.hlsdg_quote_stock_kline_totalminutes_item, null);
		}
		TextView titleTextView = (TextView) result.findViewById(R.id.text);
		titleTextView.setText(items.get(position));
		// The background is rebuilt each time a row is bound, so recycled rows never share one
		// drawable instance.
		result.setBackgroundDrawable(createItemBackground());
		return result;
	}

}
