/*
 * Routes data-center messages for a block detail screen into the fragment. Realtime and ranking
 * results go to fragment methods, while intraday trend, five-day trend and candlestick results are
 * merged into the fragment's view models and bound to its chart views. The handler reads and
 * writes the fragment's fields directly and creates each trend view model on first use. It keeps
 * one flag of its own, so the first five-day result is loaded whole and later ones go through the
 * fragment's today-replacement method. It returns false for every message, so a Handler using it
 * still runs its own handleMessage afterwards.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;

/**
 * Description : 板块详情 Handler
 * 
 */
class BlockDetailHandler implements Handler.Callback {
	
	/**
	 * Starts false and is set true by the first 6007 message. While false, a five-day result
	 * replaces the model's trends and binds the view; after that, results go to
	 * replaceTodayTrendFor5DayTrend. It is never reset, so it lasts as long as this handler.
	 */
	private Boolean fiveDayTrendLoaded;

	final BlockDetailFragment blockDetailFragment;
	
	BlockDetailHandler(BlockDetailFragment blockDetailFragment) {
		this.blockDetailFragment = blockDetailFragment;
		this.fiveDayTrendLoaded = false;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (null != blockDetailFragment) {
			if (null != msg && null != msg.obj) {
				// Every what code expects obj to be a QiiDataCenterMessage. The cast happens
				// before the code is checked, so any other obj type throws ClassCastException
				// here, even for codes this handler ignores.
				QiiDataCenterMessage dataCenterMessage = ((QiiDataCenterMessage) msg.obj);
				int what = msg.what;
				
				if (what == 3001) {
					blockDetailFragment.processBlockRealtime(dataCenterMessage);
				} else if (what == 5001 || what == 8001) {
					blockDetailFragment.processBlockRankingData(dataCenterMessage);
				} else if (what == 6001) {
					StockTrend.Data trend = (StockTrend.Data) dataCenterMessage
							.getMessageData(null);
					// The intraday model is created on the first trend result and bound to the
					// block item; later messages reuse it so incremental pushes can be merged into
					// it.
					if (blockDetailFragment.mTrendViewModel == null) {
						blockDetailFragment.mTrendViewModel = new TrendViewModel();
						blockDetailFragment.mTrendViewModel
								.setStock(blockDetailFragment.mBlockItem);
						
					}
					// Realtime data is refreshed on every trend message before the merge,
					// whichever branch follows.
					blockDetailFragment.mTrendViewModel
							.setRealtime(blockDetailFragment.mStockRealtime);// 添加Realtime数据
					
					// A push counts as incremental when the model already has items, the crc
					// matches, and the first timestamps differ. The last stored item is then
					// dropped and all pushed items are appended. Example: 10 stored items plus a
					// 2-item push gives 10 - 1 + 2 = 11 items.
					if (blockDetailFragment.mTrendViewModel.getTrendsCount() > 0
							&& blockDetailFragment.mTrendViewModel.getTrends().getCrc() == trend
									.getCrc()
							&& blockDetailFragment.mTrendViewModel.getTrendItem(0).getTime() != trend
							.getItems().get(0).getTime()) {
						// 同一份分时数据的增量推送：去掉最后一条，再追加新数据
						blockDetailFragment.mTrendViewModel
								.getTrends()
								.getItems() //  当前数据
								.remove((blockDetailFragment.mTrendViewModel
										.getTrendsCount() - 1));
						blockDetailFragment.mTrendViewModel.getTrends()
								.getItems().addAll(trend.getItems());
					} else {
						// Otherwise the push replaces everything: the model is empty, the crc
						// differs, or the first timestamp equals the stored one.
						blockDetailFragment.mTrendViewModel.setTrends(trend);
					}
					
					// The branch below dereferences one of the two views, so it relies on
					// showTrend having created the view that matches the block item's type.
					if (null == blockDetailFragment.mTrendView && null == blockDetailFragment.mQwTrendView) {
						blockDetailFragment.showTrend();
					}
					
					// US stocks, indexes, HK stocks and blocks use mQwTrendView; every other item
					// type uses mTrendView.
					if (QWQuoteBase.isUsStock(
							blockDetailFragment.mBlockItem)
							|| QWQuoteBase
							.isIndex(blockDetailFragment.mBlockItem)
							|| QWQuoteBase
							.isHKStock(blockDetailFragment.mBlockItem)
							|| QWQuoteBase
							.isBlock(blockDetailFragment.mBlockItem)) {
						
						blockDetailFragment.mQwTrendView
								.setTrendViewModel(blockDetailFragment.mTrendViewModel);
					} else {
						blockDetailFragment.mTrendView
								.setTrendViewModel(blockDetailFragment.mTrendViewModel);
					}
					
				} else if (what == 6007) {
					StockTrend.Data trend = (StockTrend.Data) dataCenterMessage
							.getMessageData(null);
					// Same lazy creation as the intraday model, but held in a separate five-day
					// model.
					if (blockDetailFragment.m5DayTrendViewModel == null) {
						blockDetailFragment.m5DayTrendViewModel = new TrendViewModel();
						blockDetailFragment.m5DayTrendViewModel
								.setStock(blockDetailFragment.mBlockItem);
					}
					blockDetailFragment.m5DayTrendViewModel
							.setRealtime(blockDetailFragment.mStockRealtime);// 添加Realtime数据
					
					// Only the first five-day result sets the trends and binds the view; the view
					// keeps the same model object afterwards.
					if (!fiveDayTrendLoaded) {
						fiveDayTrendLoaded = true;
						blockDetailFragment.m5DayTrendViewModel
								.setTrends(trend);
					
						if (QWQuoteBase.isUsStock(
								blockDetailFragment.mBlockItem)
								|| QWQuoteBase
								.isIndex(blockDetailFragment.mBlockItem)
								|| QWQuoteBase
								.isHKStock(blockDetailFragment.mBlockItem)
								|| QWQuoteBase
								.isBlock(blockDetailFragment.mBlockItem)) {
							
							blockDetailFragment.mQw5DayTrendView
							.setTrendViewModel(blockDetailFragment.m5DayTrendViewModel);
						} else {
							blockDetailFragment.m5DayTrendView
							.setTrendViewModel(blockDetailFragment.m5DayTrendViewModel);
						}
					} else {
								// 当5日trend数据被加载过,之后5日trend实时数据传来，此时要实时数据替换到当前数据结尾
						blockDetailFragment.replaceTodayTrendFor5DayTrend();
					}
				} else if (what == 6002) {
					StockKline.Data data = (StockKline.Data) dataCenterMessage
							.getMessageData(null);
					ArrayList<StockKline.Item> kline_array = data
							.getKlineDatas();
					// add counts the bars prepended by this message and is handed to the view. It
					// stays 0 when the list is replaced or when nothing new is added.
					int add = 0;
					ArrayList<StockKline.Item> stockDatas = null;
					stockDatas = blockDetailFragment.mKlineViewModel
							.getStockDatas();
					// Example: 100 stored bars and 50 received bars whose first date differs give
					// add = 50 and a list of 150 with the new bars at the front. If the first
					// dates are equal, the stored list is left as is.
					if (null != stockDatas && stockDatas.size() != 0) {
					
						if (null != kline_array && kline_array.size() != 0) {
							if (stockDatas.get(0).date != kline_array.get(0).date) {
								add = kline_array.size();
								stockDatas.addAll(0, kline_array);
							}
						}
					} else {
						// With no stored data, the received array becomes the list itself, even if
						// it is null or empty, and add stays 0.
						stockDatas = kline_array;
					}
					// 默认三条MA线的设置，可根据需要重新进行设置
					if ("none".equals(blockDetailFragment.sharedPreferences.getString("kline", ""))) {
						// A kline preference of "none" clears all MA lines with an empty period
						// array, whatever klinecount says.
						blockDetailFragment.mKlineViewModel.setMA_PARAM(new int[0]);
					} else if (blockDetailFragment.sharedPreferences.getString("klinecount",
							"3").equals("1")) {
						// klinecount, default "3", selects how many MA periods are read from
						// kline_1 onward. Each value goes through Integer.parseInt, so a
						// non-numeric stored string throws NumberFormatException out of
						// handleMessage before the data is set. A klinecount outside 1 to 6 leaves
						// the model's current periods unchanged.
						int[] MA_PARAM = new int[] { Integer.parseInt(blockDetailFragment.sharedPreferences
								.getString("kline_1", "5")) };
						
						blockDetailFragment.mKlineViewModel.setMA_PARAM(MA_PARAM);
					} else if (blockDetailFragment.sharedPreferences.getString("klinecount",
							"3").equals("2")) {
						int[] MA_PARAM = new int[] {
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_1", "5")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_2", "10")) };
						
						blockDetailFragment.mKlineViewModel.setMA_PARAM(MA_PARAM);
					} else if (blockDetailFragment.sharedPreferences.getString("klinecount",
							"3").equals("3")) {
						// With no stored preferences this branch yields the periods 5, 10 and 30.
						int[] MA_PARAM = new int[] {
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_1", "5")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_2", "10")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_3", "30")) };
						
						blockDetailFragment.mKlineViewModel.setMA_PARAM(MA_PARAM);
					} else if (blockDetailFragment.sharedPreferences.getString("klinecount",
							"3").equals("4")) {
						// kline_4, kline_5 and kline_6 each default to 5 when unset.
						int[] MA_PARAM = new int[] {
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_1", "5")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_2", "10")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_3", "30")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_4", "5")) };
						
