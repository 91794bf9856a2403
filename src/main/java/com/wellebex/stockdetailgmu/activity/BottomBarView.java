/*
 * A vertical LinearLayout that fills its parent's width and wraps its content's height, and
 * inflates the bottom-bar layout into itself when it is built.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.stockdetailgmu.R;

public class BottomBarView extends LinearLayout {
	protected BottomBarView(Context context) {
		super(context);
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		// Because this view is the root, the inflated views become its children.
		inflate(context, R.layout.hlsdg_stockdetail_bottombar, this);
	}
}
