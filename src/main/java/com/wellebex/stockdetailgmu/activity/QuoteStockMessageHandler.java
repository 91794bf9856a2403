/*
 * Dispatches data-center messages for the stock quote screen. It branches on msg.what and writes
 * results into the activity's shared fields and views. Each message carries a
 * QiiDataCenterMessage, and the type of its payload depends on the code: intraday or five-day
 * trend, realtime snapshot, K-line bars, tick details, F10 tab headers and text, US company and
 * finance JSON, or futures JSON. The realtime branch sets mStockRealtime, mStock and mHand, and
 * later trend and tick messages read these, so what those messages show depends on the order of
 * arrival. The handler returns false on every path.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.stockdetailgmu.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Used as a Handler.Callback. Returning false lets the wrapping Handler still run its own
 * handleMessage.
 */
class QuoteStockMessageHandler implements Handler.Callback {
    /**
     * This flag becomes true after the first five-day trend message. After that, five-day messages
     * only call replaceTodayTrendFor5DayTrend.
     */
    private Boolean is5DayTrendLoaded;
    final QiiQuoteStockActivity activity;
    QuoteStockMessageHandler(QiiQuoteStockActivity activity){
        this.activity = activity;
        this.is5DayTrendLoaded = false;
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Nothing is handled once the activity is finishing or while mStopRefreshing is set. For
        // every code below, msg.obj must be a QiiDataCenterMessage.
        if (activity==null || activity.isFinishing() || activity.mStopRefreshing || null == msg || null == msg.obj) {
            return false;
        }

        QiiDataCenterMessage dataMessage = (QiiDataCenterMessage) msg.obj;
        if (msg.what == 6001) {
            // Intraday trend. The view model is created with the current stock only once, but it
            // takes the latest realtime snapshot on every message.
            StockTrend.Data data = dataMessage.getMessageData(null);
            if (activity.mTrendViewModel == null) {
                activity.mTrendViewModel = new TrendViewModel();
                activity.mTrendViewModel.setStock(activity.mStock);
            }
            activity.mTrendViewModel.setRealtime(activity.mStockRealtime);
            // A matching CRC with a different first timestamp is treated as an incremental update.
            // The last stored point is replaced by the new items: a stored list of 10 plus an
            // incoming list of 3 gives 12. Anything else (also an empty stored trend, as before
            // the open) replaces the full trend.
            if (activity.mTrendViewModel.getTrendsCount() > 0
                    && activity.mTrendViewModel.getTrends().getCrc() == data.getCrc()
                    && activity.mTrendViewModel.getTrendItem(0).getTime() != data.getItems().get(0).getTime()) {
                activity.mTrendViewModel.getTrends().getItems().remove(activity.mTrendViewModel.getTrendsCount() - 1);
                activity.mTrendViewModel.getTrends().getItems().addAll(data.getItems());
            } else {
                activity.mTrendViewModel.setTrends(data);
            }
            // showTrend is called whenever mTrendView is still null, before the model is bound.
            if (activity.mTrendView == null) {
                activity.showTrend();
            }
            // US, index, HK and block stocks bind the model to mQwTrendView. All other stocks use
            // mTrendView.
            if (QWQuoteBase.isUsStock(activity.mStock) || QWQuoteBase.isIndex(activity.mStock)
                    || QWQuoteBase.isHKStock(activity.mStock) || QWQuoteBase.isBlock(activity.mStock)) {
                activity.mQwTrendView.setTrendViewModel(activity.mTrendViewModel);
            } else {

                activity.mTrendView.setTrendViewModel(activity.mTrendViewModel);
            }
        } else if (msg.what == 6007) {
            // Five-day trend. The first message fills the model and binds it to a view, chosen by
            // the same stock-type test as the intraday trend. Later messages call
            // replaceTodayTrendFor5DayTrend instead of setTrends.
            StockTrend.Data data = dataMessage.getMessageData(null);
            if (activity.m5DayTrendViewModel == null) {
                activity.m5DayTrendViewModel = new TrendViewModel();
                activity.m5DayTrendViewModel.setStock(activity.mStock);
            }
            activity.m5DayTrendViewModel.setRealtime(activity.mStockRealtime);
            if (!is5DayTrendLoaded) {
                is5DayTrendLoaded = true;
                activity.m5DayTrendViewModel.setTrends(data);
                if (QWQuoteBase.isUsStock(activity.mStock) || QWQuoteBase.isIndex(activity.mStock)
                        || QWQuoteBase.isHKStock(activity.mStock) || QWQuoteBase.isBlock(activity.mStock)) {
                    activity.mQw5DayTrendView.setTrendViewModel(activity.m5DayTrendViewModel);
                } else {
                    activity.m5DayTrendView.setTrendViewModel(activity.m5DayTrendViewModel);
                }
            } else {
                activity.replaceTodayTrendFor5DayTrend();
            }
        } else if (msg.what == 3001) {
            // 实时数据
            activity.onLoad();
            // The userInfo tag decides whether this snapshot is the bottom bar's index quote or
            // the displayed stock's own quote. onLoad has already run in both cases.
            Realtime realtime = (Realtime) dataMessage.getMessageData(null);
            Object userInfo = dataMessage.getUserInfo();
            // For the SHINDEXPRICE tag, the index's pre-close and new price go to setBottomData as
            // a two-element double array. The stock's own fields are left unchanged.
            if (userInfo != null && userInfo.equals("SHINDEXPRICE")) {
                activity.mSHIndexPreClosePrice = realtime.getPreClosePrice();
                activity.mSHIndexNewPrice = realtime.getNewPrice();
                double[] foot = {activity.mSHIndexPreClosePrice, activity.mSHIndexNewPrice};
                activity.setBottomData(foot);
            } else {
                // Any other tag is the displayed stock's snapshot. It becomes mStockRealtime,
                // feeds the titles and the trend model, and sets the stock's pre-close price.
                activity.mStockRealtime = realtime;
                activity.changeSecondTitle(realtime);
                String stockName = activity.mStockRealtime.getName();
                // An empty name in the snapshot keeps the stock's current name and primary title.
                if (!TextUtils.isEmpty(stockName)) {
                    activity.mStock.setStockName(stockName);
                    activity.setPrimaryTitle();
                }

                if (activity.mTrendViewModel != null) {
                    activity.mTrendViewModel.setRealtime(activity.mStockRealtime);
                }
                activity.mStock.setPreClosePrice(realtime.getPreClosePrice());
                RealtimeViewModel viewModel = new RealtimeViewModel();
                viewModel.setRealtime(realtime);

                // Only a US stock with trade status 5 gets the closed-market panel filled and made
                // visible. This branch never hides the panel.
                if (QWQuoteBase.isUsStock(activity.mStock)) {
                    // status = 5：闭市
                    if (realtime.getTradeStatus() == 5) {
                        activity.setUsStockCloseMarketData(activity.mStockRealtime);
                        activity.mClosemarketforusrl.setVisibility(View.VISIBLE);
                    }
                } else if ("1A0001".equals(activity.mStock.getStockCode())
                        || "000001".equals(activity.mStock.getStockCode()) || "2A01".equals(activity.mStock.getStockCode())
                        || "399005".equals(activity.mStock.getStockCode())
                        || "399006".equals(activity.mStock.getStockCode())) {
                    // For these five index codes, leading stocks are shown and the bottom bar gets
                    // the rise and fall counts as an int array instead of prices.
                    activity.showIndexLeadStocks();
                    activity.mIndexRiseCount = activity.mStockRealtime.getRiseCount();
                    activity.mIndexFallCount = activity.mStockRealtime.getFallCount();
                    int[] foot = {activity.mIndexRiseCount, activity.mIndexFallCount};
                    activity.setBottomData(foot);
                } else {
                    // Other stocks pass the fresh view model to the intraday view, if that view
                    // exists.
                    if (activity.mTrendView != null) {
                        activity.mTrendView.setRealtimeViewModel(viewModel);
                    }
                }
                // mHand is the lot size: the per-hand amount for US stocks and stocks per hand for
                // the rest. A value of 0 or below becomes 1, so a reported 0 gives mHand 1 for the
                // tick details set later.
                if (QWQuoteBase.isUsStock(activity.mStock)) {
                    activity.mHand = viewModel.getPerHandAmount();
                } else {
                    activity.mHand = viewModel.getStocksPerHand();
                }
                if (activity.mHand <= 0) {
                    activity.mHand = 1;
                }
                // When level-2 data is active (mGetDataKind 2 and mLevel 2) and its view exists,
                // the realtime widget is left as it is.
                if (activity.mGetDataKind == 2 && activity.mLevel == 2
                        && activity.mLevel2View != null) {

                } else {
                    activity.mRealtimeViewModel = new RealtimeViewModel();
                    activity.mRealtimeViewModel.setRealtime(realtime);
                    activity.mRealtimeWidget.setRealtimeViewModel(activity.mRealtimeViewModel);
                    // Business flags are computed only while mStockSpecialMarketFlags is null.
                    // Before that, mStock is replaced by the stock held in the new realtime view
                    // model.
                    if (activity.mStockSpecialMarketFlags == null) {
                        if (activity.mRealtimeViewModel != null) {
                            activity.mStock = activity.mRealtimeViewModel.getStock();
                        }
                        activity.mStockSpecialMarketFlags = QWQuoteBase.getBizFlags(activity.mStock);
                        activity.setBizFlags(activity.mStockSpecialMarketFlags);
                    }
                    // With a bottom bar, a stock whose code type contains one of the listed XSHG
                    // or XSHE markers, and that is not one of the five index codes, requests an
                    // index price. isSSStock picks the Shanghai request; otherwise the Shenzhen
                    // request is used.
                    if (activity.mHasBottomView) {
                        String codeType = activity.mStock.getCodeType();
                        if (!TextUtils.isEmpty(codeType)
                                && (codeType.contains("XSHG.ESB") || codeType.contains("XSHG.MRI")
                                || codeType.contains("XSHG.M") || codeType.contains("XSHG.EU")
                                || codeType.contains("XSHG.D") || codeType.contains("XSHE.ESB")
                                || codeType.contains("XSHE.MRI") || codeType.contains("XSHE.M") || codeType
                                .contains("XSHE.D"))
                                && !("1A0001".equals(activity.mStock.getStockCode())
                                || "000001".equals(activity.mStock.getStockCode()) || "2A01".equals(activity.mStock.getStockCode())
                                || "399005".equals(activity.mStock.getStockCode()) || "399006".equals(activity.mStock.getStockCode()))) {
                            if (QWQuoteBase.isSSStock(activity.mStock)) {
                                activity.loadSHIndexPrice();
                            } else {
                                activity.loadSZIndexPrice();
                            }
                        }
                    }
                }
            }
        } else if (msg.what == 6002) {
            // K-line bars. count is the number of bars prepended. It stays 0 unless both lists are
            // non-empty and their first dates differ; for example, 200 stored bars plus 50
            // incoming ones give 250 bars with count 50. When nothing is stored, the incoming list
            // replaces the stored one and count stays 0.
            int count = 0;
            StockKline.Data data = dataMessage.getMessageData(null);
            ArrayList<StockKline.Item> items = data.getKlineDatas();
            // mKlineViewModel must already exist. Its stored list is extended in place before it
            // is set back.
            ArrayList<StockKline.Item> stockDatas = activity.mKlineViewModel.getStockDatas();
            if (stockDatas != null && stockDatas.size() != 0) {
                if (items != null && items.size() != 0 && stockDatas.get(0).date != (items.get(0).date)) {
                    count = items.size();
                    stockDatas.addAll(0, items);
                }
            } else {
                stockDatas = items;
            }

            // klinecount (default "3") sets how many moving-average periods are read from kline_1
            // to kline_6, whose defaults are 5, 10, 30, 5, 5 and 5. For example, "2" gives {5, 10}
            // when neither key is stored. Any other value keeps the current MA parameters. A
            // stored period that is not a number throws NumberFormatException.
            if ((activity.sharedPreferences.getString("klinecount", "3"))
                    .equals("1")) {
                int Ma_parameters[] = new int[1];
                Ma_parameters[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                activity.mKlineViewModel.setMA_PARAM(Ma_parameters);
            } else if ((activity.sharedPreferences.getString("klinecount", "3"))
                    .equals("2")) {
                int Ma_parameters[] = new int[2];
                Ma_parameters[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                Ma_parameters[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                activity.mKlineViewModel.setMA_PARAM(Ma_parameters);
            } else if ((activity.sharedPreferences.getString("klinecount", "3"))
                    .equals("3")) {
                int Ma_parameters[] = new int[3];
                Ma_parameters[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                Ma_parameters[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                Ma_parameters[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                activity.mKlineViewModel.setMA_PARAM(Ma_parameters);
            } else if ((activity.sharedPreferences.getString("klinecount", "3"))
                    .equals("4")) {
                int Ma_parameters[] = new int[4];
                Ma_parameters[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                Ma_parameters[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                Ma_parameters[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                Ma_parameters[3] = Integer.parseInt(activity.sharedPreferences.getString("kline_4", "5"));
                activity.mKlineViewModel.setMA_PARAM(Ma_parameters);
            } else if ((activity.sharedPreferences.getString("klinecount", "3"))
                    .equals("5")) {
                int Ma_parameters[] = new int[5];
                Ma_parameters[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                Ma_parameters[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                Ma_parameters[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                Ma_parameters[3] = Integer.parseInt(activity.sharedPreferences.getString("kline_4", "5"));
                Ma_parameters[4] = Integer.parseInt(activity.sharedPreferences.getString("kline_5", "5"));
                activity.mKlineViewModel.setMA_PARAM(Ma_parameters);
            } else if ((activity.sharedPreferences.getString("klinecount", "3"))
                    .equals("6")) {
                int Ma_parameters[] = new int[6];
                Ma_parameters[0] = Integer.parseInt(activity.sharedPreferences.getString("kline_1", "5"));
                Ma_parameters[1] = Integer.parseInt(activity.sharedPreferences.getString("kline_2", "10"));
                Ma_parameters[2] = Integer.parseInt(activity.sharedPreferences.getString("kline_3", "30"));
                Ma_parameters[3] = Integer.parseInt(activity.sharedPreferences.getString("kline_4", "5"));
                Ma_parameters[4] = Integer.parseInt(activity.sharedPreferences.getString("kline_5", "5"));
                Ma_parameters[5] = Integer.parseInt(activity.sharedPreferences.getString("kline_6", "5"));
                activity.mKlineViewModel.setMA_PARAM(Ma_parameters);
            }
            activity.mKlineViewModel.setStockDatas(stockDatas);

            // The view is told how many bars were prepended and is then redrawn.
            if (activity.mKlineView != null) {
                activity.mKlineView.dataAdded(count);
                activity.mKlineView.invalidate();
            }
            // Cleared after every K-line message, even when no K-line view exists.
            activity.mIsKlineDataLoading = false;
        } else if (msg.what == 6005) {
            // Tick details. They are tagged with the current stock and with the lot size from the
            // last realtime message, wrapped in a new TickViewModel, and shown only if the
            // intraday view exists.
            DealDetails data = dataMessage.getMessageData(null);
            data.setStock(activity.mStock);
            data.setPerHand(activity.mHand);
            int count = data.getDealDetails().size();
            TickViewModel tickViewModel = new TickViewModel();
            tickViewModel.setDealDetailsData(data);
            tickViewModel.setStock(activity.mStock);
            tickViewModel.setRealtime(activity.mStockRealtime);
            if (activity.mTrendView != null) {
                activity.mTrendView.setTickViewModel(tickViewModel);
            }
        } else if (msg.what == 2006) {
            // F10 tabs. Each header map gives a RankHeader built from its "title" and "filepk"
            // entries. A missing entry becomes the text "null" through String.valueOf or string
            // concatenation.
            ArrayList<RankHeader> rankHeaders = new ArrayList<RankHeader>();
            ArrayList<HashMap<String, String>> columnHeaders = dataMessage.getMessageData(new ArrayList<HashMap<String, String>>());
            int titleTextColor, selectedTitleTextColor;
            // Without a GMU config, both tab colors are Integer.MIN_VALUE.
            if (activity.mGmuConfig != null) {
                titleTextColor = activity.mGmuConfig.getStyleColor("tabViewTextColor");
                selectedTitleTextColor = activity.mGmuConfig.getStyleColor("tabViewSelectedTextColor");
            } else {
                titleTextColor = Integer.MIN_VALUE;
                selectedTitleTextColor = Integer.MIN_VALUE;
            }
            int headerCount = columnHeaders.size();
            // mStockF10InfoView is made visible only when there are headers, and it must be
            // non-null at that point.
            if (headerCount != 0) {
                activity.mStockF10InfoView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < headerCount; i++) {
                String title = String.valueOf(columnHeaders.get(i).get("title"));
                String url = columnHeaders.get(i).get("filepk") + "";
                rankHeaders.add(new RankHeader(title, url, titleTextColor, selectedTitleTextColor));
            }
            if (activity.mScrollNavigateView == null) {
                activity.showStockInfoWidget();
            }
            // A single tab named with the index-info string hides the navigation bar and the
            // divider. Otherwise the headers are set and the divider is shown. In both cases the
            // bar is then built and given the header listener.
            if (rankHeaders.size() == 1 && rankHeaders.get(0).name.equals(activity.getString(R.string.hlsdg_qii_quote_index_info))) {
                activity.mScrollNavigateView.setVisibility(View.GONE);
                if (activity.mDetailDiv3 != null) {
                    activity.mDetailDiv3.setVisibility(View.GONE);
                }
            } else {
                activity.mScrollNavigateView.setColumnHeader(rankHeaders);
                if (activity.mDetailDiv3 != null) {
                    activity.mDetailDiv3.setVisibility(View.VISIBLE);
                }
            }

            activity.mScrollNavigateView.buildScrollNavigateView();
            activity.mScrollNavigateView.setCommonColumnHeaderListener(activity.commonColumnHeaderListener);
        } else if (msg.what == 2007) {
            // F10 text. Only the first string is shown. The text view is looked up only when it is
            // not already cached.
            ArrayList<String> datas = dataMessage.getMessageData(new ArrayList<String>());
            if (datas != null && datas.size() != 0) {
                if (activity.mStockF10InfoView == null) {
                    activity.mStockF10InfoView = (TextView) activity.findViewById(R.id.qii_stock_f10info_tv);
                }
                activity.mStockF10InfoView.setText(datas.get(0));
            }
        } else if (msg.what == 66666) {
            // US company and finance messages (66666 and 66667) create the info widget when it is
            // missing, then parse the JSON payload.
            if (activity.mScrollNavigateView == null) {
                activity.showStockInfoWidget();
            }
            JSONObject companyInfo = dataMessage.getMessageData(new JSONObject());
            activity.parserUSStockCompanyInfo(companyInfo);
        } else if (msg.what == 66667) {
            if (activity.mScrollNavigateView == null) {
                activity.showStockInfoWidget();
            }
            JSONObject stockFinanceInfo = dataMessage.getMessageData(new JSONObject());
            activity.parserUSStockFinance(stockFinanceInfo);
        } else if (msg.what == 76666) {
            // Futures list JSON goes straight to parserFurtureInfo.
            JSONObject futureList = dataMessage.getMessageData(new JSONObject());
            activity.parserFurtureInfo(futureList);
        }
        return false;
    }
}
