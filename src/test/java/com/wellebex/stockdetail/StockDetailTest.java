/*
 * Opens the stock detail page, and the pages it leads to, under Robolectric against a StubServer
 * and checks their text, charts, lists and navigation. setUp starts the server, connects, stores
 * the OpenAPI token that the info requests need, and sets the runtime level before any page opens.
 * open() lets StockPageManager start a page from a blank host, then starts the recorded intent.
 * Replies come from other threads, so waitFor advances the main looper in 10 ms steps, and tick()
 * moves the server's clock and runs five looper seconds so the page's timer fires. Page fields are
 * read by reflection to count trend and kline data.
 */
package com.wellebex.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.quotationbase.StockPageManager;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.datacenter.OpenAPIDataCenter;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.stockdetailgmu.R;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;
import com.wellebex.quotewidget.widget.QiiTrendWidget;
import com.wellebex.stockdetailgmu.activity.QiiInfoListMoreActivity;
import com.wellebex.stockdetailgmu.adapter.NewsInfoItem;
import com.wellebex.stockdetailgmu.activity.QiiQuoteStockActivity;
import com.wellebex.stockdetailgmu.activity.QiiQuoteStockRelatedBlockActivity;
import com.wellebex.OpenPages;
import com.wellebex.stubserver.StubServer;
import com.wellebex.webgmu.WebGMUFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The stock detail page and the pages it opens, against the stand-in quote server and info service. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {

    /**
     * Serves for shared preferences, the connection and the data center in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final OpenPages pages = new OpenPages();

    @Before
    public void setUp() throws Exception {
        // the stand-in's clock after the close in every market: the latest day whole
        System.setProperty("stubserver.clock", "16:30");
        StubServer.start();
        GmuManager.getInstance().destroyGmuManager();
        // The connection must be up before the token call below and before any page requests data.
        assertTrue(DTKConnectionManager.getInstance(app).initConnection());
        // the OpenAPI token the quote session's login takes for the info requests
        ConnectionManager.AC_AUTHORIZATION = OpenAPIDataCenter.getInstance(app).getToken("key:secret");
        // the chosen level is kept for the process's run, which outlives a test's application
        AppConfig.setRuntimeConfig("userlevelstatus", "1");
    }

    private static Stock stock(String code, String type, String name) {
        // Builds a stock from its code and market type. The name is what a list row would pass to
        // the page.
        Stock stock = new Stock(code, type);
        stock.setStockName(name);
        return stock;
    }

    /** Opens a stock's page as a list row does and starts it. */
    private QiiQuoteStockActivity open(Stock stock) {
        // The rule's blank host stands for the list page. openStockPage only records the intent,
        // which pages.open then starts.
        Activity host = pages.host();
        StockPageManager.openStockPage(host, stock, null);
        return pages.open(QiiQuoteStockActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // idleFor moves the looper's clock as well, so delayed runnables that fall due within each
        // 10 ms step run too. The loop is capped at 500 rounds, and the condition is asserted once
        // more at the end.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The shown text views' texts under a view. */
    private static ArrayList<String> texts(View view, ArrayList<String> out) {
        // Only shown views count, and isShown is false under any hidden parent. The texts are
        // appended in pre-order to out, which is returned for chaining.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the shown view whose text is the given one. */
    private static boolean tap(View view, String text) {
        // contentEquals compares against the CharSequence text directly. performClick returns
        // false when the view has no listener, so the parent is tried. When neither takes the
        // click, the search goes on to later siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick() || ((View) view.getParent()).performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by containment, so a prefix such as a level label with its two spaces also matches a
     * row that shows a value after it.
     */
    private static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A package-private member of a page (its data models and views). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object page, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = page.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(page);
    }

    @Test
    public void opensWithTitleAndHeaderFromTheQuoteData() throws Exception {
        // a chosen alert indicator shows its history banner
        app.getSharedPreferences("gmu", 0).edit().putString("selected", "ma").commit();
        // The preference is written before the page opens, so the page finds the chosen indicator
        // when it starts.
        final QiiQuoteStockActivity page = open(stock("600000", "XSHG.M", "浦发"));
        waitFor(() -> shows(page, "历史出现"));
        final TextView last = (TextView) page.findViewById(R.id.hlsdb_quote_last);
        // Waits for both the full name in the header and a price other than the placeholder
        // dashes.
        waitFor(() -> shows(page, "浦发银行(600000)") && !"--".equals(last.getText().toString()));
        assertTrue(Float.parseFloat(last.getText().toString()) > 0);
        assertTrue(shows(page, "开盘") && shows(page, "买1"));
        // After the close, the time reads the closing second, and no doubled plus sign appears.
        assertTrue(shows(page, "  15:00:00") && !shows(page, "++"));
    }

    /** The stand-in's clock moves on and the page's timer runs once. */
    private static void tick(String clock) {
        // Moves the server clock first, so the requests made by the timer during the five looper
        // seconds see the new time.
        System.setProperty("stubserver.clock", clock);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void timerFollowsTheTradingDayFromBeforeTheOpenToTheClose() throws Exception {
        // Before the open, the page must show its not-open state.
        System.setProperty("stubserver.clock", "08:00");
        final QiiQuoteStockActivity page = open(stock("600036", "XSHG.M", "招商银行"));
        final TrendViewModel[] trend = new TrendViewModel[1];
        // The array cell lets the lambda keep the trend model once it exists.
        waitFor(() -> shows(page, "未开盘") && (trend[0] = field(page, "mTrendViewModel")) != null);
        tick("10:30");
        // From the 09:30 open to 10:30 is 60 minutes, one trend point each, and the last tick row
        // reads 10:30.
        waitFor(() -> shows(page, "交易中") && shows(page, "  10:30:00") && trend[0].getTrendsCount() == 60 && shows(page, "10:30  "));
        long volume = ((Realtime) field(page, "mStockRealtime")).getTotalVolume();
        tick("10:40");
        // Ten minutes later there are 70 points, and total volume must have grown.
        waitFor(() -> shows(page, "  10:40:00") && trend[0].getTrendsCount() == 70 && shows(page, "10:40  ")
                && ((Realtime) field(page, "mStockRealtime")).getTotalVolume() > volume);
        tick("16:30");
        // After the close the full day has 240 minutes, and the time returns to 15:00:00.
        waitFor(() -> shows(page, "已收盘  ") && shows(page, "  15:00:00") && trend[0].getTrendsCount() == 240);
    }

    @Test
    public void trendShowsTicksAndThePressedPoint() throws Exception {
        final QiiQuoteStockActivity page = open(stock("600036", "XSHG.M", "招商银行"));
        // Needs the full 240 points and more than ten tick rows of the form time, price and
        // volume.
        waitFor(() -> ((TrendViewModel) field(page, "mTrendViewModel")).getTrendsCount() == 240
                && texts(page.getWindow().getDecorView(), new ArrayList<String>()).stream().filter(t -> t.matches("\\d\\d:\\d\\d  [\\d.]+ \\d+")).count() > 10);
        View chart = ((QiiTrendWidget) field(page, "mTrendView")).getmQwTrendView();
        long now = SystemClock.uptimeMillis();
        // Presses the middle of the chart. One second of looper time lets a long press show the
        // focus details.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() / 2f, chart.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shows(page, "价格") && shows(page, "成交量"));
        ArrayList<String> focus = texts(page.findViewById(R.id.qii_quote_focus_info), new ArrayList<String>());
        // The last focus text is the volume in lots, a whole number with no leading zero.
        assertTrue(focus.get(focus.size() - 1).matches("[1-9]\\d*手"));
        // Releasing the press brings the chart label back.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, chart.getWidth() / 2f, chart.getHeight() / 2f, 0));
        assertTrue(shows(page, "分时"));
    }

    @Test
    public void klineTabsLoadTheirPeriodsAndOlderBarsArePrepended() throws Exception {
        final QiiQuoteStockActivity page = open(stock("600519", "XSHG.M", "贵州茅台"));
        final KlineViewModel kline = field(page, "mKlineViewModel");
        // Tapping each tab must load data. Day bars outnumber week bars, and week bars outnumber
        // month bars.
        int[] sizes = new int[3];
        String[] tabs = {"日K", "周K", "月K"};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(tap(page.getWindow().getDecorView(), tabs[i]));
            waitFor(() -> kline.getDataSize() > 0);
            sizes[i] = kline.getDataSize();
        }
        assertTrue(sizes[0] > sizes[1] && sizes[1] > sizes[2]);

        assertTrue(tap(page.getWindow().getDecorView(), "分钟"));
        PopupWindow minutes = field(page, "mKLineMinutesPopupWindow");
        assertTrue(minutes.isShowing());
        ((ListView) minutes.getContentView()).performItemClick(null, 0, 0);
        assertTrue(shows(page, "1分"));
        waitFor(() -> kline.getDataSize() == 200);
        int first = kline.getItem(0).getDate() * 10000 + kline.getItem(0).getTime();
        // Calling the left-edge callback requests older bars: 200 become 300, and the first bar
        // moves earlier.
        page.onLeftDataChanged(0, kline, null);
        waitFor(() -> kline.getDataSize() == 300);
        assertTrue(kline.getItem(0).getDate() * 10000 + kline.getItem(0).getTime() < first);
    }

    /** Taps the page's "更多" and opens the whole list, its first 15 rows shown and its footer in view. */
    private QiiInfoListMoreActivity openMoreList(Activity page) throws Exception {
        assertTrue(tap(page.getWindow().getDecorView(), "更多"));
        // The more page is started from the intent recorded by the tap.
        QiiInfoListMoreActivity more = pages.open(QiiInfoListMoreActivity.class, shadowOf(page).getNextStartedActivity());
        ListView rows = moreRows(more);
        // Fifteen rows plus one footer row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 15 + 1);
        // Scrolls the footer into view, and the idle lays it out so that it can be tapped.
        rows.setSelection(15);
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    private static ListView moreRows(Activity more) {
        // The list is the first child of the loading widget.
        return (ListView) ((ViewGroup) more.findViewById(R.id.LoadingRequestWidget)).getChildAt(0);
    }

    @Test
    public void infoListsShowNewsAndNoticesAndMorePagesThroughNews() throws Exception {
        final QiiQuoteStockActivity page = open(stock("600000", "XSHG.M", "浦发银行"));
        final ListView list = (ListView) page.findViewById(R.id.list);
        // The news tab loads five items, and the notice tab loads three.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertTrue(tap(page.getWindow().getDecorView(), "公告"));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(shows(page, "浦发银行2024年第一季度报告"));

        assertTrue(tap(page.getWindow().getDecorView(), "新闻"));
        waitFor(() -> list.getAdapter().getCount() == 5);
        final QiiInfoListMoreActivity more = openMoreList(page);
        final ListView all = moreRows(more);
        assertTrue(tap(all, "加载更多"));
        // One more page of 15 gives 30 rows plus the footer. Row 15 is the first row of the second
        // page.
        waitFor(() -> all.getAdapter().getCount() == 30 + 1);
        String secondPage = ((NewsInfoItem) all.getAdapter().getItem(15)).title;

        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        Intent detail = shadowOf(more).getNextStartedActivity();
        GmuConfig config = detail.getParcelableExtra("bundle_key_gmu_config");
        // A tap on a row starts a web page whose start page is the detail path with the item's id.
        assertTrue(config.getInputParams().getString("startPage").contains("/info_detail?id="));

        // a next page that can't be read is asked for again by the retry
        final QiiInfoListMoreActivity retried = openMoreList(page);
        final ListView again = moreRows(retried);
        String news = QuoteUtils.QII_INFO_PATH_NEWS;
        // The static news path points to another endpoint, so the next page's reply can't be read.
        // finally restores the path even when the wait fails, so the retry and later tests use the
        // right one.
        QuoteUtils.QII_INFO_PATH_NEWS = news.replace("/news", "/f10_titles");
        try {
            assertTrue(tap(again, "加载更多"));
            waitFor(() -> shows(retried, "加载失败，点击重试"));
        } finally {
            QuoteUtils.QII_INFO_PATH_NEWS = news;
        }
        assertTrue(tap(again, "加载失败，点击重试"));
        waitFor(() -> again.getAdapter().getCount() == 30 + 1);
        // The retry must fetch the same second page as the normal load did.
        assertEquals(secondPage, ((NewsInfoItem) again.getAdapter().getItem(15)).title);
    }

    @Test
    public void moreListShorterThanAPageShowsItsRows() throws Exception {
        final QiiQuoteStockActivity page = open(stock("000001", "XSHE.M", "平安银行"));
        final ListView list = (ListView) page.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(tap(page.getWindow().getDecorView(), "公告"));
        // One notice only, so the more page must show it with neither a loading text nor a footer.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(tap(page.getWindow().getDecorView(), "更多"));
        final QiiInfoListMoreActivity more = pages.open(QiiInfoListMoreActivity.class, shadowOf(page).getNextStartedActivity());
        waitFor(() -> shows(more, "平安银行2024年第一季度报告"));
        assertTrue(!shows(more, "正在加载...") && !shows(more, "加载更多"));
    }

    @Test
    public void unknownCodeHasNoNews() throws Exception {
        final QiiQuoteStockActivity page = open(stock("600999", "XSHG.M", "未知"));
        final ListView list = (ListView) page.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // An unknown code still gets an adapter, with no rows.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void futuresPageShowsItsContractInfo() throws Exception {
        final QiiQuoteStockActivity page = open(stock("IF2606", "CCFX.F", "沪深300期货"));
        // from the IF2606 line of quotes.txt: its lot, the code's month and its exchange's sessions
        waitFor(() -> shows(page, "每点300元") && shows(page, "2026年06月"));
        // Shows the contract's delivery date, its sessions and the open-interest label.
        assertTrue(shows(page, "2026-06-19") && shows(page, "09:30-11:30 13:00-15:00") && shows(page, "持仓量"));
        // its header, opened whole: 昨结 and 持仓 (the contract's open interest) in place of a share's fields
        waitFor(() -> field(page, "mStockRealtime") != null);
        // Tapping the top area opens the whole header, so all of its fields are shown.
        page.findViewById(R.id.linear_qii_nb_top).performClick();
        ArrayList<String> shown = texts(page.getWindow().getDecorView(), new ArrayList<String>());
        Realtime realtime = field(page, "mStockRealtime");
        // Each value follows its label in traversal order. Locale.US keeps a dot as the decimal
        // sign.
        assertEquals(String.format(Locale.US, "%.2f", realtime.getPreClosePrice()), shown.get(shown.indexOf("昨结") + 1));
        // The header's open interest must equal the contract panel's.
        assertEquals(shown.get(shown.indexOf("持仓量") + 1), shown.get(shown.indexOf("持仓") + 1));
        assertTrue(!shows(page, "换手率") && !shows(page, "总市值") && !shows(page, "Infinity"));
    }

    @Test
    public void f10ShowsTheFirstChapterAndTheTappedOne() throws Exception {
        final QiiQuoteStockActivity page = open(stock("600000", "XSHG.M", "浦发银行"));
        final TextView text = (TextView) page.findViewById(R.id.qii_stock_f10info_tv);
        waitFor(() -> text.getText().toString().contains("公司名称：浦发银行"));
        assertTrue(tap(page.getWindow().getDecorView(), "股本结构"));
        // Tapping a chapter replaces the text with that chapter's content.
        waitFor(() -> text.getText().toString().contains("总股本：293.52亿股"));
    }

    @Test
    public void relatedBlocksPageShowsTheStockAndItsBlocks() throws Exception {
        final QiiQuoteStockActivity page = open(stock("600000", "XSHG.M", "浦发银行"));
        waitFor(() -> shows(page, "浦发银行(600000)"));
        assertTrue(tap(page.getWindow().getDecorView(), "相关板块"));
        final Activity related = pages.open(QiiQuoteStockRelatedBlockActivity.class, shadowOf(page).getNextStartedActivity());
        // Shows the block names together with the stock's own header.
        waitFor(() -> shows(related, "银行") && shows(related, "上海板块") && shows(related, "浦发银行(600000)"));
        assertTrue(!"--".equals(((TextView) related.findViewById(R.id.hlsdb_quote_last)).getText().toString()));
    }

    @Test
    public void blockRankingPageListsTheMembers() throws Exception {
        Activity host = pages.host();
        JSONObject params = new JSONObject().put("stockCode", "BK0001").put("stockName", "银行").put("stocktype", "XBHS.HY");
        // The block page is opened by URL with its code, name and type as input.
        assertEquals(0, GmuManager.getInstance().openGmu(host, "gmu://blockstocks", params, null));
        final Activity ranking = pages.open(FragmentWrapperActivity.class, shadowOf(host).getNextStartedActivity());
        final TextView price = (TextView) ranking.findViewById(R.id.quote_new_price);
        waitFor(() -> shows(ranking, "招商银行") && shows(ranking, "平安银行") && price.getText().length() > 0);
        // the block's level, around its base 1000 (not scaled)
        assertTrue(Float.parseFloat(price.getText().toString()) < 2000);
    }

    @Test
    public void swipingOpensTheNextStockOfTheList() throws Exception {
        ArrayList<Stock> list = new ArrayList<Stock>();
        list.add(stock("600000", "XSHG.M", "浦发银行"));
        list.add(stock("600036", "XSHG.M", "招商银行"));
        list.add(stock("601398", "XSHG.M", "工商银行"));
        // The shared list gives the page its neighbours. The page opens the middle entry.
        ApplicationTool.getInstance().setStockLists(list);
        QiiQuoteStockActivity page = open(list.get(1));
        long now = SystemClock.uptimeMillis();
        float width = page.getResources().getDisplayMetrics().widthPixels;
        // A swipe from the right edge to x=1 within 40 ms moves to the next entry, index 2. The
        // current page finishes.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 1, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, width / 2, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 1, 200, 0));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("601398", new JSONObject(next.getStringExtra("GMU_JSON_OBJECT_PARAM")).getString("stockCode"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void level2ToggleShowsTenLevelsToAnEntitledUserAndBackToFive() throws Exception {
        // A signed-in user at level 2 gets ten price levels.
        AppConfig.setConfig("hsid", "u1");
        AppConfig.setConfig("user_token", "t1");
        AppConfig.setConfig("user_level", "2");
        final QiiQuoteStockActivity page = open(stock("600000", "XSHG.M", "浦发银行"));
        waitFor(() -> shows(page, "买五档"));
        page.findViewById(R.id.qii_widget_level_title_imagebtn).performClick();
        // Ten levels must show with real values, not dashes, in the tenth buy row.
        waitFor(() -> shows(page, "买十档") && shows(page, "买10  ") && !shows(page, "买10  --"));
        page.findViewById(R.id.qii_widget_level_title_imagebtn).performClick();
        // A second tap goes back to five levels at once, without waiting.
        assertTrue(shows(page, "买五档") && !shows(page, "买10  "));
    }

    @Test
    public void level2LoginOfASignedOutUserOpensTheLoginPage() throws Exception {
        final QiiQuoteStockActivity page = open(stock("600000", "XSHG.M", "浦发银行"));
        waitFor(() -> shows(page, "买五档"));
        // A signed-out user gets a login prompt in place of ten levels.
        page.findViewById(R.id.qii_widget_level_title_imagebtn).performClick();
        waitFor(() -> shows(page, "登录后查看Level2十档行情"));
        assertTrue(tap(page.getWindow().getDecorView(), "登录"));
        pages.start(FragmentWrapperActivity.class, shadowOf(page).getNextStartedActivity());
        // The login page is a web page. Its last loaded URL carries the device's id.
        String shown = shadowOf(((WebGMUFragment) PageManager.getInstance().getCurrentPage()).getWebView()).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/web/login.html?device_uid=" + AppConfig.getDeviceUUID(), shown);
    }

    @Test
    public void peRatioIsShownWithTwoDecimalsOrDashesForNone() {
        RealtimeViewModel model = new RealtimeViewModel();
        Realtime realtime = new Realtime();
        model.setRealtime(realtime);
        realtime.setPE("20.735044");
        // Two decimals with rounding: 20.735044 becomes 20.74.
        assertEquals("20.74", QWStockRealtimeWidget.getContent(QWStockRealtimeWidget.PEKEY, model));
        realtime.setPE("-1.0");
        // A negative ratio shows dashes.
        assertEquals("--", QWStockRealtimeWidget.getContent(QWStockRealtimeWidget.PEKEY, model));
        // price over an EPS of 0
        realtime.setPE("Infinity");
        assertEquals("--", QWStockRealtimeWidget.getContent(QWStockRealtimeWidget.PEKEY, model));
    }
}
