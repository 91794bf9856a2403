/*
 * Handles a pick from the minute-period popup list. It closes the popup, flags the quote bar that
 * the change came from a drop-down item, maps the chosen label to one of five chart-period actions
 * on the activity, and then records analytics events.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;

/**
 * 设置分钟K线页面对应的点击监听器
 */
class KLineMinutesItemClickListener implements AdapterView.OnItemClickListener {
	final QiiQuoteStockActivity activity;
	final MinutesAdapter adapter;

	KLineMinutesItemClickListener(QiiQuoteStockActivity activity, MinutesAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.mKLineMinutesPopupWindow.dismiss();
		// The flag is set before the period action runs.
		activity.mQuoteBar.setIsPopDownItemClick(true);
		String itemStr = (String) adapter.getItem(position);
		// Labels are compared by exact text. A label that matches none of the five leaves the
		// chart unchanged but is still reported to analytics below.
		if (itemStr.equals("1\u5206")) {
			activity.perform1MinuteKLineClickEvent();
		} else if (itemStr.equals("5\u5206")) {
			activity.perform5MinuteKLineClickEvent();
		} else if (itemStr.equals("15\u5206")) {
			activity.perform15MinuteKLineClickEvent();
		} else if (itemStr.equals("30\u5206")) {
			activity.perform30MinuteKLineClickEvent();
		} else if (itemStr.equals("60\u5206")) {
			activity.perform60MinuteKLineClickEvent();
		}
		// 统计代码
		try {
			// Analytics failures are caught and printed, so they never undo the period switch
			// already made above.
			if (InformationCollection.getInstance() != null) {
				InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
			}
			BuryingPointTool.getInstance().appEventBuryingPoint(activity, itemStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
