/*
 * Lists name/value rows for a company's finance data, in the order of the given keys. Each key's
 * value is looked up in the map at construction. getView inflates a row once, keeps its views in a
 * holder stored under a resource-id tag, and reuses that holder for recycled rows. A divider shows
 * under every row except the last.
 */
package com.wellebex.stockdetailgmu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockdetailgmu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 美股的公司信息适配器
 * 
 */
public class FinanceInfoAdapter extends BaseAdapter {
	private ArrayList<FinanceInfoItem> items;
	private Context context;
	
	/**
	 * 0 means no override, so the layout's own text colour is kept.
	 */
	private int nameTextColor = 0;
	private int valueTextColor = 0;

	public FinanceInfoAdapter(Context context, HashMap<String, String> data,
			String[] keys) {
		items = new ArrayList<FinanceInfoItem>();
		this.context = context;

		// Null data, null keys or an empty key array leave the adapter with no rows.
		if (data == null || keys == null || keys.length == 0)
			return;

		FinanceInfoItem item;

		int length = keys.length;
		for (int i = 0; i < length; ++i) {
			item = new FinanceInfoItem(this);
			item.name = keys[i];
			// A key absent from the map gives a row with a null value.
			item.value = data.get(keys[i]);
			items.add(item);
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinanceInfoViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hlsdg_usfinanceinfo_listitem, null);
			
			holder = new FinanceInfoViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.valueView = (TextView) convertView.findViewById(R.id.value);
			holder.divider = convertView.findViewById(R.id.divider);
			
			if (nameTextColor != 0) {
				holder.nameView.setTextColor(nameTextColor);
			}
			if (valueTextColor != 0) {
				holder.valueView.setTextColor(valueTextColor);
			}
			
			// A keyed tag is used so the holder does not take the view's plain tag.
			convertView.setTag(R.id.hlsdg_stock_details_key, holder);
		} else {
			holder = (FinanceInfoViewHolder) convertView
					.getTag(R.id.hlsdg_stock_details_key);
		}

		// The size check and catch keep a stale position from throwing while binding a row.
		if (items != null && items.size() > position) {
			try {

				holder.nameView.setText(items.get(position).name);
				holder.valueView.setText(items.get(position).value);

				// Only the last row hides its divider, so dividers appear only between rows.
				if (position != items.size() - 1) {
					holder.divider.setVisibility(View.VISIBLE);
				} else {
					holder.divider.setVisibility(View.GONE);
				}

			} catch (Exception e) {

			}
		}
		return convertView;
	}
}
