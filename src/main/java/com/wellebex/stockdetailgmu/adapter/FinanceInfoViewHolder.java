package com.wellebex.stockdetailgmu.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * FinanceInfoViewHolder视图holder
 *
 */
class FinanceInfoViewHolder {
	TextView nameView;
	TextView valueView;
	/**
	 * Never set by the adapter, so it stays null.
	 */
	View divider;
}
