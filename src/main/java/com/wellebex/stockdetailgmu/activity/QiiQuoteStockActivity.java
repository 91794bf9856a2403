/*
 * Runs the stock detail page. onInitPage builds the realtime header, chart tabs, order-book area,
 * news list and company data from the input stockCode, stockName and stocktype, then fires the
 * first requests. Data center replies arrive on mHandler and the related handlers, whose callbacks
 * fill the fields here. onResume and onPause start and stop the refresh timer and the Level-2
 * receiver. The chart container holds chart views built on first use, with only one visible at a
 * time, and the trendOrKMode config records the chosen chart so a return from the landscape page
 * can reopen it. Horizontal swipes seen in dispatchTouchEvent open the previous or next stock of
 * the shared list.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.HttpRequestManager;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.quotationbase.StockPageManager;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.QiiInfoListDetails;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteIndexAdapter;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;
import com.wellebex.quotewidget.widget.Qii5DayTrendWidget;
import com.wellebex.quotewidget.widget.QiiButtonGroupHasBG;
import com.wellebex.quotewidget.widget.QiiFocusInfoPorlraitWidget;
import com.wellebex.quotewidget.widget.QiiFundFlowWidget;
import com.wellebex.quotewidget.widget.QiiFundNetWorthWidget;
import com.wellebex.quotewidget.widget.QiiLevel2PortraitWidget;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;
import com.wellebex.quotewidget.widget.QiiTrendWidget;
import com.wellebex.quotewidget.widget.Qw5DayTrendViewTouchable;
import com.wellebex.quotewidget.widget.QwKlineView;
import com.wellebex.quotewidget.widget.QwScrollNavigateView;
import com.wellebex.quotewidget.widget.QwTrendViewTouchable;
import com.wellebex.stockdetailgmu.R;
import com.wellebex.stockdetailgmu.adapter.FinanceInfoAdapter;
import com.wellebex.stockdetailgmu.adapter.NewsInfoAdapter;
import com.wellebex.stockdetailgmu.info.InfoType;
import com.wellebex.stockdetailgmu.info.StockInfoParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个股详情页（gmu://stock_detail，参数 stockCode、stockName、stocktype）：实时行情头部、分时/五日/K线/净值图表、
 * 一档与十档盘口、资金流向、资讯列表、F10，左右滑动切换所在列表的上一只/下一只。各个监听器、Handler 与任务
 * 是本包中以本页面为参数的类。
 */
