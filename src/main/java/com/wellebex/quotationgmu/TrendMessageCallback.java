/*
 * Merges trend refresh messages into BlockDetailFragment's intraday and five-day trend models. New
 * data either replaces the intraday series or, when it continues the same series, replaces that
 * series' last point with the new points. The five-day series then gets the same last-point swap,
 * or has its last partial day replaced by the whole intraday series. It is then handed to one of
 * two five-day views, chosen by market type.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

class TrendMessageCallback implements Handler.Callback {
    final BlockDetailFragment blockDetailFragment;

    TrendMessageCallback(BlockDetailFragment fragment) {
        this.blockDetailFragment = fragment;
    }

    public boolean handleMessage(Message msg) {
        boolean handled = false;
        if (this.blockDetailFragment.getActivity().isFinishing())
            return handled;
        if ((msg != null) && (msg.obj != null)) {
            QiiDataCenterMessage QIIMessage = (QiiDataCenterMessage) msg.obj;
            StockTrend.Data data = QIIMessage
                    .getMessageData(null);
            // Missing or empty data is consumed (true) without touching either model.
            if ((data == null) || (data.getItems().size() == 0))
                return true;
            // trend refresh message
            if (msg.what == 6001) {
                if (this.blockDetailFragment.mTrendViewModel == null)
                    return handled;
                // The whole series is replaced when there are no points yet, the CRC differs or
                // the first timestamps match. Otherwise the same CRC with a new first time marks
                // an increment, so the last stored point is dropped and the new points are
                // appended.
                if (((this.blockDetailFragment.mTrendViewModel.getTrendsCount() == 0) || (this.blockDetailFragment.mTrendViewModel
                        .getTrends().getCrc() != data.getCrc()))
                        || (this.blockDetailFragment.mTrendViewModel
                        .getTrendItem(0).getTime() == data.getItems()
                        .get(0).getTime()))
                    this.blockDetailFragment.mTrendViewModel.setTrends(data);
                else {
                    this.blockDetailFragment.mTrendViewModel
                            .getTrends()
                            .getItems()
                            .remove(this.blockDetailFragment.mTrendViewModel
                                    .getTrendsCount() - 1);
                    this.blockDetailFragment.mTrendViewModel.getTrends()
                            .getItems().addAll(data.getItems());
                }

                ArrayList<StockTrend.Item> items = this.blockDetailFragment.m5DayTrendViewModel
                        .getTrends().getItems();
                int dayTrendLen = items.size();
                int trendLen = items.size();
                int times = this.blockDetailFragment
                        .computeTimes(this.blockDetailFragment.m5DayTrendViewModel);
                int dayIndex = 0;
                // dayIndex ends at the largest multiple of times below the five-day length. With
                // 250 points and times 60 it goes 60, 120, 180, 240 and stops; with exactly 240
                // points it stops at 180, so a full last day is still the one rebuilt.
                while (dayTrendLen > times) {
                    dayIndex += times;
                    dayTrendLen -= times;
                }
                // This repeats the increment test above. In that case the five-day series gets the
                // same last-point swap; otherwise everything from dayIndex on is removed, from the
                // end backwards, and replaced by the full intraday series.
                if ((this.blockDetailFragment.mTrendViewModel.getTrends()
                        .getCrc() == data.getCrc())
                        && (this.blockDetailFragment.mTrendViewModel
                        .getTrendItem(0).getTime() != data.getItems()
                        .get(0).getTime())) {
                    items.remove(this.blockDetailFragment.m5DayTrendViewModel
                            .getTrendsCount() - 1);
                    items.addAll(data.getItems());
                } else {
                    for (int j = trendLen - 1; j >= dayIndex; j--) {
                        items.remove(j);
                    }
                    items.addAll(this.blockDetailFragment.mTrendViewModel
                            .getTrends().getItems());
                }
                // Both models take the message's CRC, which the next refresh compares against
                // mTrendViewModel's.
                this.blockDetailFragment.m5DayTrendViewModel.getTrends()
                        .setCrc(data.getCrc());
                this.blockDetailFragment.mTrendViewModel.getTrends().setCrc(
                        data.getCrc());
                this.blockDetailFragment.m5DayTrendViewModel.getTrends()
                        .setItems(items);
                // US, index, HK and block items are drawn in mQw5DayTrendView, and all others in
                // m5DayTrendView.
                if ((QWQuoteBase.isUsStock(this.blockDetailFragment.mBlockItem))
                        || (QWQuoteBase
                        .isIndex(this.blockDetailFragment.mBlockItem))
                        || (QWQuoteBase
                        .isHKStock(this.blockDetailFragment.mBlockItem))
                        || (QWQuoteBase
                        .isBlock(this.blockDetailFragment.mBlockItem)))
                    this.blockDetailFragment.mQw5DayTrendView
                            .setTrendViewModel(this.blockDetailFragment.m5DayTrendViewModel);
                else
                    this.blockDetailFragment.m5DayTrendView
                            .setTrendViewModel(this.blockDetailFragment.m5DayTrendViewModel);
            }
        }
        // handled stays false on every path that reaches this line, so Handler's own handleMessage
        // also runs for these messages.
        return handled;
    }
}