						blockDetailFragment.mKlineViewModel.setMA_PARAM(MA_PARAM);
					}

					 else if (blockDetailFragment.sharedPreferences.getString("klinecount",
							"3").equals("5")) {
						
						int[] MA_PARAM = new int[] {
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_1", "5")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_2", "10")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_3", "30")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_4", "5")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_5", "5")),
										};
						
						blockDetailFragment.mKlineViewModel.setMA_PARAM(MA_PARAM);
					} else if (blockDetailFragment.sharedPreferences.getString("klinecount",
							"3").equals("6")) {
						int[] MA_PARAM = new int[] {
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_1", "5")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_2", "10")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_3", "30")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_4", "5")),
								Integer.parseInt(blockDetailFragment.sharedPreferences
										.getString("kline_5", "5")),
										Integer.parseInt(blockDetailFragment.sharedPreferences
												.getString("kline_6", "5")),
								};
						
						blockDetailFragment.mKlineViewModel.setMA_PARAM(MA_PARAM);
					}
					
					// The merged or replaced list is stored after the MA periods are chosen, so
					// both are set before the view is told to redraw.
					blockDetailFragment.mKlineViewModel.setStockDatas(stockDatas);
					if (null != blockDetailFragment.mKlineView) {
						// dataAdded receives the number of prepended bars, then invalidate
						// redraws; both are skipped when the view is not built yet.
						blockDetailFragment.mKlineView.dataAdded(add);
						blockDetailFragment.mKlineView.invalidate();
					}
					
					// The loading flag is cleared only when a 6002 message is processed without
					// throwing; an exception above leaves it set.
					blockDetailFragment.mIsKlineDataLoading = false;
				}
			}
		}
		
		return false;
	}
}