public class QiiQuoteStockActivity extends QiiStockBaseActivity implements QWTimer.ITimerCallback,
        XScrollView.IXScrollViewListener, QwKlineView.IKlineEvent, QwKlineView.ISwitchtoLandscape,
        QwTrendViewTouchable.ISwitchtoLandscape, Qw5DayTrendViewTouchable.ISwitchtoLandscape {

    /** Level-2 行情"继续使用" */
    static boolean mContinueUse;

    Realtime mStockRealtime;
    ArrayList<String> mStockSpecialMarketFlags;
    /**
     * Lot size that K-line volumes are divided by in klineFocusInfo for markets other than US and
     * HK; the value 1 leaves volumes unchanged.
     */
    float mHand = 1;
    /**
     * Order-book level: 2 when the runtime config userlevelstatus is "2", otherwise 1. It is
     * passed on to the landscape page.
     */
    int mLevel = 1;
    /**
     * Result of QuoteUtils.checkLevelLogin, kept for the Level-2 widget and passed to the
     * landscape page.
     */
    int mLevelStatus;
    int mGetDataKind;
    int mIndexRiseCount;
    int mIndexFallCount;
    double mSHIndexPreClosePrice;
    double mSHIndexNewPrice;
    boolean mStopRefreshing;
    boolean mInTradeDetail;
    /**
     * True from a K-line request until its reply is handled; while it is set, onLeftDataChanged
     * sends no further request.
     */
    boolean mIsKlineDataLoading;
    boolean mHasBottomView = true;
    /**
     * Guards startActivity against a second swipe while another stock page is opening.
     */
    boolean mActivityOpenning;
    /** 焦点线由页面自己的视图画（false 时由图表自己画） */
    boolean isOutsideFocusLine = false;
    /**
     * Half the screen width in pixels, set in onInitPage.
     */
    int HALF_SCREEN_WIDTH;
    int FansiInfoInitHeightOffset;
    InfoType mCurrentInfoType = InfoType.News;
    GmuConfig mainGmuConfig;
    JSONObject mGmuStyleObj;
    SharedPreferences sharedPreferences;
    String buy_cnt = "";
    float percentwin;
    IDataCenter mDataCenter;
    /** 当前 K 线周期（QWQuoteBase.KLinePeroid），-1 为分时类图表 */
    private int mPeroid = -1;

    TrendViewModel mTrendViewModel;
    TrendViewModel m5DayTrendViewModel;
    KlineViewModel mKlineViewModel;
    RealtimeViewModel mRealtimeViewModel;

    QWStockRealtimeWidget mRealtimeWidget;
    QiiTrendWidget mTrendView;
    QwTrendViewTouchable mQwTrendView;
    Qw5DayTrendViewTouchable mQw5DayTrendView;
    Qii5DayTrendWidget m5DayTrendView;
    QwKlineView mKlineView;
    QiiFundNetWorthWidget mFundNetWorthView;
    QiiFundFlowWidget mFundFlowWidget;
    QiiFocusInfoPorlraitWidget mFocusInfoWidget;
    TextView mFocusVLine;
    TextView mFocusVDLine;
    TextView mFocusHLine;
    TextView mFocusTextLine;
    private FrameLayout mFocuslineFl;
    private TextView mTextMa5;
    private TextView mTextMa10;
    private TextView mTextMa30;
    QiiButtonGroupHasBG mQuoteBar;
    private View mDetailDivbig;
    PopupWindow mKLineMinutesPopupWindow;
    XScrollView mXScrollView;
    private FrameLayout mChartContainer;
    QiiLevel2Widget mLevel2View;
    View mLevel1View;
    ViewGroup mLevelDateWidget;
    View mLevelChangeBtn;
    TextView mLevelTitleBuy;
    TextView mLevelTitleSell;
    QwScrollNavigateView mScrollNavigateView;
    TextView mStockF10InfoView;
    View mDetailDiv3;
    View mClosemarketforusrl;
    private ListView mUsStockInfoListView;
    /**
     * Rows shown in the company data list, kept in arrival order; company info, finance and
     * futures data are all merged here.
     */
    private final LinkedHashMap<String, String> mFinanceInfoRows = new LinkedHashMap<String, String>();
    private ListView mIndexLeadListView;
    private ListView mInfoListView;
    private TextView mInfoEmptyView;
    private BottomBarView mBottomBarView;
    WebView mUsStockInfoView;
    WebView mCustomStockInfoView;
    View rela_trend_dog;
    TextView textview_trend_dog;
    TextView img_buy_info;

    /** 行情回复先由 QuoteStockMessageHandler 处理；F10 篇目到达后再打开第一篇 */
    Handler mHandler = new Handler(new QuoteStockMessageHandler(this)) {
        @Override
        public void handleMessage(Message msg) {
            // A Handler with a callback runs the callback first and calls this method only when
            // the callback returns false, so only messages that QuoteStockMessageHandler leaves
            // unhandled reach here. For message 2006 carrying titles, the first title's filepk
            // opens that F10 item.
            if (msg.what == 2006 && msg.obj instanceof QiiDataCenterMessage) {
                ArrayList<HashMap<String, String>> titles = ((QiiDataCenterMessage) msg.obj).getMessageData(null);
                if (titles != null && !titles.isEmpty()) {
                    performFirstClick(titles.get(0).get("filepk"));
                }
            }
        }
    };
    /**
     * Its callback receives the reply requested by replaceTodayTrendFor5DayTrend, a today-only
     * trend for the 5-day chart.
     */
    Handler mReplaceTodayTrendFor5DayTrendHandler = new Handler(new TrendDataCallback(this));
    Handler mLevel2Handler = new Handler(new Level2DataCallback(this));
    private Handler mFundNetWorthHandler = new FundNetWorthHandler(this);
    private Handler mFundFlowHandler = new Handler(new FundFlowCallback(this));
    private Handler mInfoErrorHandler = new InfoErrorHandler(this);
    QiiLevel2Widget.ILevel2Widget mLevel2Interface = new Level2WidgetListener(this);
    QiiLevel2PortraitWidget.ITranscation mIranscation = new Level2SubscriptionHandler(this);
    QwScrollNavigateView.CommonColumnHeaderListener commonColumnHeaderListener = new ColumnHeaderClickListener(this);
    private View.OnClickListener mViewClickListener = new ActivityViewClickListener(this);
    private Level2CheckReceiver mLevel2CheckReceiver = new Level2CheckReceiver(this);
    private GestureDetector mGestureDetector;

    public static String getGMUName() {
        return "stock_detail";
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        // The page content scrolls inside an XScrollView with pull-to-refresh and no load-more.
        // This activity is its listener, so onRefresh and computeScrollVerticalDistance control
        // it.
        mXScrollView = new XScrollView(context, null);
        mXScrollView.setPullLoadEnable(false);
        mXScrollView.setIXScrollViewListener(this);
        mXScrollView.setViewByRes(R.layout.hlsdg_activity_qii_stock);
        mLayout.getContent().addView(mXScrollView);
        // The bottom bar sits in the footer, outside the scrolling content; setBottomData writes
        // its text.
        mBottomBarView = new BottomBarView(context);
        mLayout.getFooter().addView(mBottomBarView);
    }

    @Override
    protected void onInitPage() {
        mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();
        mGmuStyleObj = mGmuConfig.getStyle();
        sharedPreferences = getSharedPreferences("gmu", Context.MODE_PRIVATE);
        // mStock is built from the page input before anything else, because every later widget and
        // request depends on its type.
        mStock = new Stock(mInputParam.optString("stockCode"), mInputParam.optString("stocktype"));
        mStock.setStockName(mInputParam.optString("stockName"));
        setPrimaryTitle();
        mDataCenter = DataCenterFactory.getDataCenter(this);
        HALF_SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels / 2;
        // Swipe detection is set up here and fed from dispatchTouchEvent.
        mGestureDetector = new GestureDetector(this, new StockSwipeGestureListener(this));
        if ("2".equals(AppConfig.getRuntimeConfig("userlevelstatus"))) {
            mLevel = 2;
        }

        // For futures, the upper header fields swap previous close for previous settlement and
        // turnover rate for amount.
        boolean future = QWQuoteBase.isFuture(mStock);
        String[] upKeys = {QWStockRealtimeWidget.OPENPRICEKEY,
                future ? QWStockRealtimeWidget.PRESETTLEMENT : QWStockRealtimeWidget.PREVCLOSEPRICEKEY,
                QWStockRealtimeWidget.HIGHPRICEKEY, QWStockRealtimeWidget.LOWPRICEKEY,
                QWStockRealtimeWidget.VOLUMEKEY, future ? QWStockRealtimeWidget.AMOUNT : QWStockRealtimeWidget.TURNOVERRATEKEY};
        // Indexes and blocks show rise, unchanged and fall counts. Futures show amount change and
        // limit prices. Other stocks add valuation and market value fields.
        String[] downKeys = QWQuoteBase.isIndex(mStock) || QWQuoteBase.isBlock(mStock)
                ? new String[]{QWStockRealtimeWidget.TOTALMONEYKEY, QWStockRealtimeWidget.AMPLITUDEKEY,
                QWStockRealtimeWidget.RISECOUNTKEY, QWStockRealtimeWidget.UNCHANGEDCOUNTKEY, QWStockRealtimeWidget.FALLCOUNTKEY}
                : future ? new String[]{QWStockRealtimeWidget.TOTALMONEYKEY, QWStockRealtimeWidget.AMPLITUDEKEY,
                QWStockRealtimeWidget.AMOUNTDELTA, QWStockRealtimeWidget.INSIDE, QWStockRealtimeWidget.OUTSIDE, QWStockRealtimeWidget.VOLUMERATIO,
                QWStockRealtimeWidget.UPLIMITPRICEKEY, QWStockRealtimeWidget.DOWNLIMITPRICEKEY}
                : new String[]{QWStockRealtimeWidget.TOTALMONEYKEY, QWStockRealtimeWidget.AMPLITUDEKEY,
                QWStockRealtimeWidget.PEKEY, QWStockRealtimeWidget.TOTALVALUEKEY, QWStockRealtimeWidget.CIRCULATIONVALUEKEY,
                QWStockRealtimeWidget.INSIDE, QWStockRealtimeWidget.OUTSIDE, QWStockRealtimeWidget.VOLUMERATIO,
                QWStockRealtimeWidget.UPLIMITPRICEKEY, QWStockRealtimeWidget.DOWNLIMITPRICEKEY};
        mRealtimeWidget = new QWStockRealtimeWidget(this, upKeys, downKeys, downKeys, 2, true, true);
        ((ViewGroup) findViewById(R.id.container)).addView(mRealtimeWidget);
        mRealtimeWidget.setStockFieldNameColor(mGmuConfig.getStyleColor("stockFieldNameColor"));
        mRealtimeWidget.setStockFieldValueColor(mGmuConfig.getStyleColor("stockFieldValueColor"));
        mRealtimeWidget.initTextValueAndColor();
        mRealtimeWidget.setStockRelatedBlockI(new StockRelatedBlockListener(this));

        mClosemarketforusrl = findViewById(R.id.closemarket_for_usrl);
        rela_trend_dog = findViewById(R.id.rela_trend_dog);
        textview_trend_dog = (TextView) findViewById(R.id.textview_trend_dog);
        img_buy_info = (TextView) findViewById(R.id.img_buy_info);
        findViewById(R.id.img_delete_dog).setOnClickListener(new TrendDogCloseClickListener(this));
        rela_trend_dog.setOnClickListener(new NoOpClickListener(this));

        mChartContainer = (FrameLayout) findViewById(R.id.quote_widget);
        mFocusInfoWidget = (QiiFocusInfoPorlraitWidget) findViewById(R.id.qii_quote_focus_info);
        mDetailDivbig = findViewById(R.id.quote_detail_divbig1);
        // isOutsideFocusLine starts as false, so these page-level focus views are only looked up
        // if it is changed before this runs; otherwise they stay null.
        if (isOutsideFocusLine) {
            mFocuslineFl = (FrameLayout) findViewById(R.id.focusline_rect);
            mFocusHLine = (TextView) findViewById(R.id.focus_hline);
            mFocusVLine = (TextView) findViewById(R.id.focus_vline);
            mFocusVDLine = (TextView) findViewById(R.id.focus_vdownline);
            mFocusTextLine = (TextView) findViewById(R.id.focus_textline);
            mTextMa5 = (TextView) findViewById(R.id.focus_ma5);
            mTextMa10 = (TextView) findViewById(R.id.focus_ma10);
            mTextMa30 = (TextView) findViewById(R.id.focus_ma30);
        }
        // The K-line model exists before any chart tab is chosen, so showKline can reuse it for
        // every period.
        mKlineViewModel = new KlineViewModel(mStock);
        initQuoteBar();

        mLevelDateWidget = (ViewGroup) findViewById(R.id.quote_bidoffer_deal_widget);
        mLevelChangeBtn = findViewById(R.id.qii_widget_level_title_imagebtn);
        mLevelTitleBuy = (TextView) findViewById(R.id.qii_widget_level_title_buy);
        mLevelTitleSell = (TextView) findViewById(R.id.qii_widget_level_title_sell);
        mLevelChangeBtn.setOnClickListener(new Level2ToggleClickListener(this));

        mIndexLeadListView = (ListView) findViewById(R.id.content_list);
        mIndexLeadListView.setOnItemClickListener(new StockListItemClickListener(this));
        mInfoListView = (ListView) findViewById(R.id.list);
        mInfoListView.setOnItemClickListener(new StockInfoListItemClickListener(this));
        mInfoEmptyView = (TextView) findViewById(R.id.empty);
        findViewById(R.id.title1).setOnClickListener(mViewClickListener);
        findViewById(R.id.title2).setOnClickListener(mViewClickListener);
        findViewById(R.id.title3).setOnClickListener(mViewClickListener);
        findViewById(R.id.title4).setOnClickListener(new MoreInfoClickListener(this));
        mUsStockInfoListView = (ListView) findViewById(R.id.usstock_info);
        mStockF10InfoView = (TextView) findViewById(R.id.qii_stock_f10info_tv);

        // mQuoteBar only exists after initQuoteBar, so this selection has to follow it.
        mQuoteBar.selectTabItem(0);
        // Posted to the chart container, so the order-book refresh runs later on the main thread,
        // after onInitPage returns.
        mChartContainer.post(new LevelRefreshTask(this));
        sendInfoRequest();
        // US stocks load company info and finance, futures load their contract info, and others
        // load the F10 title list. All replies go to mHandler.
        if (QWQuoteBase.isUsStock(mStock)) {
            mDataCenter.loadNewUSStockCompanyInfo(mStock, mHandler, 0);
            mDataCenter.loadNewUSStockFinance(mStock, "", 0, 0, mHandler, 0);
        } else if (QWQuoteBase.isFuture(mStock)) {
            mDataCenter.loadNewFurtureContractInfo(mStock, mHandler);
        } else {
            mDataCenter.loadF10StockInfoTitleList(mStock, mHandler);
        }
        // Fund flow is fetched only when QWQuoteBase.isHS is true and the stock is not an index.
        if (QWQuoteBase.isHS(mStock) && !QWQuoteBase.isIndex(mStock)) {
            mFundFlowWidget = (QiiFundFlowWidget) findViewById(R.id.qii_quote_fund_flow_widget);
            mFundFlowWidget.setVisibility(View.VISIBLE);
            HttpRequestManager.sendAsyncGet("getFundFlow", QuoteUtils.QII_INFO_PATH_QUERY + "/fund_flow",
                    "en_prod_code=" + QWQuoteBase.getDisplayCode(mStock), ConnectionManager.AC_AUTHORIZATION, mFundFlowHandler);
        }
        // A saved selected pattern turns on the trend signal bar and fetches its history in a
        // background task.
        if (!TextUtils.isEmpty(sharedPreferences.getString("selected", ""))) {
            rela_trend_dog.setVisibility(View.VISIBLE);
            new PatternHistoryTask(this).execute();
        }
    }

    /** 图表页签：分时、五日、日K、周K、月K、分钟（弹出 1/5/15/30/60 分），基金另有净值 */
    private void initQuoteBar() {
        mQuoteBar = (QiiButtonGroupHasBG) findViewById(R.id.qii_quote_bar);
        mQuoteBar.setOnButtonClick(mViewClickListener);
        mQuoteBar.addButton(R.string.hlsdg_qii_trend, R.id.hlsdg_qii_bar_trend_button);
        mQuoteBar.addButton(R.string.hlsdg_qii_5daytrend, R.id.hlsdg_qii_bar_5daytrend_button);
        mQuoteBar.addButton(R.string.hlsdg_qii_kline_period_day, R.id.hlsdg_qii_bar_kline_period_day_button);
        mQuoteBar.addButton(R.string.hlsdg_qii_kline_period_week, R.id.hlsdg_qii_bar_kline_period_week_button);
        mQuoteBar.addButton(R.string.hlsdg_qii_kline_period_month, R.id.hlsdg_qii_bar_kline_period_month_button);
        mQuoteBar.addButton(R.string.hlsdg_qii_kline_period_minutes, R.id.hlsdg_qii_bar_kline_period_minutes_button);
        // The net worth tab exists only for funds; onResume falls back to the first tab when it is
        // missing.
        if (QWQuoteBase.isFund(mStock)) {
            mQuoteBar.addButton(R.string.hlsdg_qii_fund_net_worth, R.id.hlsdg_qii_bar_fund_net_worth_button);
        }
        // Marks the minutes tab as the one that opens a drop-down.
        mQuoteBar.setHasPopDownEffectIndex(R.id.hlsdg_qii_bar_kline_period_minutes_button);

        // Popup positions 0 to 4 match the 1, 5, 15, 30 and 60 minute periods, and onResume clicks
        // them by that position.
        MinutesAdapter adapter = new MinutesAdapter(this, this, new ArrayList<String>(Arrays.asList(
                "1\u5206", "5\u5206", "15\u5206", "30\u5206", "60\u5206")));
        ListView minutes = new ListView(this);
        minutes.setAdapter(adapter);
        minutes.setOnItemClickListener(new KLineMinutesItemClickListener(this, adapter));
        // The popup is a fifth of the screen wide and focusable, so a tap outside it dismisses it.
        mKLineMinutesPopupWindow = new PopupWindow(minutes, getResources().getDisplayMetrics().widthPixels / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mKLineMinutesPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mKLineMinutesPopupWindow.setOnDismissListener(new KLinePeriodDismissListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        mStopRefreshing = false;
        loadRealtime();
        QWTimer.getInstance().register(this);
        // Registered here and unregistered in onPause, so Level-2 check results only arrive while
        // the page is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLevel2CheckReceiver, new IntentFilter("level2_check_sucess"));
        // 从横屏页返回：打开横屏页上最后选的图表（同 BlockDetailFragment）
        if ("true".equals(AppConfig.getConfig("isFromLandScape"))) {
            AppConfig.setConfig("isFromLandScape", "false");
            // Example: trendOrKMode trend15 is index 8, past the six tab entries, so the minutes
            // tab is clicked and then popup item 8 - 6 = 2, the 15 minute period. An unknown name
            // gives -1 and falls back to the first tab.
            int chart = CHART_MODES.indexOf(AppConfig.getConfig("trendOrKMode"));
            View tab = chart < 0 ? null : mQuoteBar.findViewById(chart < CHART_TABS.length ? CHART_TABS[chart]
                    : R.id.hlsdg_qii_bar_kline_period_minutes_button);
            // findViewById yields null for the net worth tab on non-funds, which also falls back
            // to the first tab.
            if (tab == null) {
                mQuoteBar.selectTabItem(0);
            } else if (tab.performClick() && chart >= CHART_TABS.length) {
                // 分钟 K 线：在弹出的周期列表里点所选的一项
                ((ListView) mKLineMinutesPopupWindow.getContentView()).performItemClick(null, chart - CHART_TABS.length, 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mStopRefreshing = true;
        // Stops the refresh timer, so onTimer no longer runs while the page is paused.
        QWTimer.getInstance().remove(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLevel2CheckReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the swipe detector first, but its result is ignored, so children
        // still get the event.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    // ---- 刷新 ----------------------------------------------------------------------------------

    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    /** 交易状态为 5（闭市）时不再定时刷新 */
    @Override
    public void onTimer() {
        // Nothing refreshes until the first realtime reply has set mStockRealtime. runOnUiThread
        // moves the refresh onto the main thread.
        if (mStockRealtime != null && mStockRealtime.getTradeStatus() != 5) {
            runOnUiThread(new RefreshRunnable(this));
        }
    }

    /** 下拉或定时刷新：实时行情、分笔，以及正显示的分时图 */
    @Override
    public void onRefresh() {
        loadRealtime();
        // doLevel1 sets mLevel1View only for charts with an order book, so simple trends never
        // request ticks.
        if (mLevel1View != null) {
            mDataCenter.loadStockTick(mStock, 0, 50, mHandler, null);
        }
        // Trend data is reloaded only while an intraday chart is on screen; K-line and 5-day
        // charts are left alone.
        if ((mTrendView != null && mTrendView.isShown()) || (mQwTrendView != null && mQwTrendView.isShown())) {
            loadTrendData();
        }
    }

    @Override
    public void onLoadMore() {
    }

    /** 内容已滚到顶部时才能下拉刷新（分笔列表滚动中不行） */
    @Override
    public Boolean computeScrollVerticalDistance() {
        // Walks up two levels from the container to the view that actually scrolls.
        View content = (View) findViewById(R.id.container).getParent();
        return !mInTradeDetail && ((View) content.getParent()).getScrollY() == 0;
    }

    /** 收到行情后结束下拉刷新状态 */
    final void onLoad() {
        mXScrollView.stopRefresh();
        // Shows the current month, day and time as the last refresh time.
        mXScrollView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    final void loadRealtime() {
        mDataCenter.loadRealtime(mStock, mHandler, null);
    }

    final void loadSHIndexPrice() {
        mDataCenter.loadSHIndexPrice(mHandler);
    }

    final void loadSZIndexPrice() {
        mDataCenter.loadSZIndexPrice(mHandler);
    }

    final void loadTrendData() {
        loadTrends(mDataCenter, mStock, mTrendViewModel, mHandler);
    }

    /** 五日图已有数据后，只取当日分时换掉五日中的当天 */
    final void replaceTodayTrendFor5DayTrend() {
        loadTrends(mDataCenter, mStock, mTrendViewModel, mReplaceTodayTrendFor5DayTrendHandler);
    }

    /**
     * 请求分时：带上已有分时最后一点的时间与校验值，只取变化的部分；还没有分时时都为 0（横屏页面也用）
     */
    public static void loadTrends(IDataCenter dataCenter, Stock stock, TrendViewModel trendViewModel, Handler handler) {
        int time = 0;
        int crc = 0;
        // Example: with 120 points, the last point's time and the stored crc are sent, so the
        // reply can carry only newer points.
        if (trendViewModel != null && trendViewModel.getTrendsCount() > 0) {
            time = trendViewModel.getTrendItem(trendViewModel.getTrendsCount() - 1).getTime();
            crc = trendViewModel.getTrends().getCrc();
        }
        dataCenter.loadTrends(stock, time, crc, handler, null);
    }

    /**
     * 计算交易时段的总分钟数，时间格式为 HHmm（横屏页面也用）
     */
    public static int computeTimes(TrendViewModel model) {
        int minutes = 0;
        if (model != null && model.getTrendsCount() != 0) {
            for (TradeTime tradeTime : model.getOpenCloseTime()) {
                int closeTime = tradeTime.getCloseTime();
                int openTime = tradeTime.getOpenTime();
                // A session that closes earlier than it opens crosses midnight: 2100 to 0230 gives
                // (24 - 21) * 60 + 2 * 60 - 0 + 30 = 330 minutes.
                if (closeTime < openTime) {
                    // 跨越零点的时段
                    minutes = minutes + ((24 - openTime / 100) * 60 + closeTime / 100 * 60) - openTime % 100 + closeTime % 100;
                    continue;
                }
                // Times are HHmm integers, so hours and minutes are split with /100 and %100. For
                // example 0930 to 1130 gives (11-9)*60 + 30 - 30 = 120 minutes. With no trend
                // points the result stays 0.
                minutes = minutes + (closeTime / 100 - openTime / 100) * 60 + closeTime % 100 - openTime % 100;
            }
        }
        return minutes;
    }

    /**
     * 把日期从一个时区换算到另一个时区后格式化（横屏页面也用）
     * @param date
     * @param formatter 如 "yyyyMMdd  HH:mm"
     * @param fromTimeZone 如美股 GMT-5
     * @param toTimeZone 如北京时间 GMT+8
     * @return
     */
    public static String dateTransformBetweenTimeZone(Date date, DateFormat formatter, TimeZone fromTimeZone, TimeZone toTimeZone) {
        // Shifts the instant by the difference of the two raw offsets so the formatter shows the
        // wall-clock time of the target zone. For GMT-5 to GMT+8 that adds 13 hours, so 09:30
        // becomes 22:30. Raw offsets leave out daylight saving, so callers choose the source zone,
        // such as GMT-4 or GMT-5, themselves.
        Long targetTime = date.getTime() - fromTimeZone.getRawOffset()
                + toTimeZone.getRawOffset();
        // The same formatter prints the result, so the output keeps the input's pattern.
        return formatter.format(new Date(targetTime));
    }

    // ---- 图表 ----------------------------------------------------------------------------------

    /** AppConfig "trendOrKMode" 中图表的名字（横屏页面、板块详情页同用）与其页签；其后的 1-60 分 K 线在分钟页签下 */
    private static final List<String> CHART_MODES = Arrays.asList("trend", "5daytrend", "day", "week", "month", "netvalue",
            "trend1", "trend5", "trend15", "trend30", "trend60");
    /**
     * Index i of CHART_TABS pairs with index i of CHART_MODES. The entries after the sixth are
     * reached by popup position instead of a tab.
     */
    private static final int[] CHART_TABS = {R.id.hlsdg_qii_bar_trend_button, R.id.hlsdg_qii_bar_5daytrend_button,
            R.id.hlsdg_qii_bar_kline_period_day_button, R.id.hlsdg_qii_bar_kline_period_week_button,
            R.id.hlsdg_qii_bar_kline_period_month_button, R.id.hlsdg_qii_bar_fund_net_worth_button};

    final void onViewClick(View view, int id) {
        // Only the six fixed tabs are recorded here; minute periods are recorded in
        // showMinuteKline once a period is picked.
        for (int i = 0; i < CHART_TABS.length; i++) {
            if (CHART_TABS[i] == id) {
                AppConfig.setConfig("trendOrKMode", CHART_MODES.get(i));
            }
        }
        if (id == R.id.hlsdg_qii_bar_trend_button) {
            // mPeroid -1 marks an intraday chart, and clickToLandScape passes it on as such.
            mPeroid = -1;
            showTrend();
            // The intraday chart reloads on every selection, while the 5-day chart loads inside
            // show5DayTrend.
            loadTrendData();
        } else if (id == R.id.hlsdg_qii_bar_5daytrend_button) {
            mPeroid = -1;
            show5DayTrend();
        } else if (id == R.id.hlsdg_qii_bar_kline_period_day_button) {
            showKline(QWQuoteBase.KLinePeroid.PEROID_DAY);
        } else if (id == R.id.hlsdg_qii_bar_kline_period_week_button) {
            showKline(QWQuoteBase.KLinePeroid.PEROID_WEEK);
        } else if (id == R.id.hlsdg_qii_bar_kline_period_month_button) {
            showKline(QWQuoteBase.KLinePeroid.PEROID_MONTH);
        } else if (id == R.id.hlsdg_qii_bar_kline_period_minutes_button) {
            // Shows the up arrow on the minutes tab while the period popup is open.
            changeIcon((TextView) view.findViewById(R.id.hlsdb_button_text), 1);
            mKLineMinutesPopupWindow.showAsDropDown(view);
        } else if (id == R.id.hlsdg_qii_bar_fund_net_worth_button) {
            showFundNetWorth();
        } else if (id == R.id.title1 || id == R.id.title2 || id == R.id.title3) {
            // Titles 1, 2 and 3 switch the news list to news, notices or research reports and
            // reload it.
            mCurrentInfoType = id == R.id.title1 ? InfoType.News : id == R.id.title2 ? InfoType.Notice : InfoType.StudyReport;
            sendInfoRequest();
        }
    }

    private void showChart(View chart) {
        // Charts are added once and kept. Switching only changes visibility, so each chart keeps
        // its model and listeners.
        for (int i = 0; i < mChartContainer.getChildCount(); i++) {
            View child = mChartContainer.getChildAt(i);
            child.setVisibility(child == chart ? View.VISIBLE : View.GONE);
        }
    }

    /** 美股、港股、指数与板块只画分时；其它另有五档与分笔 */
    private boolean isSimpleTrend() {
        return QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isIndex(mStock)
                || QWQuoteBase.isHKStock(mStock) || QWQuoteBase.isBlock(mStock);
    }

    final void showTrend() {
        // Simple markets use the bare touchable chart. Others use QiiTrendWidget, which wraps a
        // touchable chart together with a bid/offer list and trade detail scrolling.
        if (isSimpleTrend()) {
            if (mQwTrendView == null) {
                mQwTrendView = new QwTrendViewTouchable(this);
                mChartContainer.addView(mQwTrendView);
                mQwTrendView.setIsShowBjTime(isShowBjTime());
                mQwTrendView.setTrendEvent(new TrendFocusListener(this));
                mQwTrendView.setISwitchtoLandscapeImple(this);
                // A chart draws its own focus line only when the page does not draw one.
                mQwTrendView.setShowFocusLine(!isOutsideFocusLine);
            }
            // The model is set on every show, so the chart picks up the current mTrendViewModel
            // even if it was replaced.
            mQwTrendView.setTrendViewModel(mTrendViewModel);
            showChart(mQwTrendView);
        } else {
            if (mTrendView == null) {
                mTrendView = new QiiTrendWidget(this);
                mChartContainer.addView(mTrendView);
                mTrendView.setTrendEvent(new TrendFocusListener(this));
                mTrendView.setOnTradeDetailScrollListener(new TradeDetailScrollListener(this));
                mTrendView.getmQwTrendView().setISwitchtoLandscapeImple(this);
                mTrendView.getmQwTrendView().setShowFocusLine(!isOutsideFocusLine);
            }
            mTrendView.setTrendViewModel(mTrendViewModel);
            showChart(mTrendView);
        }
    }

    private void show5DayTrend() {
        // Five-day charts follow the same split between simple and full markets as showTrend, and
        // each is likewise built only once.
        if (isSimpleTrend()) {
            if (mQw5DayTrendView == null) {
                mQw5DayTrendView = new Qw5DayTrendViewTouchable(this);
                mChartContainer.addView(mQw5DayTrendView);
                mQw5DayTrendView.setIsShowBjTime(isShowBjTime());
                mQw5DayTrendView.setTrendEvent(new FiveDayTrendFocusListener(this));
                mQw5DayTrendView.setISwitchtoLandscapeImple(this);
            }
            showChart(mQw5DayTrendView);
        } else {
            if (m5DayTrendView == null) {
                m5DayTrendView = new Qii5DayTrendWidget(this);
                mChartContainer.addView(m5DayTrendView);
                m5DayTrendView.setTrendEvent(new FiveDayTrendFocusListener(this));
                m5DayTrendView.getmQwTrendView().setISwitchtoLandscapeImple(this);
            }
            showChart(m5DayTrendView);
        }
        // Each time the tab is shown, the full five days are requested again with time and crc 0.
        mDataCenter.load5DayTrends(mStock, 0, 0, mHandler, null);
    }

    /** 美股按主配置 localTimeZone 为 CCT 时显示北京时间 */
    private boolean isShowBjTime() {
        JSONObject config = mainGmuConfig == null ? null : mainGmuConfig.getConfig();
        return QWQuoteBase.isUsStock(mStock) && config != null && "CCT".equals(config.optString("localTimeZone"));
    }

    private void showKline(int peroid) {
        mPeroid = peroid;
        // The K-line view is created once and shares mKlineViewModel across all periods.
        if (mKlineView == null) {
            mKlineView = new QwKlineView(this);
            mChartContainer.addView(mKlineView);
            mKlineView.setData(mKlineViewModel);
            mKlineView.setIsShowBjTime(isShowBjTime());
            mKlineView.setKlineEvent(this);
            mKlineView.setISwitchtoLandscapeImple(this);
            mKlineView.setEnableTouch(true);
            mKlineView.setShowFocusLine(!isOutsideFocusLine);
        }
        showChart(mKlineView);
        // Clearing the model and redrawing removes the previous period's bars before the new ones
        // arrive.
        mKlineViewModel.setStockDatas(null);
        mKlineView.invalidate();
        loadKlineData();
    }

    private void loadKlineData() {
        // Marks a load in progress, which holds back onLeftDataChanged until the reply is handled.
        mIsKlineDataLoading = true;
        // getKlinePeroid turns mPeroid into the period value sent for this stock, and klineCount
        // sets how many bars to ask for.
        mDataCenter.loadKline(mStock, 0, 0, QWQuoteBase.getKlinePeroid(mStock, mPeroid), klineCount(sharedPreferences),
                mHandler, null);
    }

    /**
     * 首次请求的 K 线根数：至少 200 根，最长均线周期的两倍更多时取两倍（横屏页面也用）
     */
    public static int klineCount(SharedPreferences sharedPreferences) {
        int[] ma = new int[6];
        // Stored period values must parse as integers, otherwise parseInt throws here.
        ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
        ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
        ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
        ma[3] = Integer.parseInt(sharedPreferences.getString("kline_4", "5"));
        ma[4] = Integer.parseInt(sharedPreferences.getString("kline_5", "5"));
        ma[5] = Integer.parseInt(sharedPreferences.getString("kline_6", "5"));

        // Requests at least 200 bars, or twice the longest moving-average period if that is
        // larger. With periods 5, 10, 30, 5, 5 and 5 the request is 200 bars. With a longest
        // period of 250 it is 500 bars.
        int count = ma[0];
        for (int i = 0; i < ma.length; i++) {
            if (ma[i] > count) {
                count = ma[i];
            }
        }
        // Only a longest period of 200 or more is doubled: 150 still gives 200, while 200 gives
        // 400.
        return count < 200 ? 200 : count * 2;
    }

    /**
     * Each of these five picks one minute period together with the label the minutes tab shows for
     * it.
     */
    final void perform1MinuteKLineClickEvent() {
        showMinuteKline(QWQuoteBase.KLinePeroid.PEROID_1MIN, R.string.hlsdg_qii_kline_period_minute_1);
    }

    final void perform5MinuteKLineClickEvent() {
        showMinuteKline(QWQuoteBase.KLinePeroid.PEROID_5MIN, R.string.hlsdg_qii_kline_period_minute_5);
    }

    final void perform15MinuteKLineClickEvent() {
        showMinuteKline(QWQuoteBase.KLinePeroid.PEROID_15MIN, R.string.hlsdg_qii_kline_period_minute_15);
    }

    final void perform30MinuteKLineClickEvent() {
        showMinuteKline(QWQuoteBase.KLinePeroid.PEROID_30MIN, R.string.hlsdg_qii_kline_period_minute_30);
    }

    final void perform60MinuteKLineClickEvent() {
        showMinuteKline(QWQuoteBase.KLinePeroid.PEROID_60MIN, R.string.hlsdg_qii_kline_period_minute_60);
    }

    /** 分钟 K 线：页签文字换成所选周期 */
    private void showMinuteKline(int peroid, int title) {
        TextView text = (TextView) mQuoteBar.findViewById(R.id.hlsdg_qii_bar_kline_period_minutes_button)
                .findViewById(R.id.hlsdb_button_text);
        text.setText(title);
        // Icon type 0 turns the arrow back to white and pointing down once a period is chosen.
        changeIcon(text, 0);
        // Maps the period to its trendN name by its offset from PEROID_1MIN, so the minute period
        // constants must run one after another in the same order as trend1 to trend60.
        AppConfig.setConfig("trendOrKMode", CHART_MODES.get(CHART_TABS.length + peroid - QWQuoteBase.KLinePeroid.PEROID_1MIN));
        showKline(peroid);
    }

    /**
     * 页签箭头：0、1 为白色向下、向上，2 为黑色向下
     */
    final void changeIcon(TextView textView, int iconType) {
        Drawable down = getResources().getDrawable(iconType == 0 ? R.drawable.hlsdg_trendwhitearrowdown
                : iconType == 1 ? R.drawable.hlsdg_trendwhitearrowup : R.drawable.hlsdg_trendblackarrowdown);
        down.setBounds(0, 0, 2, 2);
        textView.setCompoundDrawablePadding(6);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
    }

    private void showFundNetWorth() {
        if (mFundNetWorthView == null) {
            mFundNetWorthView = new QiiFundNetWorthWidget(this);
            mChartContainer.addView(mFundNetWorthView);
            mFundNetWorthView.setFundNetWorthEvent(new FundNetWorthFocusListener(this));
        }
        showChart(mFundNetWorthView);
        // Requests the first page of 120 net values only when the widget reports it still needs
        // data, so returning to the tab does not fetch them again.
        if (mFundNetWorthView.isNeedLoadFundNetWorthData()) {
            HttpRequestManager.sendAsyncGet("getFundNetWorth", QuoteUtils.QII_INFO_PATH_QUERY + "/fund_all_netvalue",
                    "en_prod_code=" + QWQuoteBase.getDisplayCode(mStock) + "&page_no=1&page_count=120",
                    ConnectionManager.AC_AUTHORIZATION, mFundNetWorthHandler);
        }
    }

    @Override
    public void clickToLandScape() {
        Bundle bundle = new Bundle();
        // The landscape page receives the Level-2 state, the K-line period (-1 for intraday), the
        // stock and the page config, so it can show the same chart.
        bundle.putBoolean("level2_config", mLevel == 2);
        bundle.putInt("level2_process_status", mLevelStatus);
        bundle.putBoolean("level2_continue_use", mContinueUse);
        bundle.putInt("kline_period_type", mPeroid);
        bundle.putSerializable("stock_key", mStock);
        bundle.putParcelable("bundle_key_gmu_config", mGmuConfig);
        GmuManager.getInstance().openGmu(this, "gmu://stockdetaillandscape", null, bundle);
    }

    // ---- 焦点 ----------------------------------------------------------------------------------

    /** 焦点信息替换图表页签栏 */
    final void showFocusInfoWin() {
        // The focus info widget takes the place of the tab bar and its divider while a point is
        // focused; the isShown checks make repeated calls do nothing.
        if (!mFocusInfoWidget.isShown()) {
            mFocusInfoWidget.setVisibility(View.VISIBLE);
            if (isOutsideFocusLine && mFocuslineFl != null) {
                mFocuslineFl.setVisibility(View.VISIBLE);
            }
            mQuoteBar.setVisibility(View.GONE);
            mDetailDivbig.setVisibility(View.GONE);
        }
    }

    final void hideFocusInfoWin() {
        if (mFocusInfoWidget.isShown()) {
            mFocusInfoWidget.setVisibility(View.GONE);
            if (isOutsideFocusLine && mFocuslineFl != null) {
                mFocuslineFl.setVisibility(View.GONE);
            }
            mQuoteBar.setVisibility(View.VISIBLE);
            mDetailDivbig.setVisibility(View.VISIBLE);
        }
    }

    final void hideMa() {
        // The MA views are only looked up in onInitPage when isOutsideFocusLine is true, so this
        // method depends on that setting.
        mTextMa5.setVisibility(View.GONE);
        mTextMa10.setVisibility(View.GONE);
        mTextMa30.setVisibility(View.GONE);
    }

    @Override
    public void onFocus(int index, KlineViewModel kvm, QwKlineView view) {
        // Indexes outside the loaded bars are ignored, so a focus left over from before a reload
        // shows nothing.
        if (index >= kvm.getDataSize() || index < 0) {
            return;
        }
        showFocusInfoWin();
        // klineFocusInfo copies seven labels and seven colors, so both arrays must hold at least
        // seven entries.
        String[] title = new String[7];
        int[] color = new int[7];
        String[] value = klineFocusInfo(index, kvm, mStock, mHand, mainGmuConfig, title, color);
        mFocusInfoWidget.setLabels(title);
        mFocusInfoWidget.setValues(value, color);
    }

    /**
     * K 线焦点的标签（日期、开高低收幅量）与颜色填入 title、color，返回各项数值（横屏页面也用）
     */
    public static String[] klineFocusInfo(int index, KlineViewModel kvm, Stock mStock, float mHand, GmuConfig mainGmuConfig,
                                          String[] title, int[] color) {
        // kvm acts as a cursor: setIndex selects the bar that the price getters read, and this
        // method leaves it on index.
        String dateStr = kvm.getDateTimeStr(index);
        if(mainGmuConfig != null && QWQuoteBase.isUsStock(mStock)) {
            try {
                JSONObject usStockObject=mainGmuConfig.getConfig();
                // Only CCT as the configured local zone triggers the conversion to Beijing time;
                // any other config keeps the market's own date.
                if (usStockObject.has("localTimeZone") && usStockObject.getString("localTimeZone").equals("CCT")) {
                    // Minute bars carry a time after two spaces, while daily bars are date only.
                    // The parse pattern follows that.
                    SimpleDateFormat fmtInput = null;
                    if (dateStr.contains("  ")) {
                        fmtInput = new SimpleDateFormat("yyyyMMdd  HH:mm");
                    } else {
                        fmtInput = new SimpleDateFormat("yyyyMMdd");
                    }
                    try {
                        // A string that fails to parse is shown unchanged.
                        Date d = fmtInput.parse(dateStr);
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        TimeZone fromTZ = null;
                        // A positive summer-time flag means daylight time, GMT-4. Otherwise the
                        // source zone is GMT-5.
                        if (QWQuoteBase.getMarketTypeSummerTimeFlag(mStock.getCodeType()) > 0) {
                            fromTZ = TimeZone.getTimeZone("GMT-4");
                        } else {
                            fromTZ = TimeZone.getTimeZone("GMT-5");
                        }
                        TimeZone toTZ = TimeZone.getTimeZone("GMT+8");

                        dateStr = dateTransformBetweenTimeZone(c.getTime(), fmtInput, fromTZ, toTZ);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String[] labels = {dateStr, "开",
                "高", "低", "收", "幅", "量"};
        System.arraycopy(labels, 0, title, 0, labels.length);
        kvm.setIndex(index);
        String vum = "";
        if ((QWQuoteBase.isUsStock(mStock)) || (QWQuoteBase.isHKStock(mStock))) {
            vum = QWFormatUtils.formatStockVolume(mStock, kvm.getTotalDealAmount());
        } else {
            // Volume is divided by the lot size for markets other than US and HK.
            vum = QWFormatUtils.formatStockVolume(mStock, kvm.getTotalDealAmount() / mHand);
        }
        // Example: for index 5 the colours compare against the close of bar 4; for index 0 or 1
        // they compare against the bar's own close.
        double refPrice = kvm.getClosePrice();
        // Colours are set against the previous bar's close when one is available. Futures use the
        // previous settlement instead, when it is positive.
        if (index > 1) {
            kvm.setIndex(index - 1);
            refPrice = kvm.getClosePrice();
        }

        // The index is reset because the reference-price lookup moved it to the previous bar.
        kvm.setIndex(index);
        if(QWQuoteBase.isFuture(mStock)) {
            // Futures replace the volume text with the raw amount in big-number format, without
            // dividing by the lot size.
            vum = QWFormatUtils.formatBigNumber(kvm.getTotalDealAmount());
            // The small threshold makes a zero or missing settlement keep the close-based
            // reference.
            if(kvm.getSettlement(index -1) > 0.00001) {
                refPrice = kvm.getSettlement(index - 1);
            }

        }
        // value[0] stays null because the date is shown as the first label instead.
        String value[] = {null, QWFormatUtils.formatPrice(mStock, kvm.getOpenPrice()),
                QWFormatUtils.formatPrice(mStock, kvm.getMaxPrice()),
                QWFormatUtils.formatPrice(mStock, kvm.getMinPrice()),
                QWFormatUtils.formatPrice(mStock,
                        kvm.getClosePrice()), kvm.getUpDownPercentStr(), vum};
        int colors[] = {0,
                QWColorUtils.getColor(kvm.getOpenPrice(), refPrice),
                QWColorUtils.getColor(kvm.getMaxPrice(), refPrice),
                QWColorUtils.getColor(kvm.getMinPrice(), refPrice),
                QWColorUtils.getColor(kvm.getClosePrice(), refPrice),
                QWColorUtils.getColor(kvm.getClosePrice(), refPrice),
                QWColorUtils.CHAR_COLOR};
        System.arraycopy(colors, 0, color, 0, colors.length);
        return value;
    }

    @Override
    public void onUnFocus(KlineViewModel kvm, QwKlineView view) {
        hideFocusInfoWin();
    }

    /** 均线设置改变后按新设置重新取 K 线（收到后按设置的均线周期计算） */
    @Override
    public void onKlineModeChanged(int kLineMode) {
        // Clearing first means the redraw shows no stale bars while the full count is fetched
        // again.
        mKlineViewModel.setStockDatas(null);
        loadKlineData();
    }

    /** 可见区靠近最早一根时，取它之前的 100 根；收到前不重复请求 */
    @Override
    public void onLeftDataChanged(int firstIndex, KlineViewModel kvm, QwKlineView view) {
        // Example: when scrolling brings the first visible bar below index 100, the date and time
        // of the earliest loaded bar anchor a request for 100 more bars.
        if (firstIndex < 100 && !mIsKlineDataLoading) {
            ArrayList<StockKline.Item> stockDatas = mKlineViewModel.getStockDatas();
            // With no bars loaded yet there is no anchor, so nothing is requested.
            if (stockDatas != null && stockDatas.size() != 0) {
                mIsKlineDataLoading = true;
                StockKline.Item item = stockDatas.get(0);
                mDataCenter.loadKline(mStock, item.getDate(), item.getTime(), QWQuoteBase.getKlinePeroid(mStock, mPeroid),
                        100, mHandler, null);
            }
        }
    }

    // ---- 行情数据的附属显示 --------------------------------------------------------------------------

    /** 美股闭市：闭市行情条显示收盘价与涨跌 */
    final void setUsStockCloseMarketData(Realtime realtime) {
        RealtimeViewModel model = new RealtimeViewModel();
        model.setRealtime(realtime);
        TextView text = (TextView) findViewById(R.id.closemarket_for_ustv);
        // A zero close price falls back to the latest price. Change and percent come from a
        // separate RealtimeViewModel wrapping the same realtime.
        text.setText("已收盘  " + QWFormatUtils.formatPrice(mStock, realtime.getClosePrice() != 0 ? realtime.getClosePrice()
                : realtime.getNewPrice()) + "  " + model.getPriceChange() + "  " + model.getPriceChangePercent());
    }

    /** 指数的领涨股 */
    final void showIndexLeadStocks() {
        ArrayList<RealtimeViewModel> models = new ArrayList<RealtimeViewModel>();
        // Needs mStockRealtime to be set. Each rise leader gets its own view model, and a null or
        // empty list leaves the list view hidden.
        if (mStockRealtime.getRiseLeading() != null) {
            for (Realtime leader : mStockRealtime.getRiseLeading()) {
                RealtimeViewModel model = new RealtimeViewModel();
                model.setRealtime(leader);
                models.add(model);
            }
        }
        QiiQuoteIndexAdapter adapter = new QiiQuoteIndexAdapter(this);
        adapter.setRealtimeViewModels(models);
        mIndexLeadListView.setAdapter(adapter);
        mIndexLeadListView.setVisibility(models.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** 底部栏：指数显示涨跌家数，个股显示所在市场指数的点位与涨跌幅 */
    final void setBottomData(int[] riseFall) {
        // riseFall holds the rise count first and the fall count second.
        bottomText().setText("涨 " + riseFall[0] + "  跌 " + riseFall[1]);
    }

    final void setBottomData(double[] preCloseAndLast) {
        TextView text = bottomText();
        double pre = preCloseAndLast[0], last = preCloseAndLast[1];
        // Example: pre 3000 and last 3030 give 3030.00  +1.00%, coloured by last against pre; a
        // zero pre shows +0.00%. Locale.US keeps the decimal point.
        text.setText((QWQuoteBase.isSSStock(mStock) ? "上证 " : "深证 ") + String.format(Locale.US, "%.2f  %+.2f%%", last,
                pre == 0 ? 0 : (last - pre) / pre * 100));
        text.setTextColor(QWColorUtils.getColor(last, pre));
    }

    private TextView bottomText() {
        return (TextView) mBottomBarView.findViewById(R.id.hlsdg_StockDetailsBottmMenu_Custom);
    }

    // ---- 一档 / Level-2 ---------------------------------------------------------------------------

    /** 一档：分时图右侧的五档与分笔，去掉十档区 */
    final void doLevel1() {
        if (mLevel2View != null) {
            // Removes the ten-level widget, so only the five-level book remains.
            mLevelDateWidget.removeView(mLevel2View);
            mLevel2View = null;
        }
        mLevelChangeBtn.setBackgroundResource(R.drawable.hlsdg_qii_level2_ten_imgbtn);
        mLevelTitleBuy.setText(R.string.hlsdg_qii_level2_five_title_buy);
        mLevelTitleSell.setText(R.string.hlsdg_qii_level2_five_title_sell);
        // mLevel1View also gates tick loading in onRefresh; it is null for simple markets, whose
        // level area is hidden.
        mLevel1View = isSimpleTrend() ? null : mTrendView;
        findViewById(R.id.qii_widget_level_main).setVisibility(mLevel1View == null ? View.GONE : View.VISIBLE);
        if (mTrendView != null) {
            mTrendView.getBidOfferList().setVisibility(View.VISIBLE);
        }
    }

    /** 有 Level-2 权限：十档区代替分时图右侧的五档 */
    final void subscribeforlevel2(Stock stock) {
        // Shows the level area and hides the chart's own bid/offer list.
        findViewById(R.id.qii_widget_level_main).setVisibility(View.VISIBLE);
        if (mTrendView != null) {
            mTrendView.getBidOfferList().setVisibility(View.GONE);
        }
    }

    /** 十档区显示登录、检查中或未开通的提示，已登录时查权限（有权限时由 Level2CheckReceiver 订阅） */
    final void doCheckLevel2Auth() {
        // The Level-2 widget is created once and reused until doLevel1 removes it.
        if (mLevel2View == null) {
            mLevel2View = new QiiLevel2Widget(this);
            mLevelDateWidget.addView(mLevel2View);
            mLevel2View.setInterface(mLevel2Interface);
        }
        findViewById(R.id.qii_widget_level_main).setVisibility(View.VISIBLE);
        mLevelStatus = QuoteUtils.checkLevelLogin(this);
        mLevel2View.changeLevel2WidgetShow(mLevelStatus, "");
        // A status of 1 skips the authorisation call.
        if (mLevelStatus != 1) {
            QuoteUtils.level2UserAuth(this, mLevel2View, mStock);
        }
    }

    // ---- 资讯 ----------------------------------------------------------------------------------

    /** 请求当前类型（新闻、公告、研报）的前 5 条资讯 */
    private void sendInfoRequest() {
        // Notices use their own path. News and research reports share the news path and differ
        // only by function_id in getRequestHashmapParam_Info.
        String url = mCurrentInfoType == InfoType.Notice ? QuoteUtils.QII_INFO_PATH_V3 + "/notices" : QuoteUtils.QII_INFO_PATH_NEWS;
        new InfomationRequestTask(this, this).execute(this, "getInfomation", 1, 5, url);
    }

    @Override
    public HashMap<String, Object> getRequestHashmapParam_Info() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page_no", 1);
        params.put("page_count", 5);
        // Notices are queried by symbols; news and reports are queried by prod_code with a
        // function id, a content filter and start id 0.
        if (mCurrentInfoType == InfoType.Notice) {
            params.put("symbols", QWQuoteBase.getDisplayCode(mStock));
        } else {
            params.put("function_id", mCurrentInfoType == InfoType.StudyReport ? "20103004" : "20103001");
            params.put("prod_code", QWQuoteBase.getDisplayCode(mStock));
            params.put("filter", "content");
            params.put("start_id", "0");
        }
        return params;
    }

    @Override
    public void parserInfoResponse(String result, boolean isGMUResult) {
        // The request parameters are rebuilt for the parser, and parse errors go to
        // mInfoErrorHandler.
        ArrayList<QiiInfoListDetails> infoList = StockInfoParser.parseNewsList(this, mInfoErrorHandler, mCurrentInfoType,
                result, getRequestHashmapParam_Info());
        // A new adapter replaces the old list each time, and the empty view appears when nothing
        // was parsed.
        NewsInfoAdapter adapter = new NewsInfoAdapter(this, this);
        for (int i = 0; infoList != null && i < infoList.size(); i++) {
            adapter.addItem(infoList.get(i).getTitle(), infoList.get(i).getDate(), infoList.get(i));
        }
        mInfoListView.setAdapter(adapter);
        mInfoEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    final void parserInfoError(String errorInfo) {
        // An empty adapter clears the old items, so the error text is not shown beside stale news.
        mInfoListView.setAdapter(new NewsInfoAdapter(this, this));
        mInfoEmptyView.setText(errorInfo);
        mInfoEmptyView.setVisibility(View.VISIBLE);
    }

    // ---- F10 -----------------------------------------------------------------------------------

    /** F10 区：页签条与正文 */
    final void showStockInfoWidget() {
        mScrollNavigateView = (QwScrollNavigateView) findViewById(R.id.StockNavigageView);
        mScrollNavigateView.setVisibility(View.VISIBLE);
        mDetailDiv3 = findViewById(R.id.quote_detail_div3);
    }

    /** 点中 F10 页签（或页签建好后的第一个）：取该篇正文 */
    final void performFirstClick(String headerType) {
        try {
            // A missing or non-numeric filepk throws NumberFormatException, which is logged, and
            // then no F10 text is requested.
            mDataCenter.loadF10StockInfo(mStock, mHandler, Long.parseLong(headerType));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    final void parserUSStockCompanyInfo(JSONObject companyInfo) {
        showFinanceInfo(mDataCenter.parserUSStockCompanyInfo(mStock, companyInfo));
    }

    final void parserUSStockFinance(JSONObject stockFinanceInfo) {
        ArrayList<HashMap<String, String>> reports = mDataCenter.parserUSStockCompanyFinace(mStock, stockFinanceInfo);
        // Only the first report returned is shown.
        if (reports != null && !reports.isEmpty()) {
            showFinanceInfo(reports.get(0));
        }
    }

    final void parserFurtureInfo(JSONObject futureList) {
        LinkedHashMap<String, String> rows = new LinkedHashMap<String, String>();
        JSONObject data = futureList.optJSONObject("data");
        // Copies every key of the data object as a row; a missing data object yields an empty map,
        // which still makes the list visible.
        for (Iterator<String> it = data == null ? null : data.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            rows.put(key, data.optString(key));
        }
        showFinanceInfo(rows);
    }

    /** 美股公司资料、财务与期货合约：名称与数值的列表，后到的接在前面的后面 */
    private void showFinanceInfo(HashMap<String, String> rows) {
        if (rows != null) {
            // Later data is merged into the same LinkedHashMap: new names go to the end, and a
            // repeated name keeps its place but takes the new value.
            mFinanceInfoRows.putAll(rows);
            mUsStockInfoListView.setAdapter(new FinanceInfoAdapter(this, mFinanceInfoRows,
                    mFinanceInfoRows.keySet().toArray(new String[0])));
            mUsStockInfoListView.setVisibility(View.VISIBLE);
        }
    }

    // ---- 趋势信号（狗） -----------------------------------------------------------------------------

    final void doPostIndex(String url) {
        doPost(url);
    }

    /**
     * 同步请求形态/指标的历史（后台线程）：用户、股票与所选信号，应答 data 中的 buy_cnt、percentwin
     */
    final void doPost(String url) {
        // Sends a blocking request, so this must be called off the main thread.
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
        params.add(new BasicNameValuePair("stock_code", mStock.getStockCode()));
        params.add(new BasicNameValuePair("pattern", sharedPreferences.getString("selected", "")));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            // A reply without a data object, or any exception, leaves buy_cnt and percentwin as
            // they were.
            JSONObject data = new JSONObject(EntityUtils.toString(httpResponse.getEntity())).optJSONObject("data");
            if (data != null) {
                buy_cnt = data.optString("buy_cnt");
                percentwin = (float) data.optDouble("percentwin", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- 左右切换 ------------------------------------------------------------------------------

    private int indexInStockList() {
        // Uses indexOf, so the result depends on Stock equality; it is -1 when the stock is not in
        // the shared list.
        return ApplicationTool.getInstance().getStockLists().indexOf(mStock);
    }

    /** 所在列表中的上一只（第一只的上一只是最后一只）；不在列表中时为本股 */
    final Stock getPrevStock() {
        ArrayList<Stock> list = ApplicationTool.getInstance().getStockLists();
        int index = indexInStockList();
        // Example: index 0 in a list of 5 gives (0 + 5 - 1) % 5 = 4, the last stock. A found index
        // means the list is not empty, so the modulo never divides by zero.
        return index < 0 ? mStock : list.get((index + list.size() - 1) % list.size());
    }

    final Stock getNextStock() {
        ArrayList<Stock> list = ApplicationTool.getInstance().getStockLists();
        int index = indexInStockList();
        // Index 4 in a list of 5 wraps around to 0.
        return index < 0 ? mStock : list.get((index + 1) % list.size());
    }

    /** 打开另一只股票的详情页并关闭本页；打开中的再次滑动不处理 */
    final boolean startActivity(Stock stock) {
        // Returns false and does nothing while mActivityOpenning is set.
        if (mActivityOpenning) {
            return false;
        }
        mActivityOpenning = true;
        StockPageManager.openStockPage(this, stock, null);
        // The reset is posted before finish, so the flag clears one second later.
        mChartContainer.postDelayed(new ActivityOpenResetRunnable(this), 1000);
        finish();
        return true;
    }
}
