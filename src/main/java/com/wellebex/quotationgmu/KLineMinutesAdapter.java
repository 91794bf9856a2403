/*
 * Backs the K-line minutes popup list with a plain list of label strings, one row per string, each
 * row showing its string in R.id.text over a background that turns light grey while pressed.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class KLineMinutesAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> mItems;
	final BlockDetailFragment blockDetailFragment; 

	public KLineMinutesAdapter(BlockDetailFragment fragment, Context context,
			ArrayList<String> items) {
		 this.blockDetailFragment = fragment;
		this.mItems = items;
		this.context = context;
	}

	/**
	 * StateListDrawable uses the first state set that matches, so the pressed-and-enabled entry
	 * comes first and the empty set last as the catch-all; #00ffffff has zero alpha, so unpressed
	 * rows are transparent.
	 */
	StateListDrawable createStateDrawable() {
		int pressed = Color.parseColor("#f2f2f2");
		int selectedColor = Color.parseColor("#00ffffff");
		StateListDrawable drawable = new StateListDrawable();
		ColorDrawable dPressed = new ColorDrawable(pressed);
		ColorDrawable dNormal = new ColorDrawable(selectedColor);
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, dPressed);

		drawable.addState(new int[] { android.R.attr.state_enabled }, dNormal);
		drawable.addState(new int[] {}, dNormal);
		return drawable;

	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused, but a fresh state drawable is still built on every call.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.hlqg_quote_stock_kline_totalminutes_item,
					null);
		}
		TextView itemText = (TextView) convertView.findViewById(R.id.text);
		itemText.setText(mItems.get(position));
		convertView.setBackgroundDrawable(this.createStateDrawable());
		return convertView;
	}
}
