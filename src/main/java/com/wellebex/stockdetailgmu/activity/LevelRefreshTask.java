/*
 * Chooses between Level 1 and Level 2 display for the current stock and then starts the data
 * loads. Trend data is always requested; realtime and ticks are requested only when a Level-1 view
 * exists.
 */
package com.wellebex.stockdetailgmu.activity;

import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.stockdetailgmu.R;

class LevelRefreshTask implements Runnable {
	final QiiQuoteStockActivity activity;

	LevelRefreshTask(QiiQuoteStockActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// 根据配置加载Level1或者Level2
		if (activity.mLevel == 1 || QWQuoteBase.isCommdityFuture(activity.mStock) || QWQuoteBase.isFinanceFuture(activity.mStock) || QWQuoteBase.isNeeqBlock(activity.mStock)) {
			activity.doLevel1();
		} else {
			// Level 2 applies only when mLevel is not 1 and the stock is not a commodity future,
			// finance future or NEEQ block. Its button and buy and sell titles are set before the
			// authorization check.
			activity.mLevelChangeBtn.setBackgroundResource(R.drawable.hlsdg_qii_level2_ten_imgbtn2);
			activity.mLevelTitleBuy.setText(activity.getResources().getString(R.string.hlsdg_qii_level2_ten_title_buy));
			activity.mLevelTitleSell.setText(activity.getResources().getString(R.string.hlsdg_qii_level2_ten_title_sell));
			activity.doCheckLevel2Auth();
		}

		activity.loadTrendData();
		if (activity.mLevel1View != null) {
			activity.loadRealtime();
			if (activity.mDataCenter != null && activity.mStock != null) {
				activity.mDataCenter.loadStockTick(activity.mStock, 0, 50, activity.mHandler, null);
			}
		}
	}
}
