/*
 * Shows a stock's charts on a landscape screen, one at a time, inside a single container.
 * onInitPage reads the stock and configuration from the launching intent and builds the tab bar
 * from the "quoteChart" entry whose markets match the stock's code type. It then picks the first
 * tab from the K-line period passed in, or else from the mode saved in AppConfig, and clicks that
 * button. Each tab click hides the current chart, creates the requested view the first time it is
 * needed, starts the data-center loads for it, and saves the choice back to AppConfig for the
 * portrait page. While the activity is resumed, QWTimer calls onTimer, which reloads realtime and
 * tick data and whichever chart is visible.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.HttpPostManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.widget.GMUBaseActivity;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QWStockInfoLandscapeWidget;
import com.wellebex.quotewidget.widget.Qii5DayTrendLandscapeWidget;
import com.wellebex.quotewidget.widget.QiiButtonGroupHasBG;
import com.wellebex.quotewidget.widget.QiiFocusInfoWidget;
import com.wellebex.quotewidget.widget.QiiFundNetWorthWidget;
import com.wellebex.quotewidget.widget.QiiKlineLandscapeWidget;
import com.wellebex.quotewidget.widget.QiiLevel2LandscapeWidget;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;
import com.wellebex.quotewidget.widget.QiiTrendLandscapeWidget;
import com.wellebex.quotewidget.widget.Qw5DayTrendViewTouchable;
import com.wellebex.quotewidget.widget.QwFundNetWorthTouchableView;
import com.wellebex.quotewidget.widget.QwKlineView;
import com.wellebex.quotewidget.widget.QwTrendViewTouchable;
import com.wellebex.stockdetailgmu.activity.QiiQuoteStockActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives QWTimer ticks for periodic refresh, and K-line events that show focus details, change
 * the price mode, or ask for older bars when the user scrolls left.
 */
