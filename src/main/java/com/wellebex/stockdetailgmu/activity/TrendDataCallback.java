/*
 * Merges pushed intraday trend data into the activity's one-day and five-day trend view models.
 * Only message 6001 is applied, and nothing happens once the activity is finishing or refreshing
 * is stopped. A push either extends the one-day series or replaces it. The same test then either
 * appends to the five-day list or rebuilds that list's last day from the one-day series. The
 * five-day model is then handed to one of two views, chosen by market type.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

class TrendDataCallback implements Handler.Callback {
	
	final QiiQuoteStockActivity activity;

	TrendDataCallback(QiiQuoteStockActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.
	 * Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (!activity.isFinishing() && !activity.mStopRefreshing) {
			if (msg != null && msg.obj != null) {
				StockTrend.Data trends = (StockTrend.Data) ((QiiDataCenterMessage) msg.obj).getMessageData(null);
				// An empty push returns true, which marks the message as handled.
				if (trends == null || trends.getItems().size() == 0) {
					return true;
				}
				if (msg.what == 6001) {
					if (activity.mTrendViewModel == null) {
						return false;
					}
					// A push is an increment when its CRC matches the held series and its first
					// point has a different time. The last held point is then dropped and the
					// pushed points are appended; otherwise the push replaces the series.
					boolean isEffectiveCrc = activity.mTrendViewModel.getTrendsCount() > 0 && activity.mTrendViewModel.getTrends().getCrc() == trends.getCrc()
							&& activity.mTrendViewModel.getTrendItem(0).getTime() != trends.getItems().get(0).getTime(); // CRC有效
					if (isEffectiveCrc) {
						activity.mTrendViewModel.getTrends().getItems().remove(activity.mTrendViewModel.getTrendsCount() - 1);
						activity.mTrendViewModel.getTrends().getItems().addAll(trends.getItems());
					} else { // CRC无效
						activity.mTrendViewModel.setTrends(trends);
					}
					ArrayList<StockTrend.Item> originalItemsList = activity.m5DayTrendViewModel.getTrends().getItems();
					int originalItemsListSize = originalItemsList.size();
					int nowDayIndex = originalItemsList.size();
					int timesPerDay = activity.computeTimes(activity.m5DayTrendViewModel); // 每天的交易分钟数
					int nowDayBeginIndex = 0;
					// Finds where the last day starts. For example, 1000 points at 241 per day
					// gives begin index 964, with 36 points in that day. Exactly 482 points gives
					// begin index 241, so a full last day still counts as the current day.
					while (nowDayIndex > timesPerDay) {
						nowDayIndex = nowDayIndex - timesPerDay;
						nowDayBeginIndex = nowDayBeginIndex + timesPerDay;
					}

					// After the update above, this test takes the same branch as isEffectiveCrc,
					// because a replaced series has the same first time as the push.
					if (activity.mTrendViewModel.getTrends().getCrc() == trends.getCrc() && activity.mTrendViewModel.getTrendItem(0).getTime() != trends.getItems().get(0).getTime()) { // 判断是否是同一天的分时数据
						originalItemsList.remove(activity.m5DayTrendViewModel.getTrendsCount() - 1); // 移除最后一个元素
						originalItemsList.addAll(trends.getItems()); // 保存新的分时数据
					} else { // 不同一天的分时数据
						for (int i = originalItemsListSize - 1; i >= nowDayBeginIndex; i--) {
							originalItemsList.remove(i);
						}
						originalItemsList.addAll(activity.mTrendViewModel.getTrends().getItems());
					}

					activity.m5DayTrendViewModel.getTrends().setCrc(trends.getCrc());
					activity.mTrendViewModel.getTrends().setCrc(trends.getCrc());
					activity.m5DayTrendViewModel.getTrends().setItems(originalItemsList);

					if (QWQuoteBase.isUsStock(activity.mStock) || QWQuoteBase.isIndex(activity.mStock) || QWQuoteBase.isHKStock(activity.mStock) || QWQuoteBase.isBlock(activity.mStock)) {
						activity.mQw5DayTrendView.setTrendViewModel(activity.m5DayTrendViewModel);
					} else {
						activity.m5DayTrendView.setTrendViewModel(activity.m5DayTrendViewModel);
					}

				}
			}
			return false;
		}
		return false;
	}
}
