/*
 * Keeps the five-day trend in step with intraday trend pushes. Each non-empty message with what
 * 6001 first updates the activity's intraday view model. That data is then spliced into the tail
 * of the five-day item list, either by appending the increment or by rebuilding today's segment.
 * Both mTrendViewModel and m5DayTrendViewModel must already hold trends on the activity.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.StockTrend;

import java.util.ArrayList;

class FiveDayTrendMessageCallback implements Handler.Callback {
    QiiQuoteStockLandscapeActivity activity;

    FiveDayTrendMessageCallback(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return false;
        }

        if (activity.mStopRefreshing)
            return false;
        if (msg == null || msg.obj == null)
            return false;

        QiiDataCenterMessage dataCenterMessage = (QiiDataCenterMessage) msg.obj;
        StockTrend.Data trendSet = (StockTrend.Data) dataCenterMessage.getMessageData(null);
        // Missing or empty data returns true, so the message counts as handled.
        if (trendSet == null || trendSet.getItems().size() == 0) {
            return true;
        }

        if (msg.what == 6001) {

            boolean bRebuild = false;
            if (activity.mTrendViewModel.getTrendsCount() > 0
                    && activity.mTrendViewModel.getTrends().getCrc() == trendSet.getCrc()
                    && activity.mTrendViewModel.getTrendItem(0).getTime() != trendSet.getItems().get(0).getTime()) {// 增量
                // 最后一笔
                // 更新数据
                activity.mTrendViewModel.getTrends().getItems().remove(activity.mTrendViewModel.getTrendsCount() - 1);
                activity.mTrendViewModel.getTrends().getItems().addAll(trendSet.getItems());

            } else {// 全量
                activity.mTrendViewModel.setTrends(trendSet);
            }

            ArrayList<StockTrend.Item> tempList = activity.m5DayTrendViewModel
                    .getTrends().getItems();
            // Today's start is found by subtracting itemLength (from computeTimes) while more than
            // itemLength remains. For example, 1000 items with itemLength 242 go 758, 516, 274,
            // 32, leaving crsPosition at 968.
            int originalSize = tempList.size();
            int originalTodayStartPosition = originalSize;
            int itemLength = activity.computeTimes(activity.mTrendViewModel);

            int crsPosition = 0;

            while (originalTodayStartPosition > itemLength) {
                originalTodayStartPosition -= itemLength;
                crsPosition += itemLength;
            }


            // Evaluated after the intraday update above, this picks the same case: an incremental
            // push appends, and a full one rebuilds.
            if (activity.mTrendViewModel.getTrends().getCrc() != trendSet.getCrc() || activity.mTrendViewModel.getTrendItem(0).getTime() == trendSet.getItems().get(0).getTime()) {
                // 全量数据
                bRebuild = true;
            }

            // Incremental: the last five-day item is replaced by the pushed items, mirroring the
            // intraday update.
            if (!bRebuild) {
                // 更新数据
                tempList.remove(activity.m5DayTrendViewModel
                        .getTrendsCount() - 1);
                tempList.addAll(trendSet.getItems());
            } else {
                // 全新的数据
                for (int i = originalSize - 1; i >= crsPosition; i--) {
                    tempList.remove(i);
                }
                tempList.addAll(activity.mTrendViewModel.getTrends()
                        .getItems());
            }

            // Both models take the pushed CRC, so the next push is compared against it.
            activity.m5DayTrendViewModel.getTrends().setCrc(
                    trendSet.getCrc());
            activity.mTrendViewModel.getTrends().setCrc(
                    trendSet.getCrc());


            activity.m5DayTrendViewModel.getTrends().setItems(tempList);

            if (activity.m5DayTrendView != null) {
                activity.m5DayTrendView.setTrendViewModel(activity.m5DayTrendViewModel);
                activity.m5DayTrendView.invalidate();
            }
        }

        return false;
    }
}
