/*
 * Caches a finance row's name, value and divider views for reuse.
 */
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
	View divider;
}
