/*
 * Runs the landscape chart activity against a local quote server and checks which chart it shows.
 * It also checks how the chart tabs are built per market, how data loads, pages and refreshes, and
 * which chart goes back to the opening page. Pages are opened through the router or through the
 * portrait pages, and the started intent is replayed. Private fields of the activity are read by
 * reflection to reach its view models. waitFor pumps the main looper while the server's responses
 * arrive. The server's clock comes from a system property, so it must be set before a page loads
 * data.
 */
package com.wellebex.landscape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.OpenPages;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.quotationbase.StockPageManager;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QiiButtonGroupHasBG;
import com.wellebex.quotewidget.widget.QiiFundNetWorthWidget;
import com.wellebex.quotewidget.widget.QiiKlineLandscapeWidget;
import com.wellebex.quotewidget.widget.QiiLevel2LandscapeWidget;
import com.wellebex.quotewidget.widget.QiiTrendLandscapeWidget;
import com.wellebex.quotewidget.widget.Qw5DayTrendViewTouchable;
import com.wellebex.quotewidget.widget.QwKlineView;
import com.wellebex.quotewidget.widget.QwTrendViewTouchable;
import com.wellebex.stockdetailgmu.activity.QiiQuoteStockActivity;
import com.wellebex.stockdetaillandscapegmu.QiiQuoteStockLandscapeActivity;
import com.wellebex.stockdetaillandscapegmu.R;
import com.wellebex.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The landscape chart page against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeChartTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    /**
     * The clock is set before the server starts, the router is reset, and the quote connection
     * must come up, because every test needs live data.
     */
    @Before
    public void setUp() throws Exception {
        // the stand-in's clock after the close in every market: the latest day whole
        System.setProperty("stubserver.clock", "16:30");
        StubServer.start();
        GmuManager.getInstance().destroyGmuManager();
        assertTrue(DTKConnectionManager.getInstance(RuntimeEnvironment.getApplication()).initConnection());
    }

    /**
     * Polls up to 500 times, running posted main-thread work and then sleeping 10 ms, so about 5 s
     * at most. A condition that never holds fails on the last check.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only fields declared on the landscape activity itself are found. A missing name becomes an
     * AssertionError, and a wrong type T fails with a cast error at the caller.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object page, String name) {
        try {
            java.lang.reflect.Field f = QiiQuoteStockLandscapeActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the page as the portrait pages do, with the stock_detail config and a K-line period. */
    QiiQuoteStockLandscapeActivity open(String code, String codeType, int period) {
        // Period -1 hands over no K-line period, so the page falls back to the saved chart.
        return open(code, codeType, period, new Bundle());
    }

    /**
     * The caller's bundle is filled in place with the stock, the stock_detail config and the
     * period. The router starts the page from the host, and the recorded intent is launched.
     */
    QiiQuoteStockLandscapeActivity open(String code, String codeType, int period, Bundle bundle) {
        bundle.putSerializable("stock_key", new Stock(code, codeType));
        bundle.putParcelable("bundle_key_gmu_config", GmuManager.getInstance().parseGmuConfig("stock_detail", null, null));
        bundle.putInt("kline_period_type", period);
        Activity from = pages.host();
        GmuManager.getInstance().openGmu(from, "gmu://stockdetaillandscape", null, bundle);
        return pages.open(QiiQuoteStockLandscapeActivity.class, shadowOf(from).getNextStartedActivity());
    }

    static View shownChart(Activity page) {
        return shownChart((ViewGroup) page.findViewById(R.id.quote_widget));
    }

    /**
     * Returns the first visible child, or null when all children are hidden; the chart area shows
     * one chart at a time.
     */
    static View shownChart(ViewGroup charts) {
        for (int i = 0; i < charts.getChildCount(); i++) {
            if (charts.getChildAt(i).getVisibility() == View.VISIBLE) {
                return charts.getChildAt(i);
            }
        }
        return null;
    }

    static KlineViewModel kline(QiiQuoteStockLandscapeActivity page) {
        return field(page, "mKlineViewModel");
    }

    @Test
    public void opensLandscapeOnTheSavedChartTheFirstTabOrThePortraitKline() throws Exception {
        // The saved chart mode decides the first chart when no period is handed over.
        AppConfig.setConfig("trendOrKMode", "week");
        QiiQuoteStockLandscapeActivity page = open("600519", "XSHG.M", -1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertTrue(shownChart(page) instanceof QiiKlineLandscapeWidget);
        assertEquals(QWQuoteBase.KLinePeroid.PEROID_WEEK, (int) field(page, "mPeroid"));
        // Both the K-line bars and the realtime panel must arrive from the server.
        waitFor(() -> kline(page).getDataSize() > 20 && ((ViewGroup) page.findViewById(R.id.realtime_widget)).getChildCount() > 0);

        // "netvalue" has no tab for a share: the first tab (intraday) is clicked and loads.
        AppConfig.setConfig("trendOrKMode", "netvalue");
        QiiQuoteStockLandscapeActivity other = open("000858", "XSHE.M", -1);
        assertTrue(shownChart(other) instanceof QiiTrendLandscapeWidget);
        waitFor(() -> ((TrendViewModel) field(other, "mTrendViewModel")).getTrendsCount() > 0);

        // A K-line period handed over by the portrait page wins over the saved chart.
        QiiQuoteStockLandscapeActivity month = open("600036", "XSHG.M", QWQuoteBase.KLinePeroid.PEROID_MONTH);
        assertEquals(QWQuoteBase.KLinePeroid.PEROID_MONTH, (int) field(month, "mPeroid"));
    }

    /**
     * Collects the tab button IDs in display order.
     */
    private static List<Integer> tabs(Activity page) {
        QiiButtonGroupHasBG bar = (QiiButtonGroupHasBG) page.findViewById(R.id.qii_quote_bar);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            ids.add(bar.getChildAt(i).getId());
        }
        return ids;
    }

    @Test
    public void chartTabsComeFromTheQuoteChartConfigOfTheMarket() throws Exception {
        List<Integer> share = tabs(open("600519", "XSHG.M", -1));
        // A Shanghai share gets ten tabs, including the 60-minute K-line, but no fund or Level-2
        // tab.
        assertEquals(10, share.size());
        assertTrue(share.contains(R.id.hlsdlg_qii_bar_kline_period_minute_60_button));
        assertTrue(!share.contains(R.id.hlsdlg_qii_bar_fund_net_worth_button) && !share.contains(R.id.hlsdlg_qii_bar_level2_button));
        // Code type XSHG.EU adds the fund net-value tab.
        assertTrue(tabs(open("510050", "XSHG.EU", -1)).contains(R.id.hlsdlg_qii_bar_fund_net_worth_button));
        // A Hong Kong stock gets five tabs, the last being the monthly K-line.
        List<Integer> hk = tabs(open("00700", "XHKG.ES", -1));
        assertEquals(5, hk.size());
        assertEquals(R.id.hlsdlg_qii_bar_kline_period_month_button, (int) hk.get(4));
    }

    /** Opens the stock's page, picks a chart tab there and turns the page to landscape. */
    ActivityController<QiiQuoteStockActivity> stockPageOn(Stock stock, int tab) {
        // The portrait page is opened as a user would, and one of its chart tabs is picked.
        // clickToLandScape then starts the landscape page, whose intent the caller replays.
        Activity from = pages.host();
        StockPageManager.openStockPage(from, stock, null);
        ActivityController<QiiQuoteStockActivity> page = pages.start(QiiQuoteStockActivity.class, shadowOf(from).getNextStartedActivity());
        page.get().findViewById(tab).performClick();
        page.get().clickToLandScape();
        return page;
    }

    @Test
    public void futuresContractOnItsDayKlineTurnsToTheFuturesChartsAndGivesTheChosenOneBack() throws Exception {
        ActivityController<QiiQuoteStockActivity> stock = stockPageOn(new Stock("IF2606", "CCFX.F"), com.wellebex.stockdetailgmu.R.id.hlsdg_qii_bar_kline_period_day_button);
        QiiQuoteStockLandscapeActivity page = pages.open(QiiQuoteStockLandscapeActivity.class, shadowOf(stock.get()).getNextStartedActivity());
        assertTrue(shownChart(page) instanceof QiiKlineLandscapeWidget);
        assertEquals(QWQuoteBase.KLinePeroid.PEROID_DAY, (int) field(page, "mPeroid"));
        List<Integer> tabs = tabs(page);
        assertEquals(Arrays.asList(R.id.hlsdlg_qii_bar_trend_button, R.id.hlsdlg_qii_bar_5daytrend_button, R.id.hlsdlg_qii_bar_kline_period_day_button,
                R.id.hlsdlg_qii_bar_kline_period_week_button, R.id.hlsdlg_qii_bar_kline_period_month_button), tabs.subList(0, 5));
        // The futures bar has ten tabs, ending with the 60-minute K-line.
        assertTrue(tabs.size() == 10 && tabs.get(9) == R.id.hlsdlg_qii_bar_kline_period_minute_60_button);
        // Each entry is the shown widget's class name, plus the period for K-line widgets. Ten
        // distinct entries mean every tab shows a different chart.
        Set<String> charts = new HashSet<String>();
        for (int id : tabs) {
            page.findViewById(id).performClick();
            charts.add(shownChart(page).getClass().getSimpleName() + (shownChart(page) instanceof QiiKlineLandscapeWidget ? field(page, "mPeroid") : ""));
        }
        assertEquals(10, charts.size());

        // a bar's read-out, from its own prices and the bar before
        page.findViewById(R.id.hlsdlg_qii_bar_kline_period_week_button).performClick();
        KlineViewModel model = kline(page);
        waitFor(() -> model.getDataSize() > 1);
        int last = model.getDataSize() - 1;
        StockKline.Item bar = model.getItem(last);
        float before = model.getItem(last - 1).getClosePrice();
        // Focusing a bar fills the read-out panel. Its first two children are not checked, and
        // from child 2 on, labels alternate with values.
        page.onFocus(last, model, null);
        ViewGroup info = (ViewGroup) page.findViewById(R.id.qii_quote_focus_info);
        String[] shown = new String[14];
        for (int i = 0; i < 14; i++) {
            shown[i] = ((TextView) info.getChildAt(i)).getText().toString();
        }
        Stock contract = new Stock("IF2606", "CCFX.F");
        // The change is measured against the previous bar's close; a close of 4040 after 4000
        // gives (4040 - 4000) / 4000 = 0.01.
        assertArrayEquals(new String[]{"开", QWFormatUtils.formatPrice(contract, bar.getOpenPrice()), "高", QWFormatUtils.formatPrice(contract, bar.getHighPrice()),
                "低", QWFormatUtils.formatPrice(contract, bar.getLowPrice()), "收", QWFormatUtils.formatPrice(contract, bar.getClosePrice()),
                "幅", QWFormatUtils.formatPercent((bar.getClosePrice() - before) / before), "量", QWFormatUtils.formatBigNumber(bar.getVolume())},
                Arrays.copyOfRange(shown, 2, 14));

        page.findViewById(R.id.landscape_back_button_image).performClick();
        // Pausing and resuming the portrait page makes it pick up the chart chosen in landscape.
        stock.pause().resume();
        assertTrue(shownChart((ViewGroup) stock.get().findViewById(com.wellebex.stockdetailgmu.R.id.quote_widget)) instanceof QwKlineView);
        assertEquals("week", AppConfig.getConfig("trendOrKMode"));
    }

    @Test
    public void intradayOfAHongKongStockIsRefreshedOnTheTimer() throws Exception {
        AppConfig.setConfig("trendOrKMode", "trend");
        QiiQuoteStockLandscapeActivity page = open("00700", "XHKG.ES", -1);
        assertTrue(shownChart(page) instanceof QwTrendViewTouchable);
        TrendViewModel trend = field(page, "mTrendViewModel");
        waitFor(() -> trend.getTrendsCount() > 0 && field(page, "mStockRealtime") != null);
        // The trends are cleared so only a reload driven by onTimer can make the count positive
        // again.
        trend.setTrends(null);
        ((Realtime) field(page, "mStockRealtime")).setTradeStatus(19);
        page.onTimer();
        waitFor(() -> trend.getTrendsCount() > 0);
    }

    @Test
    public void fiveDayTrendAndKlineSizedByTheSavedMovingAverages() throws Exception {
        AppConfig.setConfig("trendOrKMode", "5daytrend");
        QiiQuoteStockLandscapeActivity page = open("600519", "XSHG.M", -1);
        assertTrue(shownChart(page) instanceof Qw5DayTrendViewTouchable);
        // The five-day view model is created lazily, and its data holds 5 * 240 points.
        waitFor(() -> field(page, "m5DayTrendViewModel") != null && ((TrendViewModel) field(page, "m5DayTrendViewModel")).getTrendsCount() == 5 * 240);

        // commit writes synchronously, so the saved averages are in place before the tab click
        // builds the K-line.
        page.getSharedPreferences("gmu", Context.MODE_PRIVATE).edit()
                .putString("klinecount", "2").putString("kline_1", "7").putString("kline_2", "250").commit();
        page.findViewById(R.id.hlsdlg_qii_bar_kline_period_minute_30_button).performClick();
        assertTrue(shownChart(page) instanceof QiiKlineLandscapeWidget);
        // The moving-average periods come from kline_1 and kline_2, with klinecount giving how
        // many there are.
        assertArrayEquals(new int[]{7, 250}, kline(page).MA_PARAM);
        // With averages of 7 and 250 the load reaches 500 bars.
        waitFor(() -> kline(page).getDataSize() == 500);
    }

    @Test
    public void klinePagesToOlderBarsAndRefreshesTheLastOne() throws Exception {
        AppConfig.setConfig("trendOrKMode", "trend1");
        QiiQuoteStockLandscapeActivity page = open("600000", "XSHG.M", -1);
        KlineViewModel model = kline(page);
        // The first load brings 200 bars.
        waitFor(() -> model.getDataSize() == 200);
        StockKline.Item first = model.getStockDatas().get(0);
        // Paging left prepends 100 older bars, so the old first bar moves to index 100.
        page.onLeftDataChanged(10, model, null);
        waitFor(() -> model.getDataSize() == 300);
        assertEquals(first, model.getStockDatas().get(100));

        StockKline.Item last = model.getStockDatas().get(299);
        // A refresh replaces the last bar with a new object without changing the count.
        page.refreshKline();
        waitFor(() -> model.getStockDatas().get(model.getDataSize() - 1) != last);
        assertEquals(300, model.getDataSize());
    }

    @Test
    public void klineOfAnOpenMarketGrowsOnTheTimer() throws Exception {
        // At 10:30 the market is open, and the last 5-minute bar has time 1030 in HHMM form.
        System.setProperty("stubserver.clock", "10:30");
        AppConfig.setConfig("trendOrKMode", "trend5");
        QiiQuoteStockLandscapeActivity page = open("600000", "XSHG.M", -1);
        KlineViewModel model = kline(page);
        waitFor(() -> model.getDataSize() == 200 && model.getItem(199).getTime() == 1030);
        System.setProperty("stubserver.clock", "10:42");
        // Advancing 5 s lets the refresh timer fire after the server clock has moved to 10:42.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 10:35 and 10:40 added, 10:45 growing
        waitFor(() -> model.getDataSize() == 203 && model.getItem(202).getTime() == 1045);
    }

    @Test
    public void adjustModeSwitchIsSavedAndReloadsTheKline() throws Exception {
        AppConfig.setConfig("trendOrKMode", "day");
        QiiQuoteStockLandscapeActivity page = open("600519", "XSHG.M", -1);
        waitFor(() -> kline(page).getDataSize() > 0);
        // Child 1 of the K-line widget is the adjust-mode toggle.
        TextView mode = (TextView) ((ViewGroup) shownChart(page)).getChildAt(1);
        assertEquals("前复权", mode.getText().toString());
        mode.performClick();
        // Switching to unadjusted stores "1" under qii_kline_mode.
        assertEquals("1", AppConfig.getConfig("qii_kline_mode"));
        assertEquals("不复权", mode.getText().toString());
        // The bars are cleared at once and then reloaded in the new mode.
        assertEquals(0, kline(page).getDataSize());
        waitFor(() -> kline(page).getDataSize() > 0);
    }

    @Test
    public void fundNetValueTabLoadsTheNetValues() throws Exception {
        AppConfig.setConfig("trendOrKMode", "netvalue");
        QiiQuoteStockLandscapeActivity page = open("510050", "XSHG.EU", -1);
        QiiFundNetWorthWidget netValues = (QiiFundNetWorthWidget) shownChart(page);
        // The flag clears once the fund's net values have loaded.
        waitFor(() -> !netValues.isNeedLoadFundNetWorthData());
    }

    /** Measured with real text widths, at the test's portrait width: the eleven tabs of a share with Level-2. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabLabelsSitOnOneLineEach() throws Exception {
        // The Level-2 flag adds an eleventh tab, which must still fit on one line with real text
        // widths.
        Bundle extras = new Bundle();
        extras.putBoolean("level2_config", true);
        QiiQuoteStockLandscapeActivity page = open("600000", "XSHG.M", -1, extras);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bar = (ViewGroup) page.findViewById(R.id.qii_quote_bar);
        assertEquals(11, bar.getChildCount());
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertEquals(1, ((TextView) bar.getChildAt(i).findViewById(R.id.hlsdb_button_text)).getLineCount());
        }
    }

    @Test
    public void level2TabInContinuedUseShowsTheLandscapeLevel2Panel() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("level2_config", true);
        // In continued use the Level-2 tab shows the landscape Level-2 panel, which still loads
        // intraday data.
        extras.putBoolean("level2_continue_use", true);
        QiiQuoteStockLandscapeActivity page = open("600000", "XSHG.M", -1, extras);
        page.findViewById(R.id.hlsdlg_qii_bar_level2_button).performClick();
        assertTrue(shownChart(page) instanceof QiiLevel2LandscapeWidget);
        waitFor(() -> ((TrendViewModel) field(page, "mTrendViewModel")).getTrendsCount() > 0);
    }

    @Test
    public void level2TabShowsTheTenLevelsToAnEntitledUser() throws Exception {
        // A user ID, token and user level 2 are set so the panel can show the full depth.
        AppConfig.setConfig("hsid", "u1");
        AppConfig.setConfig("user_token", "t1");
        AppConfig.setConfig("user_level", "2");
        Bundle extras = new Bundle();
        extras.putBoolean("level2_config", true);
        QiiQuoteStockLandscapeActivity page = open("600000", "XSHG.M", -1, extras);
        page.findViewById(R.id.hlsdlg_qii_bar_level2_button).performClick();
        ViewGroup panel = (ViewGroup) shownChart(page);
        assertTrue(panel instanceof QiiLevel2LandscapeWidget);
        ViewGroup levels = (ViewGroup) panel.getChildAt(1);
        // The depth list fills in asynchronously until it has 21 children, and child 19 is the
        // tenth bid level.
        waitFor(() -> levels.getChildCount() == 21);
        assertTrue(((TextView) levels.getChildAt(19)).getText().toString().startsWith("买10"));
    }

    @Test
    public void blockDetailOpensLandscapeAndGetsTheChosenChartBack() throws Exception {
        Activity from = pages.host();
        // The block detail page is opened with its code, name and type in the JSON parameters.
        GmuManager.getInstance().openGmu(from, "gmu://block_stocks",
                new JSONObject().put("stockCode", "BK0002").put("stockName", "白酒").put("stocktype", "XBHS.HY"), null);
        ActivityController<FragmentWrapperActivity> block = pages.start(FragmentWrapperActivity.class, shadowOf(from).getNextStartedActivity());
        ViewGroup blockCharts = (ViewGroup) block.get().findViewById(com.wellebex.quotationgmu.R.id.quote_widget);
        View trend = blockCharts.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart on the intraday chart form a double tap, which opens landscape.
        for (int i = 0; i < 2; i++) {
            trend.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, 50, 50, 0));
            trend.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        QiiQuoteStockLandscapeActivity page = pages.open(QiiQuoteStockLandscapeActivity.class, shadowOf(block.get()).getNextStartedActivity());
        assertTrue(shownChart(page) instanceof QwTrendViewTouchable);
        page.findViewById(R.id.hlsdlg_qii_bar_kline_period_week_button).performClick();
        page.findViewById(R.id.landscape_back_button_image).performClick();
        // The back button finishes the landscape page after saving the chosen chart.
        assertTrue(page.isFinishing());

        block.pause().resume();
        assertTrue(shownChart(blockCharts) instanceof QwKlineView);
        assertEquals("week", AppConfig.getConfig("trendOrKMode"));
        // After the round trip the landscape flag is set back to "false".
        assertEquals("false", AppConfig.getConfig("isFromLandScape"));
    }

    @Test
    public void stockDetailOpensLandscapeOnItsChartAndGetsTheChosenChartBack() throws Exception {
        ActivityController<QiiQuoteStockActivity> stock = stockPageOn(new Stock("600519", "XSHG.M"), com.wellebex.stockdetailgmu.R.id.hlsdg_qii_bar_5daytrend_button);
        QiiQuoteStockLandscapeActivity page = pages.open(QiiQuoteStockLandscapeActivity.class, shadowOf(stock.get()).getNextStartedActivity());
        assertTrue(shownChart(page) instanceof Qw5DayTrendViewTouchable);
        // Picking the 15-minute K-line in landscape must carry over to the portrait page.
        page.findViewById(R.id.hlsdlg_qii_bar_kline_period_minute_15_button).performClick();
        page.findViewById(R.id.landscape_back_button_image).performClick();

        stock.pause().resume();
        assertTrue(shownChart((ViewGroup) stock.get().findViewById(com.wellebex.stockdetailgmu.R.id.quote_widget)) instanceof QwKlineView);
        View minutes = stock.get().findViewById(com.wellebex.stockdetailgmu.R.id.hlsdg_qii_bar_kline_period_minutes_button);
        // The portrait page's minutes tab takes the chosen period as its label.
        assertEquals("15分", ((TextView) minutes.findViewById(com.wellebex.stockdetailgmu.R.id.hlsdb_button_text)).getText().toString());
    }
}
