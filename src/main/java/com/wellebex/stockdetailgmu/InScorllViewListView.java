/*
 * Measures the list with an AT_MOST height so large that every row is laid out, so the list takes
 * its full content height instead of scrolling itself, which suits placing it inside a scrolling
 * parent.
 */
package com.wellebex.stockdetailgmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 在ScollView中的listView
 */
public class InScorllViewListView extends ListView {

	public InScorllViewListView(Context context) {
		super(context);
	}

	public InScorllViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, so the size must fit in the remaining 30 bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
