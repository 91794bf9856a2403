/*
 * Shows a quote detail page for one block item: a header with price, change, high, low, open,
 * volume and rise/flat/fall counts, a chart area, and a list of leading rising or falling
 * constituents. The chart area switches between intraday trend, five-day trend and day, week,
 * month or minute klines through a quote button bar. onInitPage must run first, since it reads the
 * input parameters into mBlockItem, binds the views and builds the bar; onResume then re-selects a
 * chart tab by clicking its button. onVisible issues the first realtime and ranking requests and
 * registers with QWTimer, whose onTimer repeats them until onInVisible unregisters. Every data
 * request goes through the IDataCenter with mHandler or a second handler as the reply target, so
 * results arrive later rather than from the calls here.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.Qii5DayTrendWidget;
import com.wellebex.quotewidget.widget.QiiButtonGroupHasBG;
import com.wellebex.quotewidget.widget.QiiFocusInfoPorlraitWidget;
import com.wellebex.quotewidget.widget.QiiTrendWidget;
import com.wellebex.quotewidget.widget.Qw5DayTrendViewTouchable;
import com.wellebex.quotewidget.widget.QwKlineView;
import com.wellebex.quotewidget.widget.QwTrendViewTouchable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the timer callback, it receives the landscape-switch callback from all three chart view
 * types and the kline view's focus, mode-change and scroll-to-left events.
 */
