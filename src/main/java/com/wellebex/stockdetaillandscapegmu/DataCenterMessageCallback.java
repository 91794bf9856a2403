/*
 * Applies data-center pushes to the landscape quote activity by switching on msg.what. Intraday
 * trend, five-day trend, realtime quote, K-line and tick-detail payloads each update a view model
 * held in the activity's fields, and then refresh whichever of its widgets exist. All shared state
 * lives on the activity. The realtime branch therefore needs mKlineViewModel and mTrendViewModel
 * to exist before it runs. Messages are dropped while the activity is finishing or mStopRefreshing
 * is set. The handler always returns false, so the Handler's own handleMessage still runs
 * afterwards.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;

class DataCenterMessageCallback implements Handler.Callback {
    QiiQuoteStockLandscapeActivity activity;
    /**
     * Set by the first five-day trend message; each later one is delegated to
     * replaceTodayTrendFor5DayTrend instead of replacing the whole set.
     */
    private Boolean firstTrendLoaded;

    DataCenterMessageCallback(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
        firstTrendLoaded = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Late pushes that arrive after finish(), or while refreshing is paused, are ignored.
        if (activity.isFinishing()) {
            return false;
        }

        if (activity.mStopRefreshing)
            return false;
        if (msg == null || msg.obj == null)
            return false;

        // msg.obj must be a QiiDataCenterMessage; any other type throws ClassCastException here.
        QiiDataCenterMessage dataCenterMessage = (QiiDataCenterMessage) msg.obj;
        // Intraday trend: the view model is created lazily and bound to the current stock before
        // any data is applied.
        if (msg.what == 6001) {
            StockTrend.Data trendSet = (StockTrend.Data) dataCenterMessage.getMessageData(null);
            if (activity.mTrendViewModel == null) {
                activity.mTrendViewModel = new TrendViewModel();
                activity.mTrendViewModel.setStock(activity.mStock);
            }
            activity.mTrendViewModel.setRealtime(activity.mStockRealtime);

            /**
             * 如果不相等认为是新数据
             */
            if (activity.mTrendViewModel.getTrendsCount() > 0
                    && activity.mTrendViewModel.getTrends().getCrc() == trendSet.getCrc()
                    && activity.mTrendViewModel.getTrendItem(0).getTime() != trendSet.getItems().get(0).getTime()) {// 增量
                // 最后一笔
                // 更新数据
                activity.mTrendViewModel.getTrends().getItems().remove(activity.mTrendViewModel.getTrendsCount() - 1);
                // Incremental push (same CRC, different first time): the last held point is
                // replaced by the pushed items, e.g. 120 held points plus a 3-item push gives 122.
                activity.mTrendViewModel.getTrends().getItems().addAll(trendSet.getItems());
            } else {// 全量
                // No data yet, a changed CRC or a matching first time means a full set, which
                // replaces everything held.
                activity.mTrendViewModel.setTrends(trendSet);
            }
            // The same view model is shared by up to three trend widgets, and each one is
            // refreshed only if it exists.
            if (activity.mTrendView != null) {
                activity.mTrendView.setTrendViewModel(activity.mTrendViewModel);
                activity.mTrendView.invalidate();
            }
            if (activity.mTrendWidget != null) {
                activity.mTrendWidget.setTrendViewModel(activity.mTrendViewModel);
                activity.mTrendWidget.invalidate();
            }
            if (activity.mLevel2LandscapeWidget != null) {
                activity.mLevel2LandscapeWidget.setTrendViewModel(activity.mTrendViewModel);
                activity.mLevel2LandscapeWidget.invalidate();
            }
        } else if (msg.what == 6007) {

            StockTrend.Data trendSet = (StockTrend.Data) dataCenterMessage
                    .getMessageData(null);

            // Five-day trend view model, created lazily like the intraday one.
            if (activity.m5DayTrendViewModel == null) {
                activity.m5DayTrendViewModel = new TrendViewModel();
                activity.m5DayTrendViewModel.setStock(activity.mStock);
            }

            activity.m5DayTrendViewModel.setRealtime(activity.mStockRealtime);

            // Only the first five-day message is taken whole. After that, this message's data is
            // not applied directly and the activity rebuilds today's part itself.
            if (!firstTrendLoaded) {
                firstTrendLoaded = true;
                activity.m5DayTrendViewModel.setTrends(trendSet);
                if (activity.m5DayTrendView != null) {
                    activity.m5DayTrendView.setTrendViewModel(activity.m5DayTrendViewModel);
                    activity.m5DayTrendView.invalidate();
                }
            } else {
                activity.replaceTodayTrendFor5DayTrend();
            }

        } else if (msg.what == 3001) {// 实时行情

            // Realtime quote: the previous close is copied onto the stock, where
            // TrendFocusListener reads it to compute change percentages.
            Realtime realtime = (Realtime) dataCenterMessage.getMessageData(null);
            if (activity.mStock != null) {
                activity.mStock.setPreClosePrice(realtime.getPreClosePrice());
            }
            activity.mStockRealtime = realtime;
            // No null check here: both view models must already exist when a realtime message
            // arrives.
            activity.mKlineViewModel.setRealtime(realtime);
            activity.mTrendViewModel.setRealtime(realtime);
            RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
            realtimeViewModel.setRealtime(realtime);
            int stockNameColor = activity.config.getStyleColor("stockNameColor");
            int stockCodeColor = activity.config.getStyleColor("stockCodeColor");
            // Lot size comes from getPerHandAmount for US stocks and from getStocksPerHand for all
            // others.
            if (QWQuoteBase.isUsStock(activity.mStock)) {
                activity.mRealtimeWidget.setViewModel(realtimeViewModel, stockNameColor, stockCodeColor);
                activity.mHand = realtimeViewModel.getPerHandAmount();
            } else {
                activity.mHand = realtimeViewModel.getStocksPerHand();
                activity.mRealtimeWidget.setViewModel(realtimeViewModel, stockNameColor, stockCodeColor);
            }
            if (activity.mTrendView != null) {
                activity.mTrendView.invalidate();
            }
            if (activity.mTrendWidget != null) {
                activity.mTrendWidget.setRealtimeViewModel(realtimeViewModel);
            }
            // Clamped to at least 1 because TrendFocusListener divides volumes by mHand.
            if (activity.mHand <= 0) {
                activity.mHand = 1;
            }
        } else if (msg.what == 6002) {// K线
            StockKline.Data kline = (StockKline.Data) dataCenterMessage.getMessageData(null);
            ArrayList<StockKline.Item> klineList = kline.getKlineDatas();
            // A user-info tag equal to this string, built from the current period, marks a refresh
            // of the latest bars rather than a history load.
            String threadIdTemp = "refreshKline" + activity.mPeroid;
            int mLoaded = 0;
            // 在第1个位置添加
            ArrayList<StockKline.Item> currentItems = activity.mKlineViewModel.getStockDatas();
            // With an empty model, the pushed list is taken as it is.
            if (currentItems == null || currentItems.size() == 0) {
                currentItems = klineList;
            } else {// 后续加载
                // Refresh of the current period: drop the last held bar and append the pushed
                // bars, e.g. 200 held plus 2 pushed gives 201.
                if (threadIdTemp.equals(dataCenterMessage.getUserInfo())) {
                    int size = currentItems.size();
                    currentItems.remove(size - 1);
                    currentItems.addAll(klineList);
                } else if (klineList != null && klineList.size() != 0
                        && currentItems.get(0).date != klineList.get(0).date) {
                    // Otherwise a non-empty list whose first date differs from the held first date
                    // is treated as older history and prepended. For example, 100 held plus 50
                    // older gives 150, with mLoaded 50 passed to dataAdded. Any other case leaves
                    // the held list unchanged.
                    mLoaded = klineList.size();
                    currentItems.addAll(0, klineList);
                }

            }
            //获取个人设置的mas
            activity.sharedPreferences = activity.getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
            String klineCount = activity.sharedPreferences.getString("klinecount", "3");
            if (klineCount.equals("1")) {
                int[] ma_param = new int[1];
                ma_param[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                activity.mKlineViewModel.setMA_PARAM(ma_param);
            } else if (klineCount.equals("2")) {
                int[] ma_param = new int[2];
                ma_param[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                ma_param[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                activity.mKlineViewModel.setMA_PARAM(ma_param);
            } else if (klineCount.equals("3")) {
                int[] ma_param = new int[3];
                ma_param[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                ma_param[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                ma_param[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                activity.mKlineViewModel.setMA_PARAM(ma_param);
            } else if (klineCount.equals("4")) {
                int[] ma_param = new int[4];
                ma_param[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                ma_param[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                ma_param[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                ma_param[3] = Integer.parseInt(activity.sharedPreferences.getString("kline_4", "5"));
                activity.mKlineViewModel.setMA_PARAM(ma_param);
            } else if (klineCount.equals("5")) {
                int[] ma_param = new int[5];
                ma_param[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                ma_param[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                ma_param[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                ma_param[3] = Integer.parseInt(activity.sharedPreferences.getString("kline_4", "5"));
                ma_param[4] = Integer.parseInt(activity.sharedPreferences.getString("kline_5", "5"));
                activity.mKlineViewModel.setMA_PARAM(ma_param);
            } else if (klineCount.equals("6")) {
                int[] ma_param = new int[6];
                ma_param[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                ma_param[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                ma_param[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                ma_param[3] = Integer.parseInt(activity.sharedPreferences.getString("kline_4", "5"));
                ma_param[4] = Integer.parseInt(activity.sharedPreferences.getString("kline_5", "5"));
                ma_param[5] = Integer.parseInt(activity.sharedPreferences.getString("kline_6", "5"));
                activity.mKlineViewModel.setMA_PARAM(ma_param);
            }
            // The data is set after the MA parameters, so both take effect in the same refresh.
            activity.mKlineViewModel.setStockDatas(currentItems);

            if (activity.mKlineView != null) {
                activity.mKlineView.dataAdded(mLoaded);
                activity.mKlineView.invalidateKlineView();
            }
            // Marks the K-line load as finished, even when the pushed list was not merged.
            activity.mIsKlineDataLoading = false;
        } else if (msg.what == 6005) {
            // Tick details: a new TickViewModel is built on each push with the current stock and
            // realtime quote, and only the trend widget shows it.
            DealDetails dealDetails = (DealDetails) dataCenterMessage.getMessageData(null);
            TickViewModel tickViewModel = new TickViewModel();
            tickViewModel.setDealDetailsData(dealDetails);
            tickViewModel.setStock(activity.mStock);
            tickViewModel.setRealtime(activity.mStockRealtime);
            if (activity.mTrendWidget != null) {
                activity.mTrendWidget.setTickViewModel(tickViewModel);
            }
        }
        return false;
    }
}
