/*
 * Fills a grid of key/value rows from a list of maps, each read through its "key" and "value"
 * entries. A row view is built once, and its ViewHolder is stored under a tag id, so a recycled
 * view only has its text and colours set again. Key and value colours from the constructor apply
 * when the holder is made. When a view model is given, values whose key mentions the high, the
 * low, or the count of rising, falling or unchanged stocks are recoloured per row.
 */
package com.wellebex.quotewidget.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockDetailAdapter extends BaseAdapter {

	private List<HashMap<String, String>> items;
	private LayoutInflater inflater;
	private Context context;
	private int keyColor = 0;
	private int valueColor = 0;
	private Boolean useCustomLayout = false;
	private RealtimeViewModel viewModel;

	public StockDetailAdapter(Context p_context, List<HashMap<String, String>> items, int keyColor, int valueColor, Boolean useCustomLayout, RealtimeViewModel viewModel) {
		this.items = new ArrayList<>();
		this.context = p_context;
		this.items = items;
		this.keyColor = keyColor;
		this.valueColor = valueColor;
		this.useCustomLayout = useCustomLayout;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewModel = viewModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			if(useCustomLayout){
				convertView = inflater.inflate(R.layout.hlsdb_gridview_layout, null);
			}
			holder = new ViewHolder();
			holder.keyView = (TextView) convertView.findViewById(R.id.hlsdb_key);
			holder.valueView = (TextView) convertView.findViewById(R.id.hlsdb_value);

			// 0, or Integer.MIN_VALUE as the widget passes when no color is set, keeps the layout color.
			if (keyColor != 0 && keyColor != Integer.MIN_VALUE) {
				holder.keyView.setTextColor(keyColor);
			}

			if(valueColor != 0 && valueColor != Integer.MIN_VALUE){
				holder.valueView.setTextColor(valueColor);
			}

			// The holder is stored under a keyed tag rather than the plain tag, and it is read
			// back the same way below.
			convertView.setTag(R.id.hlsdb_stock_details_key, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.hlsdb_stock_details_key);
		}
		// Positions beyond items leave the recycled row's old text in place.
		if (items != null && items.size() > position) {
			HashMap<String, String> item = items.get(position);
			holder.keyView.setText(item.get("key"));
			holder.valueView.setText(item.get("value"));
			// Futures compare the high with the previous settlement and other products with the
			// previous close; QWColorUtils.getColor picks the colour.
			if(item.get("key").contains("最高") && viewModel != null){
				if (viewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE)){
					holder.valueView.setTextColor(QWColorUtils.getColor(viewModel.getHighPrice(),viewModel.getFuturesPrevSettlement()));
				}else{
					holder.valueView.setTextColor(QWColorUtils.getColor(viewModel.getHighPrice(),viewModel.getPreClosePrice()));
				}

			}
			// The low follows the same rule as the high.
			if(item.get("key").contains("最低") && viewModel != null){
				if (viewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE)){
					holder.valueView.setTextColor(QWColorUtils.getColor(viewModel.getLowPrice(),viewModel.getFuturesPrevSettlement()));
				}else{
					holder.valueView.setTextColor(QWColorUtils.getColor(viewModel.getLowPrice(),viewModel.getPreClosePrice()));
				}
			}
			// Counts of rising, falling and unchanged stocks take fixed red, green and white; the
			// view model only has to be present and is not read.
			if(item.get("key").contains("涨家数") && viewModel != null){
				holder.valueView.setTextColor(QWColorUtils.COLOR_RED);
			}
			if(item.get("key").contains("跌家数") && viewModel != null){
				holder.valueView.setTextColor(QWColorUtils.COLOR_GREEN);
			}
			if(item.get("key").contains("平家数") && viewModel != null){
				holder.valueView.setTextColor(QWColorUtils.COLOR_WHITE);
			}
		}
		return convertView;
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

	/**
	 * Caches the two text views of a row, so findViewById runs only when a row is first built.
	 */
	private static class ViewHolder {
		private TextView keyView;
		private TextView valueView;
	}

}