public class BlockDetailFragment extends GMUBaseFragment implements QWTimer.ITimerCallback,
        Qw5DayTrendViewTouchable.ISwitchtoLandscape, QwKlineView.IKlineEvent, QwKlineView.ISwitchtoLandscape,
        QwTrendViewTouchable.ISwitchtoLandscape {
    /**
     * hlsdb_E2 shows the rise count and hlsdb_E4 the fall count of the latest realtime quote; both
     * are filled in processBlockRealtime.
     */
    private TextView hlsdb_E2;
    private TextView hlsdb_E4;
    private LinearLayout linear_kline;
    private Context mContext;
    /**
     * Private preferences named "gmu", opened in onInitPage; the kline code reads the
     * moving-average settings "kline", "klinecount" and "kline_1" to "kline_6" from them.
     */
    SharedPreferences sharedPreferences;
    LinearLayout linear_zhang;
    TextView text_zhang;
    TextView text_die;
    LinearLayout linear_die;
    private RelativeLayout rela_more;
    /**
     * Returned by getGMUName.
     */
    private final static String GMU_NAME = "stock_detail";
    BlockItem mBlockItem;
    /**
     * Integer.MIN_VALUE means no "stockFieldValueColor" style was given. When a color was given,
     * onInitPage applies it to the detail fields and processBlockRealtime leaves those fields
     * uncolored by price.
     */
    private int mAllTextColor = Integer.MIN_VALUE;
    /**
     * Id of the quote-bar button whose chart is shown. onResume clicks that button again, and
     * onTimer reloads trend data only while it equals the trend button id.
     */
    protected int mChartId;
    /**
     * Built once by activeKLineMinutes on the first click of the minutes button, then reused for
     * every later click.
     */
    protected PopupWindow mKLineMinutesPopupWindow;
    protected ListView mKLineMinutesListView;
    /**
     * mTrendViewModel supplies the last trend time and crc for incremental trend requests;
     * m5DayTrendViewModel is handed to whichever five-day view is shown.
     */
    protected TrendViewModel m5DayTrendViewModel, mTrendViewModel;
    protected KlineViewModel mKlineViewModel;
    private TextView mRiseCountTV;
    private TextView mFlatCountTV;
    private TextView mFallCountTV;
    private TextView mNewPriceTV;
    private TextView mDiffPriceTV;
    private TextView mPercentTV;
    private TextView mHighestPriceTV;
    private TextView mLowestPriceTV;
    private TextView mOpenedPriceTV;
    private TextView mVolumeTV;
    private LinearLayout mBlockRankStockMainBg;
    private JSONObject mGmuStyleObj;

    /**
     * Replaced as a whole by processBlockRankingData; refreshScrollTable takes its stocks from
     * here and sends nothing while it is null or empty.
     */
    List<RealtimeViewModel> mBlockRealtimeViewModels = null;
    /**
     * Sent as the order argument of ranking requests and set on the header matched by mSortIndex;
     * it starts at 1.
     */
    int mOrderType = 1;
    QWQuoteBase.SORT sort_type = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;

    /**
     * Start index of the requested ranking page; mRequestCount is the page size, 30 rows.
     */
    int mBegin = 0;
    private int mRequestCount = 30;
    private boolean canTurnPage = true;

    /**
     * "--" stays on screen until the input parameters or a realtime quote supply a count.
     */
    private String mRise = "--";
    private String mFall = "--";
    private String mFlat = "--";

    /**
     * Style and parameter objects of mGmuConfig, copied by getParam when a config is present.
     */
    private JSONObject mGmuStyleConfig = null;
    private JSONObject mGmuPConfig = null;
    /**
     * Set in onInitPage when the style's "tabMenuStyle" is "underline"; a custom color is then
     * also taken from "headerHighlightTextColor" when present.
     */
    private Boolean isUseCustomTabMenuStyle = false;
    private Boolean isUseCustomTabMenuColor = false;
    private String customTabMenuColorValue = "#000000";

    /**
     * Tells what kind of request is running. onTimer keeps TurnPage, but replaces any other value
     * with TimeRefresh, and the value is also part of mCurrentSortFlag.
     */
    ListEventType mRequestResource = ListEventType.General;

    protected QiiAccordionWidget mIndexLeadAccordion;
    protected Realtime mStockRealtime;
    /**
     * A value of 7 makes showIndexLeadStocks list the falling leaders; any other value lists the
     * rising ones.
     */
    protected int mLeadingType;
    protected Qii5DayTrendWidget m5DayTrendView;
    protected Qw5DayTrendViewTouchable mQw5DayTrendView;
    protected QiiTrendWidget mTrendView;
    protected QwTrendViewTouchable mQwTrendView;
    protected QwKlineView mKlineView;
    protected FrameLayout mChartContainer;
    protected QiiButtonGroupHasBG mQuoteBar;
    /**
     * Kline period code; the trend tabs set it to -1, and showKline turns -1 into the day period.
     */
    protected int mPeroid;
    /**
     * Read from the config keys "showMarketTags" and "showSpecialTags" in getParam; both stay
     * false when the keys are missing.
     */
    private boolean showMarketFlag = false;
    private boolean showBusiFlag = false;
    private String mLeftItemAction = "";
    private String mRightItemAction = "";
    QiiFocusInfoPorlraitWidget mFocusInfoWidget;

    protected ImageView mDetailDivbig;

    /**
     * Index into QWQuoteBase.getSortKeys(); the header whose key matches that entry gets
     * mOrderType as its direction.
     */
    private int mSortIndex;
    /**
     * Request tag built by refreshScrollTable from sort type, order, request source and start
     * index.
     */
    private String mCurrentSortFlag;
    /**
     * Assigned in onInitPage; every load method uses it, so none of them can run before that
     * point.
     */
    private IDataCenter mDataCenter;
    /**
     * True while an older page of kline data is being requested.
     */
    boolean mIsKlineDataLoading;

    /**
     * Whether the focus line is drawn by this page's own views instead of by the chart.
     */
    boolean isOutsideFocusLine = false;

    // legend
    private TextView mTextMa5;

    private TextView mTextMa10;

    private TextView mTextMa30;

    // focus line
    private FrameLayout mFocuslineFl;
    /**
     * These focus line views are looked up only when isOutsideFocusLine is true; otherwise they
     * stay null.
     */
    TextView mFocusHLine;
    TextView mFocusVLine;
    TextView mFocusVDLine;
    TextView mFocusTextLine;

    /**
     * Builds the minute-period dropdown once: a bordered, rounded list of five period labels in a
     * focusable popup. The adapter, item-click listener and dismiss listener all get this fragment
     * so they can call back into it. A non-null background on the popup lets outside touches
     * dismiss it on older Android versions.
     */
    private void activeKLineMinutes() {
        if (mKLineMinutesPopupWindow == null) {
            mKLineMinutesListView = new ListView(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(GmuUtils.dip2px(getActivity(),58), ViewGroup.LayoutParams.WRAP_CONTENT);
            mKLineMinutesListView.setLayoutParams(layoutParams);
            mKLineMinutesListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
            mKLineMinutesListView.setDividerHeight(1);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(2, Color.parseColor("#cccccc"));
            drawable.setCornerRadius(6.0f);
            drawable.setColor(Color.parseColor("#ffffff"));
            mKLineMinutesListView.setBackgroundDrawable(drawable);
            ArrayList<String> textList = new ArrayList<>();
            textList.add("1\u5206");
            textList.add("5\u5206");
            textList.add("15\u5206");
            textList.add("30\u5206");
            textList.add("60\u5206");
            KLineMinutesAdapter adapter = new KLineMinutesAdapter(this, getActivity(), textList);
            mKLineMinutesListView.setAdapter(adapter);
            mKLineMinutesPopupWindow = new PopupWindow(mKLineMinutesListView, GmuUtils.dip2px(getActivity(),48), ViewGroup.LayoutParams.WRAP_CONTENT);
            mKLineMinutesPopupWindow.setFocusable(true);
            mKLineMinutesPopupWindow.setOutsideTouchable(true);
            mKLineMinutesPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mKLineMinutesPopupWindow.setOnDismissListener(new KLinePeriodDismissListener(
                    this));
            mKLineMinutesListView.setOnItemClickListener(new KLineMinutesItemClickListener(this, adapter));
        }

    }

    /**
     * Adds up the trading minutes of all open/close sessions, where each time is an HHMM integer.
     * A null model or one with no trend items gives 0.
     */
    final int computeTimes(TrendViewModel trendmodel) {
        int timecount = 0;
        if (trendmodel == null || trendmodel.getTrendsCount() == 0) {
            return timecount;
        }
        ArrayList<TradeTime> otList = trendmodel.getOpenCloseTime();
        for (TradeTime tradeTime : otList) {
            int clTime = tradeTime.getCloseTime();
            int opTime = tradeTime.getOpenTime();
            // A close before the open means the session crosses midnight, so the minutes to 24:00
            // and the minutes after 00:00 are counted separately. Example: open 2100 and close
            // 0230 give (24-21)*60 + 2*60 - 0 + 30 = 330.
            if (clTime < opTime) {
                // session runs past midnight
                timecount += (24 - opTime / 100) * 60 + (clTime / 100) * 60 - opTime % 100 + clTime % 100;
            } else {
                // Same-day session, for example open 930 and close 1130: (11-9)*60 + 30 - 30 =
                // 120. Adding a 1300-1500 session makes the total 240.
                timecount += (clTime / 100 - opTime / 100) * 60 + clTime % 100 - opTime % 100;
            }
        }
        return timecount;
    }

    public static String getGMUName() {
        return GMU_NAME;
    }

    /**
     * Fills a new mBlockItem only when param is non-null; otherwise the current mBlockItem stays
     * as it is. The display count strings take their values from the item, so the header shows the
     * parameters before any realtime quote arrives. Afterwards the tag flags are read from the GMU
     * config.
     */
    private void getParam(JSONObject param) {
        Bundle bundle = getArguments();
        if (param != null) {
            mBlockItem = new BlockItem();
            try {
                if (param.has("stockCode")) {
                    mBlockItem.setStockCode(param.getString("stockCode"));
                }
                if (param.has("stockName")) {
                    mBlockItem.setStockName(param.getString("stockName"));
                }
                if (param.has("stocktype")) {
                    mBlockItem.setCodeType(param.getString("stocktype"));
                }
                if (param.has("fallCount")) {
                    mBlockItem.setFallCount(param.getString("fallCount"));
                    mFall = mBlockItem.getFallCount() + "";
                }
                if (param.has("flatCount")) {
                    mBlockItem.setFlatCount(param.getString("flatCount"));
                    mFlat = mBlockItem.getFlatCount() + "";
                }
                if (param.has("riseCount")) {
                    mBlockItem.setRiseCount(param.getString("riseCount"));
                    mRise = mBlockItem.getRiseCount() + "";
                }
                // optLong and optDouble never throw; a missing special marker gives 0 and a
                // missing previous close gives 0.
                mBlockItem.setSpecialMarker(param.optLong("special_market"));
                mBlockItem.setPreClosePrice(param.optDouble("pre_close_price", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (mGmuConfig != null) {
            mGmuStyleConfig =  mGmuConfig.getStyle();
            mGmuPConfig = mGmuConfig.getConfig();
            if(mGmuPConfig != null){
                try {
                    if(mGmuPConfig.has("showMarketTags")){
                        showMarketFlag = mGmuPConfig.getBoolean("showMarketTags");
                    }
                    if(mGmuPConfig.has("showSpecialTags")){
                        showBusiFlag = mGmuPConfig.getBoolean("showSpecialTags");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds seven column headers with fixed keys; only the price-change-percent column is created
     * sortable. Header text color comes from the style's "headerTextColor" and stays
     * Integer.MIN_VALUE without a config.
     */
    private List<RankHeader> getScrollTalbleRankColumnHeaders() {
        int headTextColor = Integer.MIN_VALUE;
        if (mGmuConfig != null) {
            headTextColor = mGmuConfig .getStyleColor("headerTextColor");
        }

        List<RankHeader> headers = new ArrayList<RankHeader>();
        headers.add(new RankHeader(4098, "\u540d\u79f0/\u4ee3\u7801","", true, false, QWQuoteBase.SORT.NO, -1, headTextColor));
        headers.add(new RankHeader(4097, "\u540d\u79f0/\u4ee3\u7801","", true, false, QWQuoteBase.SORT.NO, -1, headTextColor));
        headers.add(new RankHeader(4099, "\u73b0\u4ef7","", false, false, QWQuoteBase.SORT.NO, -1, headTextColor));
        headers.add(new RankHeader(4116, "\u6da8\u8dcc\u5e45","", false, true, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, -1, headTextColor));
        headers.add(new RankHeader(4117, "\u6da8\u8dcc","", false, false, QWQuoteBase.SORT.NO, -1, headTextColor));
        headers.add(new RankHeader(4119, "\u6210\u4ea4\u91cf","", false, false, QWQuoteBase.SORT.NO, -1, headTextColor));
        headers.add(new RankHeader(4115, "\u6362\u624b\u7387","", false, false, QWQuoteBase.SORT.NO, -1, headTextColor));

        // Only the first header whose key equals the selected sort key gets the order direction;
        // the rest keep their defaults.
        int headerKey = QWQuoteBase.getSortKeys()[mSortIndex];
        for (int i = 0; i < headers.size(); i++) {
            RankHeader header = headers.get(i);
            if (headerKey == header.key) {
                header.setAscending(mOrderType);
                break;
            }
        }
        return headers;
    }


    private void load5DayTrendData() {
        if (m5DayTrendView != null) {
        }
        // Date and time 0 ask for the five-day trend from the start rather than from a later
        // point.
        mDataCenter.load5DayTrends(mBlockItem, 0, 0, mHandler, null);
    }

    /**
     * Requests the kline for the given period, with 200 bars or, when more are needed, twice the
     * longest moving-average period. Nothing is requested while mBlockItem is null.
     */
    private void loadKlineData(int kPeriod) {
        if(mBlockItem != null){
            // All six period settings are read whatever "klinecount" says, so the bar count also
            // covers periods that are not drawn. A non-numeric stored value makes Integer.parseInt
            // throw NumberFormatException.
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30")),Integer.parseInt(sharedPreferences.getString("kline_4", "5")),Integer.parseInt(sharedPreferences.getString("kline_5", "5")),Integer.parseInt(sharedPreferences.getString("kline_6", "5"))};
            int maxint = klineint[0];
            for (int i = 0; i < klineint.length; i++) {
                maxint = klineint[i] > maxint ? klineint[i]:maxint;
            }
            // Example: periods 5, 10, 30, 5, 5, 5 give a maximum of 30, below 200, so 200 bars are
            // asked for. Changing kline_3 to 150 asks for 300 bars.
            if(maxint < 200){
                mDataCenter.loadKline(mBlockItem, 0, 0, kPeriod, 200, mHandler, null);
            }else{
                mDataCenter.loadKline(mBlockItem, 0, 0, kPeriod, maxint*2, mHandler, null);
            }
        }

    }


    private void loadRealtime() {
        mDataCenter.loadRealtime(mBlockItem, mHandler, null);
    }

    /**
     * Asks only for trend points after the newest one held. Time and crc stay 0 when there is no
     * model or it is empty, which requests the whole day.
     */
    private void loadTrendData() {
        int crc = 0;
        int time = 0;

        if (mTrendViewModel != null && mTrendViewModel.getTrendsCount() > 0) {
            time = mTrendViewModel.getTrendItem(mTrendViewModel.getTrendsCount() - 1).getTime();

            crc = mTrendViewModel.getTrends().getCrc();
        }
        mDataCenter.loadTrends(mBlockItem, time, crc, mHandler, null);
    }

    /**
     * Wraps each ranked Realtime in a view model with its display code and replaces
     * mBlockRealtimeViewModels with the new list, so no rows are merged with the old ones.
     */
    final void processBlockRankingData(QiiDataCenterMessage message) {
        ArrayList<Realtime> rtlist = message.getMessageData(null);
        List<RealtimeViewModel> vmList = new ArrayList<RealtimeViewModel>();
        for (int i = 0, len = rtlist.size(); i < len; i++) {
            Realtime realtime = rtlist.get(i);
            RealtimeViewModel viewModel = new RealtimeViewModel();
            viewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
            viewModel.setRealtime(realtime);
            vmList.add(viewModel);
        }

        mBlockRealtimeViewModels = vmList;
    }

    /**
     * Fills the header from the block's realtime quote and keeps it in mStockRealtime for the
     * leading list. Prices are formatted by the quote's stock, and the change and percent get a
     * "+" only when the new price is strictly above the previous close. The quote's color follows
     * the comparison with that close. The method then updates the second title and the
     * leading-stock list, both of which read this quote.
     */
    final void processBlockRealtime(QiiDataCenterMessage msgObj) {
        Realtime realtime = msgObj.getMessageData(null);
        mStockRealtime = realtime;
        RealtimeViewModel viewModel = new RealtimeViewModel();
        viewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
        viewModel.setRealtime(realtime);

        float newPrice = realtime.getNewPrice();
        float closePrice = realtime.getPreClosePrice();

        mNewPriceTV.setText(QWFormatUtils.formatPrice(viewModel.getStock(), newPrice));
        mDiffPriceTV.setText(newPrice > closePrice ? "+" + viewModel.getPriceChange() : viewModel.getPriceChange());
        mHighestPriceTV.setText(QWFormatUtils.formatPrice(viewModel.getStock(),viewModel.getHighPrice()));
        mLowestPriceTV.setText(QWFormatUtils.formatPrice(viewModel.getStock(),viewModel.getLowPrice()));
        mOpenedPriceTV.setText(QWFormatUtils.formatPrice(viewModel.getStock(),viewModel.getOpenPrice()));
        hlsdb_E2.setText(String.valueOf(viewModel.getRiseCount()));
        hlsdb_E4.setText(String.valueOf(viewModel.getFallCount()));

        int color = ColorUtils.getColor(newPrice, closePrice);
        mNewPriceTV.setTextColor(color);
        mDiffPriceTV.setTextColor(color);
        mPercentTV.setText(newPrice > closePrice ? "+" + viewModel.getPriceChangePercent() : viewModel.getPriceChangePercent());
        mPercentTV.setTextColor(color);

        // Without a configured field color, high, low and open are each colored against the
        // previous close, and the two counts get fixed colors.
        if (mAllTextColor == Integer.MIN_VALUE) {
            mHighestPriceTV.setTextColor(ColorUtils.getColor(viewModel.getHighPrice(),closePrice));
            mLowestPriceTV.setTextColor(ColorUtils.getColor(viewModel.getLowPrice(),closePrice));
            mOpenedPriceTV.setTextColor(ColorUtils.getColor(viewModel.getOpenPrice(),closePrice));
            hlsdb_E2.setTextColor(-2748160);
            hlsdb_E4.setTextColor(-13795021);
        }
        mVolumeTV.setText(viewModel.getTotalVolumeStr());
        // The fields are refreshed as well as the views, so the header no longer shows the
        // parameter counts once a quote has arrived.
        mRise = viewModel.getRiseCount();
        mFall = viewModel.getFallCount();
        mFlat = viewModel.getFlatCount();

        mRiseCountTV.setText(mRise);
        mFallCountTV.setText(mFall);
        mFlatCountTV.setText(mFlat);

        changeSecondTitle(realtime);

        showIndexLeadStocks();
    }

    /**
     * Asks again for the quotes of exactly the stocks already listed, with the current sort and
     * order, for timer refreshes. Nothing is sent while the list is null or empty.
     */
    private void refreshScrollTable() {
        if (mBlockRealtimeViewModels != null && mBlockRealtimeViewModels.size() != 0) {
            Stock[] stocks = new Stock[mBlockRealtimeViewModels.size()];
            int i = 0;
            for (RealtimeViewModel rtVm : mBlockRealtimeViewModels) {
                stocks[i] = rtVm.getStock();
                ++i;
            }

            // The tag joins sort type, order, request source and start index, so a reply can be
            // matched with the request state that produced it.
            mCurrentSortFlag = sort_type.toString() + mOrderType + mRequestResource.toString() + mBegin;
            DataCenterFactory.getDataCenter(getActivity()).loadRankingStocksData(stocks, sort_type,
                    mOrderType, mHandler, mCurrentSortFlag);
        }
    }

    /**
     * The background color is read only when a style object exists; otherwise the layout keeps its
     * own background.
     */
    private void setBlockRankStockGmuStyleConfigInfo() {
        if (mGmuStyleConfig != null) {
            int backgroundColor = mGmuConfig.getStyleColor("backgroundColor");
            mBlockRankStockMainBg.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Applies the app-wide "kline_technical_indicator_type" setting when it is non-empty and a
     * kline view exists. The setting must match a TechnicalIndicatorType constant name exactly, or
     * Enum.valueOf throws IllegalArgumentException.
     */
    private void setKlineTechType() {
        String techType = AppConfig.getConfig("kline_technical_indicator_type");
        if (!TextUtils.isEmpty(techType)) {
            if (mKlineView != null) {
                QwKlineView.TechnicalIndicatorType technicalIndicatorType = QwKlineView.TechnicalIndicatorType
                        .valueOf(techType);
                mKlineView.setTechnicalIndicatorType(technicalIndicatorType);
            }
        }
    }

    /**
     * Hides the other chart views and shows a five-day chart. US stocks, indexes, HK stocks and
     * blocks use the touchable five-day view; other items use the widget, whose bid/offer list is
     * hidden. Each view is created and added to the container only once, and later calls reuse it.
     * The request is sent before the current model is assigned, so the new data arrives later
     * through the handler.
     */
    private void show5DayTrend() {
        if (mKlineView != null) {
            mKlineView.setVisibility(View.GONE);
        }
        if (mQwTrendView != null) {
            mQwTrendView.setVisibility(View.GONE);
        }
        if (mTrendView != null) {
            mTrendView.setVisibility(View.GONE);
        }

        if (QWQuoteBase.isUsStock(mBlockItem) || QWQuoteBase.isIndex(mBlockItem)
                || QWQuoteBase.isHKStock(mBlockItem) || QWQuoteBase.isBlock(mBlockItem)) {
            if (mQw5DayTrendView == null) {
                mQw5DayTrendView = new Qw5DayTrendViewTouchable(getActivity());
                mChartContainer.addView(mQw5DayTrendView);
                mQw5DayTrendView.setIsDrawAxisInside(true);
                mQw5DayTrendView.setTrendEvent(m5DayTrendEvent);
                mQw5DayTrendView.setISwitchtoLandscapeImple(this);
                // The chart draws its own focus line only when this page does not draw one outside
                // it.
                if(isOutsideFocusLine){
                    mQw5DayTrendView.setShowFocusLine(false);
                }else{
                    mQw5DayTrendView.setShowFocusLine(true);
                }
            }
            mQw5DayTrendView.setVisibility(View.VISIBLE);
            load5DayTrendData();
            mQw5DayTrendView.setTrendViewModel(m5DayTrendViewModel);
        } else {
            if (m5DayTrendView == null) {
                m5DayTrendView = new Qii5DayTrendWidget(getActivity());
                m5DayTrendView.setIsDrawAxisInside(true);
                mChartContainer.addView(m5DayTrendView);
                m5DayTrendView.setTrendEvent(m5DayTrendEvent);
                m5DayTrendView.getmQwTrendView().setISwitchtoLandscapeImple(this);
                if(isOutsideFocusLine){
                    m5DayTrendView.getmQwTrendView().setShowFocusLine(false);
                }else{
                    m5DayTrendView.getmQwTrendView().setShowFocusLine(true);
                }
            }
            m5DayTrendView.setVisibility(View.VISIBLE);
            load5DayTrendData();
            if (m5DayTrendView.getBidOfferList() != null) {
                m5DayTrendView.getBidOfferList().setVisibility(View.GONE);
            }
            m5DayTrendView.setTrendViewModel(m5DayTrendViewModel);
        }
    }

    /**
     * Shows the rising or falling leaders of mStockRealtime in an accordion, choosing the list
     * with mLeadingType. It returns early when there is no quote yet or the chosen list is null.
     */
    final void showIndexLeadStocks() {
        if (mStockRealtime == null) {
            return;
        }
        ArrayList<Realtime> rt = null;
        if (mStockRealtime != null) {
            if (mLeadingType == 7) {
                rt = mStockRealtime.getFallLeading();
            } else {
                rt = mStockRealtime.getRiseLeading();
            }
        }
        if (rt == null) {
            return;
        }
        ArrayList<RealtimeViewModel> leadingViewRealtime = new ArrayList<RealtimeViewModel>();
        for (Realtime realtime : rt) {
            RealtimeViewModel viewModel = new RealtimeViewModel();
            viewModel.setRealtime(realtime);
            leadingViewRealtime.add(viewModel);
        }
        // The accordion is created once, set to a plain list of 10 rows with no title and no more
        // link.
        if (mIndexLeadAccordion == null) {
            LinearLayout.LayoutParams indexLeadAccordionParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TabItem.WidgetItem item = new TabItem.WidgetItem();
            item.display = new TabItem.Display();
            item.display.displayCount = 10;
            item.hasMore = false;
            item.showTitle = false;

            item.display.displayType = "list";
            mIndexLeadAccordion = new QiiAccordionWidget(getActivity(), mGmuConfig);
            mIndexLeadAccordion.setConfig(item);
            // It is added to the layout only on the call that creates it and only when that list
            // is non-empty. Later calls just replace its data.
            if(leadingViewRealtime.size() != 0){
                mBlockRankStockMainBg.addView(mIndexLeadAccordion,indexLeadAccordionParams);
            }

            BlockItemClickListener listener = new BlockItemClickListener(this);
            mIndexLeadAccordion.setOnItemClickListener(listener);
        }
        mIndexLeadAccordion.setRealtimeViewModels(leadingViewRealtime, "");
    }

    /**
     * Shows the kline view for mPeroid, turning the trend value -1 into the day period, and maps
     * the period to a request code for mBlockItem. The view is created once and bound to
     * mKlineViewModel, so later calls reuse the same model. The moving-average periods are
     * reloaded from the preferences each time, before the data is cleared and a new load is sent.
     */
    private void showKline() {
        if (-1 == mPeroid) {
            mPeroid = QWQuoteBase.KLinePeroid.PEROID_DAY;
        }
        int kPeriod = QWQuoteBase.getKlinePeroid(mBlockItem, mPeroid);

        if (mKlineView == null) {
            mKlineView = new QwKlineView(getActivity());
            mChartContainer.addView(mKlineView);
            mKlineView.setData(mKlineViewModel);
            mKlineView.setIsShowBjTime(false);
            mKlineView.setKlineEvent(this);
            mKlineView.setISwitchtoLandscapeImple(this);
            mKlineView.setEnableTouch(true);
            setKlineTechType();
            if(isOutsideFocusLine){
                mKlineView.setShowFocusLine(false);
            }else{
                mKlineView.setShowFocusLine(true);
            }
        }
        if (mTrendView != null) {
            mTrendView.setVisibility(View.GONE);
        }
        if (m5DayTrendView != null) {
            m5DayTrendView.setVisibility(View.GONE);
        }
        if (mQwTrendView != null) {
            mQwTrendView.setVisibility(View.GONE);
        }
        if (mQw5DayTrendView != null) {
            mQw5DayTrendView.setVisibility(View.GONE);
        }
        // The number of moving averages comes from "klinecount", "1" to "6", or none when "kline"
        // is "none". Any other value leaves the previous parameters in place.
        if ("none".equals(sharedPreferences.getString("kline", ""))) {
            // every moving average was removed on the settings page
            mKlineViewModel.setMA_PARAM(new int[0]);
        } else if(sharedPreferences.getString("klinecount", "3").equals("1")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("2")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("3")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("4")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30")),Integer.parseInt(sharedPreferences.getString("kline_4", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("5")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30")),Integer.parseInt(sharedPreferences.getString("kline_4", "5")),Integer.parseInt(sharedPreferences.getString("kline_5", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("6")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30")),Integer.parseInt(sharedPreferences.getString("kline_4", "5")),Integer.parseInt(sharedPreferences.getString("kline_5", "5")),Integer.parseInt(sharedPreferences.getString("kline_6", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }

        // Clearing the old bars before the request keeps bars of the previous period from being
        // drawn while the new ones load.
        mKlineViewModel.setStockDatas(null);
        mKlineView.setVisibility(View.VISIBLE);
        mKlineView.invalidate();
        loadKlineData(kPeriod);
    }

    /**
     * Hides the kline and five-day views and shows the intraday trend. US stocks, indexes, HK
     * stocks and blocks use the touchable trend view; other items use the widget, whose bid/offer
     * list is hidden. Each view is created once and then reused, and it is bound to
     * mTrendViewModel as it stands; the data itself is requested by the caller.
     */
    final void showTrend() {
        if (mKlineView != null) {
            mKlineView.setVisibility(View.GONE);
        }
        if (mQw5DayTrendView != null) {
            mQw5DayTrendView.setVisibility(View.GONE);
        }
        if (m5DayTrendView != null) {
            m5DayTrendView.setVisibility(View.GONE);
        }
        if (QWQuoteBase.isUsStock(mBlockItem) || QWQuoteBase.isIndex(mBlockItem)
                || QWQuoteBase.isHKStock(mBlockItem) || QWQuoteBase.isBlock(mBlockItem)) {
            if (mQwTrendView == null) {
                mQwTrendView = new QwTrendViewTouchable(getActivity());
                mChartContainer.addView(mQwTrendView);
                mQwTrendView.setIsShowBjTime(false);
                mQwTrendView.setIsDrawAxisInside(true);
                mQwTrendView.setTrendEvent(mTrendEvent);
                mQwTrendView.setISwitchtoLandscapeImple(this);
                if(isOutsideFocusLine){
                    mQwTrendView.setShowFocusLine(false);
                }else{
                    mQwTrendView.setShowFocusLine(true);
                }
            }
            mQwTrendView.setVisibility(View.VISIBLE);
            mQwTrendView.setTrendViewModel(mTrendViewModel);
        } else {
            if (mTrendView == null) {
                mTrendView = new QiiTrendWidget(getActivity());
                mTrendView.setIsDrawAxisInside(true);
                mChartContainer.addView(mTrendView);
                mTrendView.setTrendEvent(mTrendEvent);
                mTrendView.getmQwTrendView().setISwitchtoLandscapeImple(this);
                mTrendView.getmQwTrendView().setShowFocusLine(false);
                // This focus line setting comes after the one above and replaces it.
                if(isOutsideFocusLine){
                    mTrendView.getmQwTrendView().setShowFocusLine(false);
                }else{
                    mTrendView.getmQwTrendView().setShowFocusLine(true);
                }
            }
            mTrendView.setVisibility(View.VISIBLE);
            mTrendView.setTrendViewModel(mTrendViewModel);
            if (mTrendView.getBidOfferList() != null) {
                mTrendView.getBidOfferList().setVisibility(View.GONE);
            }

        }

    }

    /**
     * Opens the landscape detail page with the current period, chart id, item and GMU config, and
     * with both level-2 flags false, so that page can start with the same chart.
     */
    private void switchToStockLandspace() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("level2_config", false);
        bundle.putBoolean("level2_continue_use", false);
        bundle.putInt("kline_period_type", mPeroid);
        bundle.putInt("kline_chart_id", mChartId);
        bundle.putSerializable("stock_key", mBlockItem);
        bundle.putParcelable("bundle_key_gmu_config", mGmuConfig);
        GmuManager.getInstance().openGmu(getActivity(), "gmu://stockdetaillandscape", null, bundle);
    }

    /**
     * Puts a direction icon at the text's right side: 0 and 2 are down arrows and 1 is an up
     * arrow. Callers pass 1 when the minute popup opens and 0 once a minute period is chosen.
     */
    public void changeIcon(TextView textView,int iconType){
        Drawable icon = null;
        if(iconType == 0){
            icon = getResources().getDrawable(R.drawable.hlqg_trendwhitearrowdown);
        }else if(iconType == 1){
            icon = getResources().getDrawable(R.drawable.hlqg_trendwhitearrowup);
        }else if(iconType == 2){
            icon = getResources().getDrawable(R.drawable.hlqg_trendblackarrowdown);
        }
        icon.setBounds(0, 0, 2, 2);
        textView.setCompoundDrawablePadding(6);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    /**
     * Shows trade status, trade date and time of the realtime data as the header's second title.
     */
    protected void changeSecondTitle(Realtime realtime) {
        // The timestamp is divided by 1000 and padded to at least five digits. A colon goes four
        // places from the end and another two places from the end. Example: 93005123 gives 93005,
        // then "9:3005", then "9:30:05". A value of 5005 gives "00005", shown as "0:00:05". Values
        // of 1000 or less show "00:00:00".
        long timestamp = realtime.getTimestamp();
        StringBuilder title = new StringBuilder();
        if (timestamp > 1000) {
            title.append(timestamp / 1000);
            while (title.length() < 5) {
                title.insert(0, '0');
            }
            // separate hours, minutes and seconds
            title.insert(title.length() - 4, ":");
            title.insert(title.length() - 2, ":");
        } else {
            title.append("00:00:00");
        }
        title.insert(0, "  ");
        // The trade date is taken as a yyyyMMdd number. Its first four digits are deleted and a
        // slash is put after the month, giving "MM/DD" in front of the time. The trade status name
        // goes in front of that when it is non-empty. None of this is added when the date is not
        // positive.
        long tradeDate = QWQuoteBase.getMarketTypeTradeDate(mBlockItem);
        if (tradeDate > 0) {
            // drop the year and separate month and day
            title.insert(0, tradeDate);
            title.delete(0, 4);
            title.insert(2, "/");
            title.insert(0, "  ");
            String statusName = QuoteGmuUtils.getTradeStatusName(realtime.getTradeStatus());
            if (!TextUtils.isEmpty(statusName)) {
                title.insert(0, statusName);
            }
        }
        // US stocks get their market time zone after the time.
        if (QWQuoteBase.isUsStock(mBlockItem)) {
            title.append(" ");
            title.append(QWQuoteBase.getMarketTypeTimeZone(mBlockItem.getCodeType()));
        }
        if (getHeader() != null) {
            getHeader().setSecondTitle(title.toString());
        }
    }

    /**
     * Reached from the trend, five-day and kline views alike, since each gets this fragment as its
     * landscape-switch handler.
     */
    @Override
    public void clickToLandScape() {
        switchToStockLandspace();
    }

    /**
     * Hides the focus info panel, and the outside focus line when this page draws it, and shows
     * the quote bar again. Nothing happens while the panel is not shown.
     */
    public void hideFocusInfoWin() {
        if (mFocusInfoWidget.isShown()) {
            mFocusInfoWidget.setVisibility(View.GONE);
            if(isOutsideFocusLine && mFocuslineFl != null){
                mFocuslineFl.setVisibility(View.GONE);
            }

            mQuoteBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the three moving-average legend views; they exist only when isOutsideFocusLine is
     * true.
     */
    public void hideMa() {
        if (mTextMa5.isShown()) {
            mTextMa5.setVisibility(View.GONE);
        }
        if (mTextMa10.isShown()) {
            mTextMa10.setVisibility(View.GONE);
        }
        if (mTextMa30.isShown()) {
            mTextMa30.setVisibility(View.GONE);
        }

    }

    /**
     * Adds the chart buttons in a fixed order: trend, five-day, day, week, month, minutes. Tab
     * index 0 is therefore the trend chart, which onInitPage and onResume select. The minutes
     * button gets the pop-down effect because it opens the period popup instead of a chart. With
     * the underline style, unselected text may take the configured custom color.
     */
    public void initQuoteBar() {
        int normalTextColor = getResources().getColor(R.color.hlqg_white_c);
        int selectBlockTextColor = getResources().getColor(R.color.hlqg_app_navi_bar_font_color);
        if(isUseCustomTabMenuStyle){
            mQuoteBar.setCustomTabMenuStyleEffective(true);
            if(isUseCustomTabMenuColor){
                normalTextColor = Color.parseColor(customTabMenuColorValue);
            }
        }


        int quoteBackgroundColor = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig,
                "tabViewBackgroundColor");
        if (quoteBackgroundColor != Integer.MIN_VALUE) {
            mQuoteBar.setTabBackgroundColor(Color.WHITE);
        }
        mQuoteBar.addButton(R.string.hlqg_qii_trend, R.id.hlqg_qii_bar_trend_button,
                R.style.hlqg_qii_quote_bar_nomal_value, normalTextColor, selectBlockTextColor);

        mQuoteBar.addButton(R.string.hlqg_qii_5daytrend, R.id.hlqg_qii_bar_5daytrend_button,
                R.style.hlqg_qii_quote_bar_nomal_value, normalTextColor, selectBlockTextColor);

        mQuoteBar.addButton(R.string.hlqg_qii_kline_period_day,
                R.id.hlqg_qii_bar_kline_period_day_button, R.style.hlqg_qii_quote_bar_nomal_value,
                normalTextColor, selectBlockTextColor);
        mQuoteBar.addButton(R.string.hlqg_qii_kline_period_week,
                R.id.hlqg_qii_bar_kline_period_week_button, R.style.hlqg_qii_quote_bar_nomal_value,
                normalTextColor, selectBlockTextColor);
        mQuoteBar.addButton(R.string.hlqg_qii_kline_period_month,
                R.id.hlqg_qii_bar_kline_period_month_button, R.style.hlqg_qii_quote_bar_nomal_value,
                normalTextColor, selectBlockTextColor);
        mQuoteBar.addButton("\u5206\u949f", R.id.hlqg_qii_bar_kline_period_minutes_button, R.style.hlqg_qii_quote_bar_nomal_value,
                normalTextColor, selectBlockTextColor);

        mQuoteBar.setHasPopDownEffectIndex(R.id.hlqg_qii_bar_kline_period_minutes_button);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return View.inflate(inflater.getContext(),
                R.layout.hlqg_activity_qii_quote_block_stocks_ranking, null);
    }

    /**
     * Called while the kline focus moves. It fills the focus panel for the bar at index and, when
     * this page draws the focus line, places that line and the moving-average legend. Indexes
     * outside the loaded bars are ignored.
     */
    @Override
    public void onFocus(int index, KlineViewModel viewModel, QwKlineView view) {
        int size = viewModel.getDataSize();
        if (index >= size || index < 0) {
            return;
        }
        Log.w("333 mFocusIndex=", index + "," + "focusX=" + 1);
        showFocusInfoWin();
        // Labels, values and colors share positions; the empty fourth label is the spot where the
        // bar's date is shown.
        String dateStr = viewModel.getDateTimeStr(index);
        String[] labels = new String[]{
                "\u5f00", "\u9ad8", "\u91cf", "", "\u6536", "\u4f4e", "\u5e45"};
        mFocusInfoWidget.setLabels(labels);

        // The model returns the values of its current index, so the index is set to the previous
        // bar to read the reference close and then set back. For index 2 and above the reference
        // is the previous bar's close; for 0 and 1 it is the bar's own close.
        viewModel.setIndex(index);
        String volumeStr = QWFormatUtils.formatStockVolume(mBlockItem, viewModel.getTotalDealAmount() / 1);
        // previous close as the reference price
        double closePrice = viewModel.getClosePrice();
        if (index > 1) {
            viewModel.setIndex(index - 1);
            closePrice = viewModel.getClosePrice();
        }
        viewModel.setIndex(index);
        // Futures use the previous bar's settlement price as the reference when it is above 1e-5,
        // and show volume as a big number.
        if (QWQuoteBase.isFuture(mBlockItem)) {
            volumeStr = QWFormatUtils.formatBigNumber(viewModel.getTotalDealAmount());
            if (viewModel.getSettlement(index - 1) > 1e-5) {
                closePrice = viewModel.getSettlement(index - 1);
            }
        }
        String[] data = new String[]{
                QWFormatUtils.formatPrice(mBlockItem, viewModel.getOpenPrice()),
                QWFormatUtils.formatPrice(mBlockItem, viewModel.getMaxPrice()), volumeStr, dateStr,
                QWFormatUtils.formatPrice(mBlockItem, viewModel.getClosePrice()),
                QWFormatUtils.formatPrice(mBlockItem, viewModel.getMinPrice()),
                viewModel.getUpDownPercentStr()};
        // Each price is colored against the reference price; volume and date are always black.
        int[] colors = new int[]{
                QWColorUtils.getColor(viewModel.getOpenPrice(), closePrice),
                QWColorUtils.getColor(viewModel.getMaxPrice(), closePrice), Color.BLACK, Color.BLACK,
                QWColorUtils.getColor(viewModel.getClosePrice(), closePrice),
                QWColorUtils.getColor(viewModel.getMinPrice(), closePrice),
                QWColorUtils.getColor(viewModel.getClosePrice(), closePrice)

        };
        mFocusInfoWidget.setValues(data, colors);

        int focusX = view.getfocusX();
        int focusY = view.getfocusY();
        Rect upRect = view.getUpRect();
        Rect downRect = view.getDownRect();
        // The lines are placed with margins: the vertical line runs from the top down to the upper
        // chart's bottom, a second vertical line starts at the lower chart's top, and the
        // horizontal line spans the upper chart at the focus Y. The price label sits at the upper
        // chart's right edge, raised 7dp so it is centered on the line.
        if (isOutsideFocusLine) {
            FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(mFocusVLine.getLayoutParams());
            vParams.setMargins(focusX, 0, 0, view.getHeight() - upRect.bottom);
            mFocusVLine.setLayoutParams(vParams);

            FrameLayout.LayoutParams vdParams = new FrameLayout.LayoutParams(mFocusVDLine.getLayoutParams());
            vdParams.setMargins(focusX, downRect.top, 0, 1);
            mFocusVDLine.setLayoutParams(vdParams);

            FrameLayout.LayoutParams hParams = new FrameLayout.LayoutParams(mFocusHLine.getLayoutParams());
            hParams.setMargins(upRect.left, focusY, view.getWidth() - upRect.right, 0);
            mFocusHLine.setLayoutParams(hParams);

            mFocusTextLine.setText(QWFormatUtils.formatPrice(mBlockItem, viewModel.getClosePrice()));
            int height = QWResUtil.dip2px(mFocusTextLine.getContext(), 7);
            FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(mFocusTextLine.getLayoutParams());
            tParams.setMargins(upRect.right - mFocusTextLine.getWidth(), focusY - height, 0, 0);
            mFocusTextLine.setLayoutParams(tParams);
            showMa();
            // The legend uses the first three moving-average periods, so it needs MA_PARAM to hold
            // at least three entries.
            mTextMa5.setText("MA" + viewModel.MA_PARAM[0] + ": "
                    + QWFormatUtils.formatPrice(mBlockItem, viewModel.getMA(viewModel.MA_PARAM, viewModel.MA_PARAM[0], index)));
            mTextMa5.setTextColor(QWColorUtils.MA_COLOR[0]);
            mTextMa10.setText("MA" + viewModel.MA_PARAM[1] + ": "
                    + QWFormatUtils.formatPrice(mBlockItem, viewModel.getMA(viewModel.MA_PARAM, viewModel.MA_PARAM[1], index)));
            mTextMa10.setTextColor(QWColorUtils.MA_COLOR[1]);
            mTextMa30.setText("MA" + viewModel.MA_PARAM[2] + ": "
                    + QWFormatUtils.formatPrice(mBlockItem, viewModel.getMA(viewModel.MA_PARAM, viewModel.MA_PARAM[2], index)));
            mTextMa30.setTextColor(QWColorUtils.MA_COLOR[2]);
        }
    }

    /**
     * Removing the timer callback stops ranking, realtime and trend refreshes while the page is
     * hidden.
     */
    @Override
    public void onInVisible() {
        super.onInVisible();
        QWTimer.getInstance().remove(this);
    }

    /**
     * Builds the page: reads the parameters and style, binds the views, sets up the legend and
     * focus views, and builds and selects the quote bar. getParam must come first, because
     * setTitle and the kline model read mBlockItem. The preferences must be opened before any
     * kline load reads them.
     */
    @Override
    protected void onInitPage() {
        getParam(mInputParam);
        mContext = getActivity();
        sharedPreferences = mContext.getSharedPreferences("gmu", Context.MODE_PRIVATE);
        mQuoteGmuUtils = new QuoteGmuUtils(mContext);
        setTitle(mBlockItem.getStockName());

        mGmuStyleObj = mGmuConfig.getStyle();
        try {
            // The custom tab color is read only together with the underline style; without that
            // style "headerHighlightTextColor" is ignored.
            if (mGmuStyleObj.has("tabMenuStyle")) {
                if (mGmuStyleObj.getString("tabMenuStyle").equals("underline")) {
                    isUseCustomTabMenuStyle = true;
                    if (mGmuStyleObj.has("headerHighlightTextColor")) {
                        isUseCustomTabMenuColor = true;
                        customTabMenuColorValue = mGmuStyleObj.getString("headerHighlightTextColor");
                    }
                }

            }
            if (mGmuStyleObj.has("stockFieldValueColor")) {
                int color = Color.parseColor(mGmuStyleObj.getString("stockFieldValueColor"));
                if (color != Integer.MIN_VALUE) {
                    mAllTextColor = color;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mBlockRankStockMainBg = (LinearLayout) findViewById(R.id.BlockRankStockMainBg);
        mRiseCountTV = (TextView) findViewById(R.id.quote_rise_count);
        mFlatCountTV = (TextView) findViewById(R.id.quote_flat_count);
        mFallCountTV = (TextView) findViewById(R.id.quote_fall_count);
        mNewPriceTV = (TextView) findViewById(R.id.quote_new_price);
        mDiffPriceTV = (TextView) findViewById(R.id.quote_updown_price);
        mPercentTV = (TextView) findViewById(R.id.quote_updown_percent);
        mHighestPriceTV = (TextView) findViewById(R.id.hlqg_C2);
        mLowestPriceTV = (TextView) findViewById(R.id.hlqg_C4);
        mOpenedPriceTV = (TextView) findViewById(R.id.hlqg_B2);
        mVolumeTV = (TextView) findViewById(R.id.hlqg_B4);
        linear_kline = (LinearLayout) findViewById(R.id.linear_kline);
        hlsdb_E2 = (TextView) findViewById(R.id.hlsdb_E2);
        hlsdb_E4 = (TextView) findViewById(R.id.hlsdb_E4);
        // A configured field color replaces the price-based colors of the detail fields.
        if (mAllTextColor != Integer.MIN_VALUE) {
            mHighestPriceTV.setTextColor(mAllTextColor);
            mLowestPriceTV.setTextColor(mAllTextColor);
            mOpenedPriceTV.setTextColor(mAllTextColor);
            mVolumeTV.setTextColor(mAllTextColor);
            hlsdb_E2.setTextColor(mAllTextColor);
            hlsdb_E4.setTextColor(mAllTextColor);
        }

        text_zhang = (TextView) findViewById(R.id.text_zhang);
        text_die = (TextView) findViewById(R.id.text_die);

        // Hong Kong stocks hide the kline row
        QWQuoteBase.StockCategory currentCategory = QWQuoteBase.getStockCategory(mBlockItem);
        // HK stocks hide the kline row.
        if (QWQuoteBase.StockCategory.HK_STOCK == currentCategory) {
            linear_kline.setVisibility(View.GONE);
        }

        linear_zhang = (LinearLayout) findViewById(R.id.linear_zhang);
        linear_die = (LinearLayout) findViewById(R.id.linear_die);
        rela_more = (RelativeLayout) findViewById(R.id.rela_more);
        // The rising-leaders section starts visible and the falling one hidden, with the rising
        // tab highlighted; the click listeners get this fragment to switch between them.
        linear_zhang.setVisibility(View.VISIBLE);
        linear_die.setVisibility(View.GONE);
        text_zhang.setTextColor(Color.parseColor("#FA5D5D"));
        text_die.setTextColor(Color.parseColor("#666666"));
        text_zhang.setOnClickListener(new RiseLeadingClickListener(this));
        text_die.setOnClickListener(new FallLeadingClickListener(this));
        rela_more.setOnClickListener(new StockRankClickListener(this));

        if (QWQuoteBase.StockCategory.HK_STOCK == currentCategory) {
            linear_kline.setVisibility(View.GONE);
        }

        setBlockRankStockGmuStyleConfigInfo();

        getScrollTalbleRankColumnHeaders();
        // The data center and kline model are created here, before the bar is clicked, because
        // choosing a chart sends requests and fills this model.
        mDataCenter = DataCenterFactory.getDataCenter(getActivity());
        mKlineViewModel = new KlineViewModel(mBlockItem);
        mKlineViewModel.setStock(mBlockItem);
        mRiseCountTV.setText(mRise);
        mFlatCountTV.setText(mFlat);
        mFallCountTV.setText(mFall);
        mRiseCountTV.setTextColor(-2748160);
        mFallCountTV.setTextColor(-13795021);

        mChartContainer = (FrameLayout) findViewById(R.id.quote_widget);
        mQuoteBar = (QiiButtonGroupHasBG) findViewById(R.id.qii_quote_bar);
        mFocusInfoWidget = (QiiFocusInfoPorlraitWidget) findViewById(R.id.qii_quote_focus_info);
        mDetailDivbig = (ImageView) findViewById(R.id.quote_detail_divbig1);

        if(isOutsideFocusLine){
            mFocuslineFl  = (FrameLayout) findViewById(R.id.focusline_rect);
            mFocusHLine = (TextView) findViewById(R.id.focus_hline);
            mFocusVLine = (TextView) findViewById(R.id.focus_vline);
            mFocusVDLine = (TextView) findViewById(R.id.focus_vdownline);
            mFocusTextLine = (TextView) findViewById(R.id.focus_textline);
            // legend
            mTextMa5 = (TextView) findViewById(R.id.focus_ma5);
            mTextMa10 = (TextView) findViewById(R.id.focus_ma10);
            mTextMa30 = (TextView) findViewById(R.id.focus_ma30);
        }

        // The bar needs its buttons and click listener before selectTabItem(0) picks the trend
        // tab.
        initQuoteBar();
        mQuoteBar.setOnButtonClick(onClickListener);
        mQuoteBar.selectTabItem(0);
    }

    /**
     * Called when the kline view changes its mode. The moving-average periods are reloaded from
     * the preferences as in showKline, and the bars are cleared and requested again for the
     * current period.
     */
    @Override
    public void onKlineModeChanged(int labelIdx) {
        if ("none".equals(sharedPreferences.getString("kline", ""))) {
            // every moving average was removed on the settings page
            mKlineViewModel.setMA_PARAM(new int[0]);
        } else if(sharedPreferences.getString("klinecount", "3").equals("1")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("2")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("3")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("4")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30")),Integer.parseInt(sharedPreferences.getString("kline_4", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("5")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30")),Integer.parseInt(sharedPreferences.getString("kline_4", "5")),Integer.parseInt(sharedPreferences.getString("kline_5", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }else if(sharedPreferences.getString("klinecount", "3").equals("6")){
            int[] klineint = {Integer.parseInt(sharedPreferences.getString("kline_1", "5")),Integer.parseInt(sharedPreferences.getString("kline_2", "10")),Integer.parseInt(sharedPreferences.getString("kline_3", "30")),Integer.parseInt(sharedPreferences.getString("kline_4", "5")),Integer.parseInt(sharedPreferences.getString("kline_5", "5")),Integer.parseInt(sharedPreferences.getString("kline_6", "5"))};
            mKlineViewModel.setMA_PARAM(klineint);
        }
        mKlineViewModel.setStockDatas(null);
        loadKlineData(QWQuoteBase.getKlinePeroid(mBlockItem, mPeroid));
    }

    /**
     * Fires as the kline is scrolled toward older bars. Once the focus index drops below 100, it
     * asks for the 100 bars before the oldest loaded one, using that bar's date and time.
     * mIsKlineDataLoading blocks repeat requests while it is set.
     */
    @Override
    public void onLeftDataChanged(int focusIndex, KlineViewModel model, QwKlineView klineView) {
        if (focusIndex < 100 && !mIsKlineDataLoading) {
            // request the page of kline data preceding the oldest loaded item
            mIsKlineDataLoading = true;

            ArrayList<StockKline.Item> stockDatas = mKlineViewModel.getStockDatas();
            if (stockDatas != null && stockDatas.size() != 0) {
                StockKline.Item item = stockDatas.get(0);
                mDataCenter.loadKline(mBlockItem, item.getDate(), item.getTime(),
                        QWQuoteBase.getKlinePeroid(mBlockItem, mPeroid), 100, mHandler, null);
            }
        }
    }

    /**
     * Decides which chart to show on resume. Normally that is the trend tab. When the landscape
     * page has set "isFromLandScape" to "true", the flag is reset and the period and chart kind it
     * saved are restored. The chosen button is then clicked so the chart loads through
     * onViewClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        mChartId = R.id.hlqg_qii_bar_trend_button;
        if(!TextUtils.isEmpty(AppConfig.getConfig("isFromLandScape")) && AppConfig.getConfig("isFromLandScape").equals("true")){
            AppConfig.setConfig("isFromLandScape","false");
            // Integer.parseInt throws NumberFormatException when "mPeroidFromLandScape" is missing
            // or not numeric.
            mPeroid = Integer.parseInt(AppConfig.getConfig("mPeroidFromLandScape"));
            mChartId = R.id.hlqg_qii_bar_trend_button;
            String kModeType = AppConfig.getConfig("trendOrKMode");
            if (!TextUtils.isEmpty(kModeType)) {
                if(kModeType.equals("day")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_day_button;
                }else if(kModeType.equals("week")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_week_button;
                }else if(kModeType.equals("month")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_month_button;
                }else if(kModeType.equals("trend")){
                    mChartId = R.id.hlqg_qii_bar_trend_button;
                }else if(kModeType.equals("5daytrend")){
                    mChartId = R.id.hlqg_qii_bar_5daytrend_button;
                }else if(kModeType.equals("trend1")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_minutes_button;
                }else if(kModeType.equals("trend5")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_minutes_button;
                }else if(kModeType.equals("trend15")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_minutes_button;
                }else if(kModeType.equals("trend30")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_minutes_button;
                }else if(kModeType.equals("trend60")){
                    mChartId = R.id.hlqg_qii_bar_kline_period_minutes_button;
                }
            }

            View view = mQuoteBar.findViewById(mChartId);
            if(view != null){
                // For minute modes the click above opens the period popup, so it is dismissed and
                // the saved minute period is applied directly instead.
                view.performClick();
                if(kModeType.equals("trend1")||kModeType.equals("trend5")||kModeType.equals("trend15")||kModeType.equals("trend30")||kModeType.equals("trend60")){
                    if(mKLineMinutesPopupWindow != null){
                        mKLineMinutesPopupWindow.dismiss();
                    }
                    if(kModeType.equals("trend1")){
                        perform1MinuteKLineClickEvent();
                    }else if(kModeType.equals("trend5")){
                        perform5MinuteKLineClickEvent();
                    }else if(kModeType.equals("trend15")){
                        perform15MinuteKLineClickEvent();
                    }else if(kModeType.equals("trend30")){
                        perform30MinuteKLineClickEvent();
                    }else if(kModeType.equals("trend60")){
                        perform60MinuteKLineClickEvent();
                    }
                }
            }else{
                // Without the button the bar falls back to its first tab, the trend chart.
                mQuoteBar.selectTabItem(0);
            }

        }else{
            // mChartId was just reset to the trend button, so this path always shows the trend
            // chart.
            View view = mQuoteBar.findViewById(mChartId);
            if(view != null){
                view.performClick();
            }
        }


    }

    /**
     * Sends every quote-bar click to onViewClick with the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v, v.getId());
        }
    };

    /**
     * Runs at the QWTimer interval while the page is visible. A running page turn keeps its
     * source; otherwise the source is marked as a timed refresh and the listed stocks are
     * requested again.
     */
    @Override
    public void onTimer() {
        if (mRequestResource != ListEventType.TurnPage) {
            mRequestResource = ListEventType.TimeRefresh;
            refreshScrollTable();
        }
        // The header quote, and the intraday chart while it is shown, follow the timer too.
        loadRealtime();
        if (mChartId == R.id.hlqg_qii_bar_trend_button) {
            loadTrendData();
        }
    }

    /**
     * Leaving the kline focus hides the focus panel and shows the quote bar again.
     */
    @Override
    public void onUnFocus(KlineViewModel viewModel, QwKlineView klineView) {
        hideFocusInfoWin();
    }

    /**
     * Focus events of the intraday trend views and the five-day views go to these listener
     * objects, which get this fragment.
     */
    private QwTrendViewTouchable.ITrendEvent mTrendEvent = new TrendFocusListener(this);

    private Qw5DayTrendViewTouchable.ITrendEvent m5DayTrendEvent = new BlockTrendEventListener(this);

    /**
     * Handles the chart buttons. Day, week and month set mPeroid and show the kline; trend and
     * five-day set mPeroid to -1 and show their chart; minutes opens the period popup. Each chart
     * switch stores its mode in "trendOrKMode" for onResume after landscape and sends an analytics
     * event when InformationCollection has an instance. It works from v.getId(); the buttonId
     * argument is not read.
     */
    protected void onViewClick(View v, int buttonId) {
        int viewId = v.getId();
        if (R.id.hlqg_qii_bar_kline_period_day_button == viewId) {
            mPeroid = QWQuoteBase.KLinePeroid.PEROID_DAY;
            mChartId = viewId;
            showKline();
            AppConfig.setConfig("trendOrKMode","day");
            if(InformationCollection.getInstance() != null){
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
            }
        } else if (R.id.hlqg_qii_bar_kline_period_week_button == viewId) {
            mPeroid = QWQuoteBase.KLinePeroid.PEROID_WEEK;
            showKline();
            mChartId = viewId;
            AppConfig.setConfig("trendOrKMode","week");
            if(InformationCollection.getInstance() != null){
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
            }
        } else if (R.id.hlqg_qii_bar_kline_period_month_button == viewId) {
            mChartId = viewId;
            mPeroid = QWQuoteBase.KLinePeroid.PEROID_MONTH;
            showKline();
            AppConfig.setConfig("trendOrKMode","month");
            if(InformationCollection.getInstance() != null){
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
            }
        } else {
            if (R.id.hlqg_qii_bar_trend_button == viewId) {
                mChartId = viewId;
                showTrend();
                // The trend view shows mTrendViewModel as it is, so this request brings it up to
                // date.
                loadTrendData();
                mPeroid = -1;
                AppConfig.setConfig("trendOrKMode","trend");
                if(InformationCollection.getInstance() != null){
                    InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
                }
            } else {

                if (R.id.hlqg_qii_bar_5daytrend_button == viewId) {
                    mChartId = viewId;
                    show5DayTrend();
                    mPeroid = -1;
                    AppConfig.setConfig("trendOrKMode","5daytrend");
                    if(InformationCollection.getInstance() != null){
                        InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
                    }
                } else if(R.id.hlqg_qii_bar_kline_period_minutes_button == viewId){
                    // The popup is built on first use and shown below the button text with the
                    // arrow turned up; a second click while it is showing does nothing here.
                    if (mKLineMinutesPopupWindow == null) {
                        activeKLineMinutes();
                    }
                    if (!mKLineMinutesPopupWindow.isShowing()) {
                        TextView tv1 = (TextView) mQuoteBar.findViewById(R.id.hlqg_qii_bar_kline_period_minutes_button).findViewById(R.id.hlsdb_button_text);
                        changeIcon(tv1, 1);
                        TextView tv = (TextView) v.findViewById(R.id.hlsdb_button_text);
                        mKLineMinutesPopupWindow.showAsDropDown(tv,-6,16);
                    }
                }
            }
        }
    }

    /**
     * Each time the page becomes visible, it resets the request source, asks for the block quote
     * and the first ranking page, and registers for timer refreshes, which onInVisible removes
     * again.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        setTitle(mBlockItem.getStockName());
        mRequestResource = ListEventType.General;
        loadRealtime();
        loadRankingStocksData();
        QWTimer.getInstance().register(this);
    }

    /**
     * Requests mRequestCount block members starting at mBegin, ranked by sort_type in mOrderType
     * order.
     */
    protected void loadRankingStocksData() {
        DataCenterFactory.getDataCenter(getActivity()).loadBlockRankingStocksData(mBlockItem,
                mBegin, mRequestCount, sort_type, mOrderType, mHandler, null);
        Log.v("Time:", "-------" + System.currentTimeMillis());
    }

    /**
     * Applies the 15-minute kline period: the button text shows the chosen label with a down
     * arrow, the mode is saved for the return from landscape, and the kline is reloaded. The other
     * four minute methods differ only in period, label and mode string.
     */
    public void perform15MinuteKLineClickEvent() {
        mPeroid =  QWQuoteBase.KLinePeroid.PEROID_15MIN;
        TextView tv = (TextView) mQuoteBar.findViewById(R.id.hlqg_qii_bar_kline_period_minutes_button).findViewById(R.id.hlsdb_button_text);
        tv.setText("15\u5206");
        changeIcon(tv, 0);
        AppConfig.setConfig("trendOrKMode","trend15");
        showKline();
        if(InformationCollection.getInstance() != null){
            InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
        }
    }

    /**
     * Same steps as the 15-minute handler, for the 1-minute period and mode "trend1".
     */
    public void perform1MinuteKLineClickEvent() {
        mPeroid =  QWQuoteBase.KLinePeroid.PEROID_1MIN;
        TextView tv = (TextView) mQuoteBar.findViewById(R.id.hlqg_qii_bar_kline_period_minutes_button).findViewById(R.id.hlsdb_button_text);
        tv.setText("1\u5206");
        changeIcon(tv, 0);
        AppConfig.setConfig("trendOrKMode","trend1");
        showKline();
        if(InformationCollection.getInstance() != null){
            InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
        }
    }

    /**
     * Same steps, for the 30-minute period and mode "trend30".
     */
    public void perform30MinuteKLineClickEvent() {
        mPeroid = QWQuoteBase.KLinePeroid.PEROID_30MIN;
        TextView tv = (TextView) mQuoteBar.findViewById(R.id.hlqg_qii_bar_kline_period_minutes_button).findViewById(R.id.hlsdb_button_text);
        tv.setText("30\u5206");
        changeIcon(tv, 0);
        AppConfig.setConfig("trendOrKMode","trend30");
        showKline();
        if(InformationCollection.getInstance() != null){
            InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
        }
    }

    /**
     * Same steps, for the 5-minute period and mode "trend5".
     */
    public void perform5MinuteKLineClickEvent() {
        mPeroid =  QWQuoteBase.KLinePeroid.PEROID_5MIN;
        TextView tv = (TextView) mQuoteBar.findViewById(R.id.hlqg_qii_bar_kline_period_minutes_button).findViewById(R.id.hlsdb_button_text);
        tv.setText("5\u5206");
        changeIcon(tv, 0);
        AppConfig.setConfig("trendOrKMode","trend5");
        showKline();
        if(InformationCollection.getInstance() != null){
            InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
        }
    }
    /**
     * Same steps, for the 60-minute period and mode "trend60".
     */
    public void perform60MinuteKLineClickEvent() {
        mPeroid =  QWQuoteBase.KLinePeroid.PEROID_60MIN;
        TextView tv = (TextView) mQuoteBar.findViewById(R.id.hlqg_qii_bar_kline_period_minutes_button).findViewById(R.id.hlsdb_button_text);
        tv.setText("60\u5206");
        changeIcon(tv, 0);
        AppConfig.setConfig("trendOrKMode","trend60");
        showKline();
        if(InformationCollection.getInstance() != null){
            InformationCollection.getInstance().sendEvent("stock_detail_switch_chart", null);
        }
    }
    /**
     * Gets the replies of replaceTodayTrendFor5DayTrend through TrendMessageCallback, apart from
     * mHandler's replies.
     */
    protected Handler mReplaceTodayTrendFor5DayTrendHandler = new Handler(
            new TrendMessageCallback(this));


    /**
     * Sends the same incremental trend request as loadTrendData, from the last held point's time
     * and crc or from 0 when there is none. The reply goes to
     * mReplaceTodayTrendFor5DayTrendHandler, not mHandler.
     */
    public void replaceTodayTrendFor5DayTrend() {
        int time;
        int crc;
        time = 0;
        crc = 0;
        if (mTrendViewModel != null && mTrendViewModel.getTrendsCount() > 0) {
            time = mTrendViewModel.getTrendItem(mTrendViewModel.getTrendsCount() - 1).getTime();
            crc = mTrendViewModel.getTrends().getCrc();
        }
        mDataCenter.loadTrends(mBlockItem, time, crc, mReplaceTodayTrendFor5DayTrendHandler, null);
    }


    /**
     * Gets the replies of realtime, ranking, trend, five-day and kline loads through
     * BlockDetailHandler.
     */
    Handler mHandler = new Handler(new BlockDetailHandler(this));

    /**
     * Sets the shared timer's interval to the app's quote refresh time.
     */
    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    /**
     * Shows the focus info panel in place of the quote bar.
     */
    public void showFocusInfoWin() {
        if (!mFocusInfoWidget.isShown()) {
            mFocusInfoWidget.setVisibility(View.VISIBLE);
            if(isOutsideFocusLine && mFocuslineFl != null){
                mFocuslineFl.setVisibility(View.VISIBLE);
            }
            mQuoteBar.setVisibility(View.GONE);
            mDetailDivbig.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the three moving-average legend views visible; like hideMa it needs the views bound
     * when isOutsideFocusLine is true.
     */
    public void showMa() {
        if (!mTextMa5.isShown()) {
            mTextMa5.setVisibility(View.VISIBLE);
        }
        if (!mTextMa10.isShown()) {
            mTextMa10.setVisibility(View.VISIBLE);
        }
        if (!mTextMa30.isShown()) {
            mTextMa30.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listener objects for scroll-table header sort clicks and row clicks; each gets this
     * fragment.
     */
    private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new BlockDetailSortListener(
            this);

    private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new StockDetailClickListener(
            this);

    /**
     * Created in onInitPage from the activity context.
     */
    private QuoteGmuUtils mQuoteGmuUtils;


}