public class QiiQuoteStockLandscapeActivity extends GMUBaseActivity implements QWTimer.ITimerCallback,
        QwKlineView.IKlineEvent {
    private boolean isLogin = true;
    //是否配置了自定义Tab栏样式(背景/文字)
    private Boolean isUseCustomTabMenuStyle = false;
    //是否配置了自定义Tab文字颜色
    private Boolean isUseCustomTabMenuColor = false;
    //自定义Tab文字颜色值
    private String customTabMenuColorValue = "#000000";
    /**
     * Fill color of the rounded selected-tab drawable. It stays at the default until
     * tabViewSelectedLineColor is configured, and showStockQuoteChartValue and handleMinutesKLine
     * apply it again outside underline mode.
     */
    private String customTabSelectedLineColorValue = "#000000";
    /**
     * 按钮点击事件
     */
    protected View.OnClickListener mOnClickListener = new BackButtonClickListener(this);

    /**
     * Stock taken from the intent extra "stock_key". It is passed to every data-center request.
     * loadKlineData and loadFundNetWorthData do nothing when it is null.
     */
    Stock mStock;
    /**
     * onTimer refreshes nothing while this is null, so periodic reloads wait until a realtime
     * value has been stored here.
     */
    protected Realtime mStockRealtime;

    /**
     * Obtained in onInitPage before the first load. Every load method below dereferences it, so
     * none of them may run earlier.
     */
    private IDataCenter mDataCenter;
    /**
     * Holds every chart view. Each view is added once, when first needed, and later only shown or
     * hidden, so mCurrentContentView is the only one meant to be visible.
     */
    private FrameLayout mChartContainer;

    Qw5DayTrendViewTouchable m5DayTrendView;
    TrendViewModel m5DayTrendViewModel;

    QiiButtonGroupHasBG mQuoteBar;
    QWStockInfoLandscapeWidget mRealtimeWidget;
    QiiFocusInfoWidget mFocusInfoWiddget;
    private ImageView mBackButtonImage;

    QwTrendViewTouchable mTrendView;
    TrendViewModel mTrendViewModel;
    private Qii5DayTrendLandscapeWidget m5DayTrendWidget;
    QiiKlineLandscapeWidget mKlineView;
    KlineViewModel mKlineViewModel;
    /**
     * Set to 1.0 in onInitPage and passed unchanged to the shared focus-info formatter in onFocus.
     */
    float mHand;
    /**
     * Cleared in onResume and set in onPause, so it is true exactly while the activity is paused.
     */
    protected boolean mStopRefreshing;
    /**
     * Stops onLeftDataChanged from sending another older-bars request once it has set this flag.
     */
    boolean mIsKlineDataLoading;
    /**
     * Chart currently in the container. hideCurrentContentView and showCurrentContentView act on
     * it, and every show method reassigns it between those two calls.
     */
    View mCurrentContentView;
    /**
     * Period sent with each K-line request, converted per market by QWQuoteBase.getKlinePeroid
     * from the button's period. The refresh tag also includes it.
     */
    int mPeroid;
    /**
     * Raw period from the intent extra "kline_period_type". The default of -1 lies outside the
     * K-line range, so the saved mode decides the first tab instead.
     */
    private int peroid;
    /**
     * Style object of the intent's GmuConfig. It stays null when no config was passed, and then
     * applyStyleConfig does nothing.
     */
    JSONObject mGmuStyleConfig;

    QiiLevel2Widget mLevel2View;
    /**
     * Page configuration from the intent. Its JSON supplies "quoteChart", and getIntentData calls
     * getConfig on it whenever extras exist.
     */
    GmuConfig config;
    /**
     * Application-wide configuration. Its "localTimeZone" key decides the time display on US-stock
     * charts.
     */
    GmuConfig mainGmuConfig;
    /**
     * Array from the config's "quoteChart". Each entry carries "markets" and "chart" arrays and
     * may also carry "extraTitle" and "extraChart".
     */
    private JSONArray mGumQuoteChartArray;

    Context mContext;
    public static String getGMUName() {
        return "stock_detail";
    }

    /**
     * 把日期从一个时区换算到另一个时区后格式化（与竖屏页面共用）
     */
    public String dateTransformBetweenTimeZone(Date date, DateFormat formatter, TimeZone fromTimeZone, TimeZone toTimeZone) {
        // Delegates to the portrait activity's static helper, so both screens convert dates the
        // same way.
        return QiiQuoteStockActivity.dateTransformBetweenTimeZone(date, formatter, fromTimeZone, toTimeZone);
    }


    /**
     * level2图表单独请求处理
     */
    private boolean haveLevel2 = false;
    /**
     * Level-2 status from the intent. doLevel2 asks QuoteUtils.checkLevelLogin for a value only
     * while it is 0, and values 1, 2 and 3 each pick a widget display.
     */
    int mCurrentLevel2Status = 0;
    /**
     * When true, doLevel2 shows level-2 data directly and skips the status-based display.
     */
    boolean mContinueUse = false;
    /**
     * level2数据回调监听
     */
    private QiiLevel2Widget.ILevel2Widget mLevel2Func = new Level2WidgetListener(this);


    /**
     * The "gmu" preferences. Several methods fetch them again before use. They hold "showdog",
     * "dates", "klinecount" and the moving-average lengths "kline_1" to "kline_6".
     */
    SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    FundNetWorthViewModel mFundNetWorthViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Opened here so showKline and loadKlineData can read stored K-line settings.
        sharedPreferences = getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
    }

    /**
     * Left empty on purpose: onInitPage calls setContentView itself.
     */
    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
    }

    /**
     * Reads tab styling from mGmuStyleConfig. It dereferences mQuoteBar, so it must run after the
     * bar has been found. With tabMenuStyle "underline" it only sets flags and the text color, and
     * the tab bar draws its own underline style. With any other tabMenuStyle, or none at all, a
     * configured tabViewSelectedLineColor becomes a rounded selected-tab background with a 14dp
     * corner radius. Example: tabMenuStyle "underline" with tabViewSelectedTextColor "#ff0000"
     * sets both flags and stores "#ff0000", and no drawable is built.
     */
    protected void applyStyleConfig() {
        if(mGmuStyleConfig != null) {
            if(mGmuStyleConfig.has("tabMenuStyle")) {
                try {
                    String tabMenuStyleValue = mGmuStyleConfig.getString("tabMenuStyle");
                    //当tabMenuStyle值为underline时，会显示特有的下划线样式（Button点击样式/自定义字体颜色等），不走框架，这里需要一些标记变量
                    if (tabMenuStyleValue.equals("underline")) {
                        isUseCustomTabMenuStyle = true;

                        //字段tabViewSelectedTextColor只在tabMenuStyle = underline时生效，指Tab字体/下划线颜色
                        if (mGmuStyleConfig.has("tabViewSelectedTextColor")) {
                            isUseCustomTabMenuColor = true;
                            customTabMenuColorValue = mGmuStyleConfig.getString("tabViewSelectedTextColor");
                        }
                    } else {
                        // Any style other than underline falls back to the rounded-background
                        // handling that is also used when tabMenuStyle is absent.
                        if(mGmuStyleConfig.has("tabViewSelectedLineColor")) {
                            isUseCustomTabMenuColor = true;
                            customTabSelectedLineColorValue = mGmuStyleConfig.getString("tabViewSelectedLineColor");
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(GmuUtils.dip2px(this, 14));
                            // Color.parseColor throws IllegalArgumentException for a malformed
                            // string. The JSONException handler below does not catch that.
                            gd.setColor(Color.parseColor(customTabSelectedLineColorValue));
                            mQuoteBar.setGradientDrawable(gd);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    if(mGmuStyleConfig.has("tabViewSelectedLineColor")) {
                        isUseCustomTabMenuColor = true;
                        customTabSelectedLineColorValue = mGmuStyleConfig.getString("tabViewSelectedLineColor");
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(GmuUtils.dip2px(this, 14));
                        gd.setColor(Color.parseColor(customTabSelectedLineColorValue));
                        mQuoteBar.setGradientDrawable(gd);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }


    /** 进入初始化方法  **/
    @Override
    public void onInitPage() {
        // The order of steps matters. The intent has to be read before mStock or the style is
        // used. The tab bar has to be found before styling and before buttons are added. All
        // buttons have to exist before the initial performClick searches the bar for one.
        mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();
        setContentView(R.layout.hlsdlg_activity_qii_stock_landscape);
        getIntentData();

        mQuoteBar = (QiiButtonGroupHasBG) findViewById(R.id.qii_quote_bar);
        applyStyleConfig();

        LinearLayout rlMain = (LinearLayout) this.findViewById(R.id.StockDetailLandscapeMainBg);

        // The K-line model is built with the stock from the intent, which is why getIntentData
        // runs first.
        mKlineViewModel = new KlineViewModel(mStock);
        mTrendViewModel = new TrendViewModel();

        mRealtimeWidget = (QWStockInfoLandscapeWidget) findViewById(R.id.realtime_widget);
        // These four labels fix which realtime fields the header widget shows.
        String[] info = {"成交量", "成交额", "换手率", "昨收"};
        mRealtimeWidget.setDisplayProperty(info);

        mChartContainer = (FrameLayout) findViewById(R.id.quote_widget);
        // Container taps go to the same listener as the tab buttons and the back button.
        mChartContainer.setOnClickListener(mOnClickListener);

        // This flag was set by applyStyleConfig, so the bar switches to its custom style before
        // any button is added.
        if(isUseCustomTabMenuStyle)
            mQuoteBar.setCustomTabMenuStyleEffective(true);
        mQuoteBar.setOnButtonClick(mOnClickListener);

        // Adds the configured tab buttons. The initial selection below depends on this having run.
        stockQuoteChartInit();

        mFocusInfoWiddget = (QiiFocusInfoWidget) findViewById(R.id.qii_quote_focus_info);

        mBackButtonImage = (ImageView) findViewById(R.id.landscape_back_button_image);
        mBackButtonImage.setOnClickListener(mOnClickListener);
        mHand =(float) 1.0;
        mDataCenter = DataCenterFactory.getDataCenter(this);

        // These loads start no matter which tab ends up selected, so the header and tick data
        // appear at once.
        loadRealtime();
        loadTrendData();
        loadDealDetail();
        String savedType = AppConfig.getConfig("trendOrKMode");
        int buttonId = R.id.hlsdlg_qii_bar_trend_button;
        // A period in the K-line range opens the matching minute, day, week or month tab. The
        // lookup indexes by peroid - 1, so it relies on the constants from PEROID_1MIN to
        // PEROID_MONTH being 1 through 8, in the order of this array.
        if (peroid >= QWQuoteBase.KLinePeroid.PEROID_1MIN && peroid <= QWQuoteBase.KLinePeroid.PEROID_MONTH) {
            // The portrait page shows a K-line: the period it passed picks the tab.
            buttonId = new int[]{R.id.hlsdlg_qii_bar_kline_period_minute_1_button, R.id.hlsdlg_qii_bar_kline_period_minute_5_button,
                    R.id.hlsdlg_qii_bar_kline_period_minute_15_button, R.id.hlsdlg_qii_bar_kline_period_minute_30_button,
                    R.id.hlsdlg_qii_bar_kline_period_minute_60_button, R.id.hlsdlg_qii_bar_kline_period_day_button,
                    R.id.hlsdlg_qii_bar_kline_period_week_button, R.id.hlsdlg_qii_bar_kline_period_month_button}[peroid - 1];
        } else if (!TextUtils.isEmpty(savedType)) {
            if (savedType.equals("day")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_day_button;
            } else if (savedType.equals("week")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_week_button;
            } else if (savedType.equals("month")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_month_button;
            } else if (savedType.equals("trend")) {
                buttonId = R.id.hlsdlg_qii_bar_trend_button;
            } else if (savedType.equals("5daytrend")) {
                buttonId = R.id.hlsdlg_qii_bar_5daytrend_button;
            }  else if (savedType.equals("trend1")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_minute_1_button;
            } else if (savedType.equals("trend5")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_minute_5_button;
            } else if (savedType.equals("trend15")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_minute_15_button;
            } else if (savedType.equals("trend30")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_minute_30_button;
            } else if (savedType.equals("trend60")) {
                buttonId = R.id.hlsdlg_qii_bar_kline_period_minute_60_button;
            } else if (savedType.equals("netvalue")) {
                buttonId = R.id.hlsdlg_qii_bar_fund_net_worth_button;
            }
        }
        // The chosen button may not exist if the market's config left that tab out. In that case
        // the first tab is selected. A click goes through onViewClick, which loads the chart and
        // saves the mode again.
        View view = mQuoteBar.findViewById(buttonId);
        if (view != null) {
            view.performClick();
        } else {
            mQuoteBar.selectTabItem(0);
        }
        // getGmuStyleColorValue returns Integer.MIN_VALUE when a color is not configured, and the
        // checks below treat that as "keep the default".
        int bgColor = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "backgroundColor");
        int bgTabColor= GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "tabViewBackgroundColor");
        if(bgColor != Integer.MIN_VALUE) {
            rlMain.setBackgroundColor(bgColor);
            mFocusInfoWiddget.setBackgroundColor(bgColor);
        }
        if(bgTabColor != Integer.MIN_VALUE) {
            mQuoteBar.setBackgroundColor(bgTabColor);
        }else{
            // Without a configured tab background the bar is forced to white instead of keeping
            // its layout background.
            mQuoteBar.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Copies everything this screen needs from the intent extras. Without extras every field keeps
     * its default, and mStock stays null.
     */
    private void getIntentData(){
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mStock = (Stock) bundle.get("stock_key");
            this.config = (GmuConfig) bundle.get("bundle_key_gmu_config");
            if (this.config != null) {
                mGmuStyleConfig = this.config.getStyle();
            }

            // The default -1 falls outside the period range that onInitPage checks.
            peroid = bundle.getInt("kline_period_type", -1);

            // getBoolean and getInt return false and 0 for missing keys. A missing status
            // therefore makes doLevel2 query the login state.
            haveLevel2 = bundle.getBoolean("level2_config");
            mCurrentLevel2Status = bundle.getInt("level2_process_status");
            mContinueUse = bundle.getBoolean("level2_continue_use");

            // The config is dereferenced here without a null check, so any intent with extras must
            // carry "bundle_key_gmu_config".
            JSONObject config = this.config.getConfig();
            if (config != null && config.has("quoteChart")) {
                try {
                    mGumQuoteChartArray = config.getJSONArray("quoteChart");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds one tab for each name in the entry's "chart" array, in array order. The minute K-line
     * tabs from "extraChart" come after them. getJSONArray throws when "chart" is missing, and the
     * cast throws for a non-string element. Both exceptions reach stockQuoteChartInit's handler.
     */
    private void filter(JSONObject itemObj) throws JSONException {
        JSONArray arr = itemObj.getJSONArray("chart");
        if (arr != null) {
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                String text = (String) arr.get(i);
                showStockQuoteChartValue(text);
            }
        }

        // Both keys must be present. An entry with only one of them gets no minute tabs.
        if (itemObj.has("extraTitle") && itemObj.has("extraChart")) {
            String extraTitle = itemObj.getString("extraTitle");
            JSONArray extraChart = itemObj.getJSONArray("extraChart");
            handleMinutesKLine(extraTitle, extraChart);
        }
    }

    /**
     * Tests whether any listed market matches the stock's code type. Market names are upper-cased
     * first. In exact mode a code type with three or more dot parts is cut to its first two parts
     * and compared ignoring case: for "A.B.C", the market "a.b" becomes "A.B" and matches. In
     * prefix mode the full code type only has to start with the upper-cased market: "A.B.C"
     * matches market "a", but a lower-case code type "a.b" would not match it. A null array gives
     * false.
     */
    private boolean checkQuoteMarketExist(JSONArray marketsObj, boolean useLevel2) throws JSONException {
        if (marketsObj != null) {
            int length = marketsObj.length();
            String codetype = mStock.getCodeType();
            for (int j = 0; j < length; j++) {
                String market = (String) marketsObj.get(j);
                market = market.toUpperCase();
                if (useLevel2) {
                    // The cut is stored back in codetype, so later iterations compare against the
                    // shortened value. Cutting again changes nothing.
                    String[] marketSplit = codetype.split("\\.");
                    if (marketSplit.length >= 3) {
                        codetype = marketSplit[0] + "." + marketSplit[1];
                    }
                    if (!TextUtils.isEmpty(market) && codetype.equalsIgnoreCase(market)) {
                        return true;
                    }
                } else {
                    if (!TextUtils.isEmpty(market) && codetype.startsWith(market)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the first "quoteChart" entry whose markets match exactly. Only if none does, it picks
     * the first entry that matches by prefix. Exact entries therefore win over broader prefix
     * entries anywhere in the array. Example: entries [markets ["A"], markets ["A.B"]] with code
     * type "A.B.C" select the second entry in the first pass. With no array, or no match, the
     * default trend and 5-day tabs are added.
     */
    private void stockQuoteChartInit() {
        boolean done = false;
        if (mGumQuoteChartArray != null) {
            int size = mGumQuoteChartArray.length();
            // 读取配置出错时不再继续匹配
            boolean failed = false;
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject itemObj = (JSONObject) mGumQuoteChartArray.get(i);
                    JSONArray marketsObj = itemObj.getJSONArray("markets");
                    if (checkQuoteMarketExist(marketsObj, true)) {
                        // 匹配到的市场即使设置图表出错也视为已处理
                        done = true;
                        filter(itemObj);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    break;
                }
            }

            // An exception in the first pass skips the prefix pass. Because done stays false, the
            // default tabs are added below.
            if (!done && !failed) {
                for (int i = 0; i < size; i++) {
                    try {
                        JSONObject itemObj = (JSONObject) mGumQuoteChartArray.get(i);
                        JSONArray marketsObj = itemObj.getJSONArray("markets");
                        if (checkQuoteMarketExist(marketsObj, false)) {
                            done = true;
                            filter(itemObj);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception here ends the search. The default tabs are still added
                        // unless a match was already recorded.
                        break;
                    }
                }
            }

            if (!done) {
                showStockQuoteChartValue("");
            }
        } else {
            showStockQuoteChartValue("");
        }
    }

    @Override
    protected void onResume() {
        // The timer is registered only while the activity is in the foreground, so onTimer runs
        // only then.
        super.onResume();
        QWTimer.getInstance().register(this);
        mStopRefreshing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStopRefreshing = true;
        QWTimer.getInstance().remove(this);

        if (mKlineView != null) {
            // Saves the chosen indicator so showKline can restore it when the K-line widget is
            // next created.
            AppConfig.setConfig("kline_technical_indicator_type", mKlineView.getTechnicalIndicatorType().toString());
        }
    }

    /**
     * Handles a tab-bar button. Each branch shows its chart, saves the selection with
     * setReturnQiiQuoteStocckActivityParams for the portrait page, then sends analytics events.
     * Analytics failures are caught so they cannot stop the switch. Ids that match no branch only
     * send the first analytics event.
     */
    protected void onViewClick(View v) {
        int vid = v.getId();

        if (InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().sendEvent("stock_landscape_switch_chart",null);
        }

        // Preferences and editor are fetched fresh on every click, and commit writes synchronously
        // before the chart switches.
        sharedPreferences = getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        if (R.id.hlsdlg_qii_bar_kline_period_day_button == vid) {
            // Only the day tab stores "show". The week and minute tabs store "notshow", and the
            // month, trend, 5-day, net-worth and level-2 tabs leave the value as it is.
            editor.putString("showdog","show");
            editor.commit();
            showKline(QWQuoteBase.KLinePeroid.PEROID_DAY);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_DAY, vid,mContinueUse);
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
            }
            try {
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "日K");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_kline_period_week_button == vid) {
            editor.putString("showdog","notshow");
            editor.commit();
            showKline(QWQuoteBase.KLinePeroid.PEROID_WEEK);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_WEEK, vid,mContinueUse);
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
            }
            try {
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "周K");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_kline_period_month_button == vid) {
            showKline(QWQuoteBase.KLinePeroid.PEROID_MONTH);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_MONTH, vid,mContinueUse);
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
            }
            try {
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "月K");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_kline_period_minute_1_button == vid) {
            editor.putString("showdog","notshow");
            editor.commit();
            showKline(QWQuoteBase.KLinePeroid.PEROID_1MIN);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_1MIN, R.id.hlsdlg_qii_bar_kline_period_minute_1_button,mContinueUse);
            try {
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
                }
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "1分");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_kline_period_minute_5_button == vid) {
            editor.putString("showdog","notshow");
            editor.commit();
            showKline(QWQuoteBase.KLinePeroid.PEROID_5MIN);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_5MIN,R.id.hlsdlg_qii_bar_kline_period_minute_5_button,mContinueUse);
            try {
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
                }
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "5分");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_kline_period_minute_15_button == vid) {
            editor.putString("showdog","notshow");
            editor.commit();
            showKline(QWQuoteBase.KLinePeroid.PEROID_15MIN);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_15MIN,R.id.hlsdlg_qii_bar_kline_period_minute_15_button,mContinueUse);
            try {
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
                }
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "15分");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_kline_period_minute_30_button == vid) {
            editor.putString("showdog","notshow");
            editor.commit();
            showKline(QWQuoteBase.KLinePeroid.PEROID_30MIN);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_30MIN,R.id.hlsdlg_qii_bar_kline_period_minute_30_button,mContinueUse);
            try {
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
                }
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "30分");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_kline_period_minute_60_button == vid) {
            editor.putString("showdog","notshow");
            editor.commit();
            showKline(QWQuoteBase.KLinePeroid.PEROID_60MIN);
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_60MIN,R.id.hlsdlg_qii_bar_kline_period_minute_60_button,mContinueUse);
            try {
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
                }
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "60分");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_trend_button == vid) {
            // The trend tabs pass -1 as the period, which is outside the K-line range.
            showTrend();
            setReturnQiiQuoteStocckActivityParams(true, -1,  vid,mContinueUse);
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
            }
            try {
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "分时");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_5daytrend_button == vid) {
            show5DayTrend();
            setReturnQiiQuoteStocckActivityParams(true, -1,  vid,mContinueUse);
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().sendEvent("stock_detail_switch_chart",null);
            }
            try {
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "5日");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.hlsdlg_qii_bar_fund_net_worth_button == vid) {
            showFundNetWorthTouchableView();
            setReturnQiiQuoteStocckActivityParams(true, -1,  vid,mContinueUse);
            try {
                BuryingPointTool.getInstance().appEventBuryingPoint(this, "净值");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(R.id.hlsdlg_qii_bar_level2_button == vid){
            doLevel2();
            // Level 2 is saved with PEROID_LEVEL2. Its button has no case of its own in the mode
            // mapping, so the saved mode becomes "trend".
            setReturnQiiQuoteStocckActivityParams(true, QWQuoteBase.KLinePeroid.PEROID_LEVEL2,  vid,mContinueUse);
        }
    }

    /**
     * 记录横屏当前选中的图表，供返回竖屏时使用
     */
    public void setReturnQiiQuoteStocckActivityParams(Boolean isFromLandScape, int peroidFromLandScape, int buttonId, boolean continueUse) {
        AppConfig.setConfig("isFromLandScape", "" + isFromLandScape);
        AppConfig.setConfig("mPeroidFromLandScape", "" + peroidFromLandScape);
        if (buttonId == R.id.hlsdlg_qii_bar_kline_period_day_button) {
            AppConfig.setConfig("trendOrKMode", "day");
        } else if (buttonId == R.id.hlsdlg_qii_bar_kline_period_week_button) {
            AppConfig.setConfig("trendOrKMode", "week");
        } else if (buttonId == R.id.hlsdlg_qii_bar_kline_period_month_button) {
            AppConfig.setConfig("trendOrKMode", "month");
        } else if (buttonId == R.id.hlsdlg_qii_bar_kline_period_minute_1_button) {
            AppConfig.setConfig("trendOrKMode", "trend1");
        } else if (buttonId == R.id.hlsdlg_qii_bar_kline_period_minute_5_button) {
            AppConfig.setConfig("trendOrKMode", "trend5");
        } else if (buttonId == R.id.hlsdlg_qii_bar_kline_period_minute_15_button) {
            AppConfig.setConfig("trendOrKMode", "trend15");
        } else if (buttonId == R.id.hlsdlg_qii_bar_kline_period_minute_30_button) {
            AppConfig.setConfig("trendOrKMode", "trend30");
        } else if (buttonId == R.id.hlsdlg_qii_bar_kline_period_minute_60_button) {
            AppConfig.setConfig("trendOrKMode", "trend60");
        } else if (buttonId == R.id.hlsdlg_qii_bar_5daytrend_button) {
            AppConfig.setConfig("trendOrKMode", "5daytrend");
        } else if (buttonId == R.id.hlsdlg_qii_bar_fund_net_worth_button) {
            AppConfig.setConfig("trendOrKMode", "netvalue");
        } else {
            AppConfig.setConfig("trendOrKMode", "trend");
        }
    }

    /**
     * Adds the tab for one configured chart name. An empty name adds both the trend and 5-day
     * tabs, and any other name adds at most one. Names are matched ignoring case, except "LEVEL2",
     * which must match exactly and also needs haveLevel2. Unknown names add nothing. Outside
     * underline mode with a custom color, each call rebuilds the selected background from
     * customTabSelectedLineColorValue.
     */
    private void showStockQuoteChartValue(String quoteTabNameValue) {
        int cur_normal_trend_textcolor = 0;
        int cur_highlight_trend_textcolor = 0;

        cur_normal_trend_textcolor= Color.parseColor("#666666");
        cur_highlight_trend_textcolor= Color.parseColor("#ffffff");

        if(isUseCustomTabMenuStyle && isUseCustomTabMenuColor)
            cur_highlight_trend_textcolor = Color.parseColor(customTabMenuColorValue);
        else {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(GmuUtils.dip2px(this,14));
            gd.setColor(Color.parseColor(customTabSelectedLineColorValue));
            mQuoteBar.setGradientDrawable(gd);
        }

        int titleStyle = R.style.hlsdlg_qii_quote_bar_nomal_value;
        // Color.parseColor gives Integer.MIN_VALUE only for "#80000000", because ARGB 0x80000000
        // is that int. That one color is replaced by "#e81f1f".
        if (cur_highlight_trend_textcolor == Integer.MIN_VALUE) {
            cur_highlight_trend_textcolor = Color.parseColor("#e81f1f");
        }
        if (TextUtils.isEmpty(quoteTabNameValue)) {
            mQuoteBar.addButton(R.string.hlsdlg_qii_trend, R.id.hlsdlg_qii_bar_trend_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
            mQuoteBar.addButton(R.string.hlsdlg_qii_5daytrend, R.id.hlsdlg_qii_bar_5daytrend_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
        } else{
            if ("TrendLine".equalsIgnoreCase(quoteTabNameValue)) {
                mQuoteBar.addButton(R.string.hlsdlg_qii_trend, R.id.hlsdlg_qii_bar_trend_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
            } else if ("TRENDLINE5DAY".equalsIgnoreCase(quoteTabNameValue)) {
                mQuoteBar.addButton(R.string.hlsdlg_qii_5daytrend, R.id.hlsdlg_qii_bar_5daytrend_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
            } else if("KLineDay".equalsIgnoreCase(quoteTabNameValue)) {
                mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_day, R.id.hlsdlg_qii_bar_kline_period_day_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
            } else if("KLineWeek".equalsIgnoreCase(quoteTabNameValue)) {
                mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_week, R.id.hlsdlg_qii_bar_kline_period_week_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
            } else if("KLineMonth".equalsIgnoreCase(quoteTabNameValue)) {
                mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_month, R.id.hlsdlg_qii_bar_kline_period_month_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
            } else if("NetValue".equalsIgnoreCase(quoteTabNameValue)) {
                /*
                 * set show fundnetvalue tab
                 */
                if (QWQuoteBase.isFund(mStock)) {
                    mQuoteBar.addButton(R.string.hlsdlg_qii_fund_net_worth, R.id.hlsdlg_qii_bar_fund_net_worth_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
                }
            } else if("LEVEL2".equals(quoteTabNameValue) && haveLevel2) {
                mQuoteBar.addButton(R.string.hlsdlg_qii_level_2, R.id.hlsdlg_qii_bar_level2_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
            }
        }

    }

    /**
     * Runs on each QWTimer tick while the activity is resumed. Realtime and tick data always
     * reload, and each chart reloads only while it is on screen. Nothing reloads until a realtime
     * value exists, or while its trade status is 5. The fund net-worth chart is not refreshed
     * here.
     */
    @Override
    public void onTimer() {
        if (mStockRealtime == null || mStockRealtime.getTradeStatus() == 5) {
            return;
        }
        loadRealtime();
        loadDealDetail();
        if (mKlineView != null && mKlineView.isShown()) {
            refreshKline();
        }

        // showTrend puts the intraday chart in mTrendWidget or in the plain mTrendView, whichever
        // it created for this stock.
        if ((mTrendWidget != null && mTrendWidget.isShown()) || (mTrendView != null && mTrendView.isShown())) {
            loadTrendData();
        }
        // isShown also requires every ancestor to be visible, so a chart that has been hidden
        // stops refreshing.
        if (m5DayTrendView != null && m5DayTrendView.isShown()) {
            load5DayTrendData();
        }
    }

    /**
     * Receives the results of every data-center load in this class except
     * replaceTodayTrendFor5DayTrend. Requests are told apart by the tag each load passes.
     */
    Handler mHandler = new Handler(new DataCenterMessageCallback(this));

    /**
     * Gets the intraday trend reloaded by replaceTodayTrendFor5DayTrend, kept apart from the
     * normal trend results.
     */
    protected Handler mReplaceTodayTrendFor5DayTrendHandler = new Handler(new FiveDayTrendMessageCallback(this));

    /**
     * Receives the fund net-value HTTP response whose request tag is "getFundNetWorth".
     */
    Handler mFundNetWorthHandler = new FundNetWorthHandler(this);

    /**
     * Requests the first page of 120 net values for the stock's display code. For code C the query
     * is QII_INFO_PATH_QUERY + "/fund_all_netvalue?en_prod_code=C&page_no=1&page_count=120". The
     * request goes through whatever activity PageManager reports as current.
     */
    private void loadFundNetWorthData() {
        if (mStock != null) {
            String stockCode = QWQuoteBase.getDisplayCode(mStock);
            String httpUrl = QuoteUtils.QII_INFO_PATH_QUERY + "/fund_all_netvalue?en_prod_code=" + stockCode + "&page_no=" + 1
                    + "&page_count=" + 120;
            HttpPostManager.sendAsyncPostRequest(PageManager.getInstance().getCurrentActivity(),
                    "getFundNetWorth", "", null, mFundNetWorthHandler, httpUrl);
        }
    }

    private void loadRealtime() {
        // The null tag lets the handler tell this result apart from the tagged tick and refresh
        // requests.
        mDataCenter.loadRealtime(mStock, mHandler, null);
    }

    /**
     * 加载 5 日线数据
     */
    private void load5DayTrendData() {
        int time = 0;
        if (m5DayTrendView != null) {

        }
        // The 5-day request always starts at time 0, and the result goes to the shared handler.
        mDataCenter.load5DayTrends(mStock, time, 0, mHandler, null);
    }

    final void loadTrendData() {
        // Uses the portrait page's shared trend loader, so both screens build the same request for
        // the trend model.
        QiiQuoteStockActivity.loadTrends(mDataCenter, mStock, mTrendViewModel, mHandler);
    }

    /**
     * 计算交易时段的总分钟数，时间格式为 HHmm（与竖屏页面共用）
     */
    final int computeTimes(TrendViewModel model) {
        return QiiQuoteStockActivity.computeTimes(model);
    }

    /**
     * Loads K-line data from the start, with date and time 0. The number of bars comes from the
     * shared klineCount helper reading the stored preferences. The null tag marks it as a full
     * load, not a refresh.
     */
    private void loadKlineData() {
        if (mStock != null) {
            mDataCenter.loadKline(mStock, 0, 0, mPeroid, QiiQuoteStockActivity.klineCount(sharedPreferences), mHandler, null);
        }
    }

    /**
     * Reloads recent bars starting from the second-to-last stored bar, so the last bar, which may
     * still be changing, is fetched again. Example: with 5 bars the index is 3. With 1 bar, 1 - 1
     * is not greater than 0, so index 0 is used. The tag is "refreshKline" followed by the period
     * number, which keeps these results apart from full loads.
     */
    public void refreshKline() {
        if (mKlineViewModel != null) {
            ArrayList<StockKline.Item> stockDatas = mKlineViewModel.getStockDatas();
            if (stockDatas != null && stockDatas.size() != 0) {
                StockKline.Item item = stockDatas.get(stockDatas.size() - 1 > 0 ? stockDatas.size() - 2 : stockDatas.size() - 1);
                mDataCenter.loadKline(mStock, item.getDate(), item.getTime(), mPeroid, 100, mHandler, "refreshKline" +
                        mPeroid, 2);
            }
        }
    }

    /**
     * Connects the landscape K-line widget back to this activity.
     */
    private QiiKlineLandscapeWidget.IKlineLandscapeWidget mIKlineViewInterface = new KlineModeProvider(this);


    private void loadDealDetail() {
        // Requests 50 ticks from offset 0, tagged "dealdetail" so the shared handler can route
        // them.
        mDataCenter.loadStockTick(mStock, 0, 50, mHandler, "dealdetail");
    }

    /**
     * 更新 5 日线
     */
    public void replaceTodayTrendFor5DayTrend() {
        // Same trend request as loadTrendData, but the result goes to the 5-day replacement
        // handler.
        QiiQuoteStockActivity.loadTrends(mDataCenter, mStock, mTrendViewModel, mReplaceTodayTrendFor5DayTrendHandler);
    }

    @Override
    public void setScreenOritention() {
        // Locks the screen to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setTimerInterval() {
        // The refresh period comes from QuoteUtils.getRefreshTime and applies to the shared
        // QWTimer instance.
        QWTimer.getInstance().setTimerInteval(
                QuoteUtils.getRefreshTime());
    }

    /**
     * Intraday widget used only for stocks that are not US stocks, indexes, Hong Kong stocks or
     * blocks. Those other stocks use mTrendView.
     */
    QiiTrendLandscapeWidget mTrendWidget;

    /**
     * Shows the intraday chart. The style colors (Integer.MIN_VALUE when unset) reach the widget
     * constructor only when it is first created, so the style is fixed for the life of the
     * activity. In both branches the model is attached again and the trend reloaded each time the
     * tab is shown.
     */
    private void showTrend() {
        loadRealtime();
        loadDealDetail();
        hideCurrentContentView();
        int circleLayoutBackLine = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "quoteLandscapeViewBackButtonColor");
        int tabColor = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "tabViewTextColor");
        int crossColorSelected = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "tableCellHighlightedColor");
        int infoBackgroundColor = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "infoBackgroundColor");

        // The rich landscape widget is used only when the stock is none of these four kinds. All
        // the others get the plain touchable trend view.
        if ((!QWQuoteBase.isUsStock(mStock)) && (!QWQuoteBase.isIndex(mStock)) &&
                !QWQuoteBase.isHKStock(mStock) && !QWQuoteBase.isBlock(mStock)) {
            if (mTrendWidget == null) {
                mTrendWidget = new QiiTrendLandscapeWidget(this,circleLayoutBackLine,tabColor,crossColorSelected,infoBackgroundColor);
                mTrendWidget.getTrendView().setShowFutureMidTime(true);
                mTrendWidget.getTrendView().setShowMorePrice(true);
                mChartContainer.addView(mTrendWidget);
                mTrendWidget.setTrendEvent(mTrendEvent);
            }
            loadTrendData();
            mTrendWidget.setTrendViewModel(mTrendViewModel);
            mTrendWidget.invalidate();
            mCurrentContentView = mTrendWidget;
        } else {

            if (mTrendView == null) {
                mTrendView = new QwTrendViewTouchable(this);
                mChartContainer.addView(mTrendView);

                /**  美股  分时，按配置显示为北京时间**/
                if (mainGmuConfig != null && QWQuoteBase.isUsStock(mStock)) {
                    try {
                        JSONObject usStockObject=mainGmuConfig.getConfig();
                        if (usStockObject.has("localTimeZone") && usStockObject.getString("localTimeZone").equals("CCT")) {
                            mTrendView.setIsShowBjTime(true);
                        }else {
                            mTrendView.setIsShowBjTime(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    mTrendView.setIsShowBjTime(false);
                }

                mTrendView.setTrendEvent(mTrendEvent);

            }
            loadTrendData();
            mTrendView.setTrendViewModel(mTrendViewModel);
            mTrendView.setShowMorePrice(true);
            mTrendView.invalidate();
            mCurrentContentView = mTrendView;
        }
        showCurrentContentView();
    }

    /**
     * Converts the button period to this market's period and shows the K-line chart. The widget is
     * created once: stored date patterns, time-zone display, the event hooks and the saved
     * indicator are applied only then. The moving-average lengths, the data reset and the load run
     * on every call.
     */
    private void showKline(int kLinePeroid) {
        mPeroid = QWQuoteBase.getKlinePeroid(mStock, kLinePeroid);
        hideCurrentContentView();
        if (mKlineView == null) {
            mKlineView = new QiiKlineLandscapeWidget(this,mGmuStyleConfig);
            if(!sharedPreferences.getString("dates","").equals("")) {
            	// The first two characters of "dates" are dropped and the rest is split on "<>".
            	// Example: "xx1<>2<>3" gives ["1","2","3"]. A stored value shorter than two
            	// characters would throw.
            	String Keytimes = sharedPreferences.getString("dates", "").substring(2,sharedPreferences.getString("dates", "").length());
            	String[] DateSizeStrings = Keytimes.split("<>");
                mKlineView.getKlineView().setdatesIndexPattern(DateSizeStrings);
            }

			/**  美股  K线时间按配置显示为北京时间**/
			if (mainGmuConfig != null && QWQuoteBase.isUsStock(mStock)) {
				try {
					JSONObject usStockObject = mainGmuConfig.getConfig();
					if (usStockObject.has("localTimeZone")
							&& usStockObject.getString("localTimeZone")
									.equals("CCT")) {
						mKlineView.getKlineView().setIsShowBjTime(true);
					}else {
						mKlineView.getKlineView().setIsShowBjTime(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				mKlineView.getKlineView().setIsShowBjTime(false);
			}

            mKlineView.setInterface(mIKlineViewInterface);
            mChartContainer.addView(mKlineView);
            mKlineView.setKlineEvent(this);
            String technicalIndicatorTypeConfig = AppConfig.getConfig("kline_technical_indicator_type");
            if (!TextUtils.isEmpty(technicalIndicatorTypeConfig)) {
                // valueOf throws IllegalArgumentException unless the saved string is exactly the
                // name of a TechnicalIndicatorType constant.
                mKlineView.setTechnicalIndicatorType(QwKlineView.TechnicalIndicatorType.valueOf(technicalIndicatorTypeConfig));
            }
        }
		mCurrentContentView = mKlineView;

        
		sharedPreferences = getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
	
		// "klinecount" ("1" to "6", default "3") sets how many moving averages are drawn, and each
		// length comes from "kline_N". Example: count "2" with no lengths stored gives {5, 10}. A
		// count outside that range keeps the previous lengths, and a non-numeric length throws
		// NumberFormatException.
		if (sharedPreferences.getString("klinecount", "3").equals("1")){
			int[] ma = new int[1];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("2")) {
			int[] ma = new int[2];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("3")) {
			int[] ma = new int[3];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("4")) {
			int[] ma = new int[4];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			ma[3] = Integer.parseInt(sharedPreferences.getString("kline_4", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("5")) {
			int[] ma = new int[5];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			ma[3] = Integer.parseInt(sharedPreferences.getString("kline_4", "5"));
			ma[4] = Integer.parseInt(sharedPreferences.getString("kline_5", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("6")) {
			int[] ma = new int[6];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			ma[3] = Integer.parseInt(sharedPreferences.getString("kline_4", "5"));
			ma[4] = Integer.parseInt(sharedPreferences.getString("kline_5", "5"));
			ma[5] = Integer.parseInt(sharedPreferences.getString("kline_6", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		}

        // The old period's bars are cleared before the new load, so they never show under the new
        // tab.
        mKlineViewModel.setStockDatas(null);
        mKlineView.setVisibility(View.VISIBLE);
        loadKlineData();
        mKlineView.setViewModel(mKlineViewModel);
        mKlineView.invalidateKlineView();
        // The adjusted-price switch is offered only for Chinese-market stocks that are not
        // indexes, and a true "disableAdjustedPrice" in the page config removes it.
        boolean isChinaStockOrFund = QWQuoteBase.getStockCategory(mStock) == QWQuoteBase.StockCategory.CN_STOCK && !QWQuoteBase.isIndex(mStock);
        try {
            if (mGmuConfig.getConfig().has("disableAdjustedPrice")&&
                    mGmuConfig.getConfig().getBoolean("disableAdjustedPrice")){
                isChinaStockOrFund = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mKlineView.showKlineModeView(isChinaStockOrFund);
        showCurrentContentView();
    }

	QiiLevel2LandscapeWidget mLevel2LandscapeWidget;

    /**
     * Ends a K-line focus gesture: the focus panel is hidden and the tab bar shows again.
     */
    @Override
    public void onUnFocus(KlineViewModel kvm, QwKlineView view) {
        if (mFocusInfoWiddget.isShown()) {
            mFocusInfoWiddget.setVisibility(View.GONE);
            mQuoteBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows details for the focused bar in a panel that temporarily replaces the tab bar. An index
     * outside 0 to size - 1 is ignored. The seven-slot title and color arrays are passed to the
     * portrait page's shared formatter, and its returned values are set on the panel together with
     * them.
     */
    @Override
    public void onFocus(int index, KlineViewModel kvm, QwKlineView view) {
        if (index >= kvm.getDataSize() || index < 0) {
            return;
        }
        if (!mFocusInfoWiddget.isShown()) {
            mFocusInfoWiddget.setVisibility(View.VISIBLE);
            mQuoteBar.setVisibility(View.GONE);
        }
        String[] title = new String[7];
        int[] color = new int[7];
        String[] value = QiiQuoteStockActivity.klineFocusInfo(index, kvm, mStock, mHand, mainGmuConfig, title, color);
        mFocusInfoWiddget.setLabels(title);
        mFocusInfoWiddget.setValues(value, color);
    }

    /**
     * Called when the K-line price mode changes. The moving-average lengths are rebuilt by the
     * same rules as in showKline, then the bars are cleared and loaded again from the start.
     */
    @Override
    public void onKlineModeChanged(int kLineMode) {
        sharedPreferences = getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
    	if (sharedPreferences.getString("klinecount", "3").equals("1")){
    		int[] ma = new int[1];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("2")) {
			int[] ma = new int[2];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("3")) {
			int[] ma = new int[3];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("4")) {
			int[] ma = new int[4];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			ma[3] = Integer.parseInt(sharedPreferences.getString("kline_4", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("5")) {
			int[] ma = new int[5];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			ma[3] = Integer.parseInt(sharedPreferences.getString("kline_4", "5"));
			ma[4] = Integer.parseInt(sharedPreferences.getString("kline_5", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		} else if (sharedPreferences.getString("klinecount", "3").equals("6")) {
			int[] ma = new int[6];
			ma[0] = Integer.parseInt(sharedPreferences.getString("kline_1", "5"));
			ma[1] = Integer.parseInt(sharedPreferences.getString("kline_2", "10"));
			ma[2] = Integer.parseInt(sharedPreferences.getString("kline_3", "30"));
			ma[3] = Integer.parseInt(sharedPreferences.getString("kline_4", "5"));
			ma[4] = Integer.parseInt(sharedPreferences.getString("kline_5", "5"));
			ma[5] = Integer.parseInt(sharedPreferences.getString("kline_6", "5"));
			mKlineViewModel.setMA_PARAM(ma);
		}
    	
        mKlineViewModel.setStockDatas(null);
        loadKlineData();
    }

    /**
     * When the first visible bar is fewer than 100 bars from the oldest loaded one, asks for 100
     * bars ending before the oldest stored bar. The flag blocks further requests while this one is
     * pending.
     */
    @Override
    public void onLeftDataChanged(int firstIndex, KlineViewModel kvm, QwKlineView view) {
        if (firstIndex < 100 && !mIsKlineDataLoading) {
            mIsKlineDataLoading = true;
            ArrayList<StockKline.Item> stockDatas = mKlineViewModel.getStockDatas();
            if(stockDatas != null && stockDatas.size() != 0) {
                StockKline.Item item = stockDatas.get(0);

                mDataCenter.loadKline(mStock, item.getDate(), item.getTime(), mPeroid, 100, mHandler, null);
            }
        }
    }

    /**
     * Hides only the tracked view. The other charts are assumed to be hidden already.
     */
    private void hideCurrentContentView() {
        if (mCurrentContentView != null) {
            mCurrentContentView.setVisibility(View.GONE);
        }
    }

    final void showCurrentContentView() {
        if (mCurrentContentView != null) {
            mCurrentContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads an integer extra under the lower-cased key, using the default locale. If the stored
     * value is not an Integer, its string form is parsed. Example: the string "5" throws
     * ClassCastException, then parses to 5. A missing key keeps defValue, and a non-numeric string
     * throws NumberFormatException.
     */
    public int getIntegerProperty(String key, int defValue) {
        int result = defValue;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            key = key.toLowerCase(Locale.getDefault());
            Integer n = null;
            try {
                n = (Integer) bundle.get(key);
            } catch (ClassCastException exception) {
                n = Integer.parseInt(bundle.get(key).toString());
            }

            if (n != null) {
                result = n.intValue();
            }
        }

        return result;
    }

    private Qw5DayTrendViewTouchable.ITrendEvent m5DayTrendEvent = new FiveDayTrendFocusListener(this);


    private QwTrendViewTouchable.ITrendEvent mTrendEvent = new TrendFocusListener(this);

    QiiFundNetWorthWidget mFundNetWorthView;

    private QwFundNetWorthTouchableView.IFundNetWorthEvent mIFundNetWorthEvent = new FundNetWorthFocusListener(this);

    /**
     * Shows the fund net-worth chart. The widget is created once, and data is requested only then,
     * and only if the widget reports it needs data. Later visits reuse whatever was loaded, and
     * onTimer does not refresh this chart.
     */
    void showFundNetWorthTouchableView() {
        hideCurrentContentView();
        if(mFundNetWorthView == null) {
            mFundNetWorthView = new QiiFundNetWorthWidget(this);
            mFundNetWorthView.setViewType(true);
            mFundNetWorthView.setIsDrawAxisInside(true);
            mFundNetWorthView.setStock(mStock);
            mChartContainer.addView(mFundNetWorthView);
            mFundNetWorthView.setFundNetWorthEvent(mIFundNetWorthEvent);
            if(mFundNetWorthView.isNeedLoadFundNetWorthData()) {
                loadFundNetWorthData();
            }
        }
        mCurrentContentView = mFundNetWorthView;
        showCurrentContentView();
    }

    /**
     * Shows the 5-day chart with one shared view, created on first use, then reloads it each time.
     * For US stocks and indexes (is5DayTrendEnable false) the created view also gets the time-zone
     * setting. In that branch only US stocks can turn on Beijing time, so indexes get false.
     */
    private void show5DayTrend() {
        hideCurrentContentView();
    			boolean is5DayTrendEnable = true;
    			if (QWQuoteBase.isUsStock(mStock)) {
    				is5DayTrendEnable = false;
    			} else if (QWQuoteBase.isIndex(mStock)) {
    				is5DayTrendEnable = false;
    			}
    			if (!is5DayTrendEnable) {
    				if (m5DayTrendView == null) {
    					m5DayTrendView = new Qw5DayTrendViewTouchable(this);
    	                m5DayTrendView.setShowMorePrice(true);
                        mChartContainer.addView(m5DayTrendView);

    						/**  美股  5日线**/
    					if (mainGmuConfig != null && QWQuoteBase.isUsStock(mStock)) {
                            try {
                                JSONObject usStockObject=mainGmuConfig.getConfig();
                                if (usStockObject.has("localTimeZone") && usStockObject.getString("localTimeZone").equals("CCT")) {
                                    m5DayTrendView.setIsShowBjTime(true);
                                }else {
                                    m5DayTrendView.setIsShowBjTime(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            m5DayTrendView.setIsShowBjTime(false);
                        }

    					m5DayTrendView.setTrendEvent(m5DayTrendEvent);

    				}
    				load5DayTrendData();
    				m5DayTrendView.setTrendViewModel(m5DayTrendViewModel);
    				m5DayTrendView.invalidate();
    				mCurrentContentView = m5DayTrendView;
    			} else {
    				if (m5DayTrendView == null) {
    					m5DayTrendView = new Qw5DayTrendViewTouchable(this);
    					m5DayTrendView.setShowMorePrice(true);
    					mChartContainer.addView(m5DayTrendView);
                        m5DayTrendView.setTrendEvent(m5DayTrendEvent);

    				}
    				load5DayTrendData();
    				m5DayTrendView.setTrendViewModel(m5DayTrendViewModel);
    				m5DayTrendView.invalidate();
    				mCurrentContentView = m5DayTrendView;
    			}

    	showCurrentContentView();
    }

    final void doCheckLevel2Auth() {
        // Asks QuoteUtils to check the user's level-2 permission for this stock, using the level-2
        // widget.
        QuoteUtils.level2UserAuth(this, mLevel2View, mStock);
    }

    /**
     * Hides the other charts, resolves the level-2 status once if it is still 0, and creates the
     * level-2 widget on first use. Continued use shows data directly. Statuses 1, 2 and 3 update
     * the widget, and status 2 also starts a permission check. Any other status only makes the
     * widget the current view.
     */
    private void doLevel2() {
        hideCurrentContentView();
        if (mKlineView != null && mKlineView.isShown()) {
            mKlineView.setVisibility(View.GONE);
        }
        if (mTrendView != null && mTrendView.isShown()) {
            mTrendView.setVisibility(View.GONE);
        }
        if (mKlineView != null && mKlineView.isShown()) {
            mKlineView.setVisibility(View.GONE);
        }
        if (mFundNetWorthView != null && mFundNetWorthView.isShown()) {
            mFundNetWorthView.setVisibility(View.GONE);
        }
        if (mCurrentLevel2Status == 0) {
            mCurrentLevel2Status = QuoteUtils.checkLevelLogin(this);
        }
        if (mLevel2View == null) {
            mLevel2View = new QiiLevel2Widget(this);
            mChartContainer.addView(mLevel2View);
            mLevel2View.setVisibility(View.VISIBLE);
            mLevel2View.setInterface(mLevel2Func);
        }
        mCurrentContentView = mLevel2View;
        if (mContinueUse) {
            mLevel2View.showLevel2Data(mStock);
        } else if (mCurrentLevel2Status == 1) {
            mLevel2View.changeLevel2WidgetShow(mCurrentLevel2Status, "");
        } else if (mCurrentLevel2Status == 2) {
            mLevel2View.changeLevel2WidgetShow(mCurrentLevel2Status, "");
            doCheckLevel2Auth();
        } else if (mCurrentLevel2Status == 3) {
            mLevel2View.changeLevel2WidgetShow(mCurrentLevel2Status, "");
        }
        showCurrentContentView();
    }


    /**
     * Adds minute K-line tabs by searching the JSON text of extraChart for each period name, in
     * all upper-case or all lower-case only. Buttons are always added in the order 1, 5, 15, 30,
     * 60, whatever the array order. Example: ["kline30min","KLINE1MIN"] adds the 1-minute tab,
     * then the 30-minute tab. Mixed case such as "Kline5Min" matches nothing. The background
     * drawable is applied even when the array is empty.
     */
    public void handleMinutesKLine(String extraTitle, JSONArray extraChart) {
        int cur_normal_trend_textcolor = 0;
        int cur_highlight_trend_textcolor = 0;

        cur_normal_trend_textcolor= Color.parseColor("#666666");
        cur_highlight_trend_textcolor= Color.parseColor("#ffffff");

        if(isUseCustomTabMenuStyle && isUseCustomTabMenuColor)
            cur_highlight_trend_textcolor = Color.parseColor(customTabMenuColorValue);
        else {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(GmuUtils.dip2px(this,14));
            gd.setColor(Color.parseColor(customTabSelectedLineColorValue));
            mQuoteBar.setGradientDrawable(gd);
        }

        int titleStyle = R.style.hlsdlg_qii_quote_bar_nomal_value;
        if (cur_highlight_trend_textcolor == Integer.MIN_VALUE) {
            cur_highlight_trend_textcolor = Color.parseColor("#e81f1f");
        }
        if (extraChart.length() == 0) {
            return;
        }
        String extraChartValue = extraChart.toString();
        // No one of these five names occurs inside another, so each search adds only its own
        // button.
        if (extraChartValue.contains("KLINE1MIN") || extraChartValue.contains("kline1min")) {
            mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_minute_1, R.id.hlsdlg_qii_bar_kline_period_minute_1_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
        }
        if (extraChartValue.contains("KLINE5MIN") || extraChartValue.contains("kline5min")) {
            mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_minute_5, R.id.hlsdlg_qii_bar_kline_period_minute_5_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
        }
        if (extraChartValue.contains("KLINE15MIN") || extraChartValue.contains("kline15min")) {
            mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_minute_15, R.id.hlsdlg_qii_bar_kline_period_minute_15_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
        }
        if (extraChartValue.contains("KLINE30MIN") || extraChartValue.contains("kline30min")) {
            mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_minute_30, R.id.hlsdlg_qii_bar_kline_period_minute_30_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
        }
        if (extraChartValue.contains("KLINE60MIN") || extraChartValue.contains("kline60min")) {
            mQuoteBar.addButton(R.string.hlsdlg_qii_kline_period_minute_60, R.id.hlsdlg_qii_bar_kline_period_minute_60_button, titleStyle, cur_highlight_trend_textcolor, cur_normal_trend_textcolor);
        }
    }


}
