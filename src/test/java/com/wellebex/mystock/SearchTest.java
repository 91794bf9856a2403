package com.wellebex.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.keyboardgmu.R;
import com.wellebex.keyboardgmu.StockSearchHistory;
import com.wellebex.keyboardgmu.activity.QiiQuoteStockSearchActivity;
import com.wellebex.keyboardgmu.adapter.StockSearchAdapter;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.stubserver.StubServer;
import com.wellebex.OpenPages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Stock search: results by code and pinyin from the data center, adding a result, recent searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final OpenPages pages = new OpenPages();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        GmuManager.getInstance().destroyGmuManager();
        // Search results come through this connection to the stub server, so the test cannot run
        // unless it is set up.
        assertTrue(DTKConnectionManager.getInstance(app).initConnection());
    }

    /** Opens a page as the app does and starts the activity it asks for. */
    static Activity open(OpenPages pages, String url, Class<? extends Activity> page) {
        Activity host = pages.host();
        // openGmu must return 0. The host does not really start the page; the intent it recorded
        // is fetched and handed to pages.open.
        assertEquals(0, GmuManager.getInstance().openGmu(host, url));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return pages.open(page, intent);
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 500 checks 10 ms apart give about 5 seconds. Idling runs tasks posted to the main
        // looper, such as reply handlers, between checks.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The last check turns a timeout into a failed assertion.
        assertTrue(condition.call());
    }

    /** Taps the view whose text is the given one. */
    static boolean tap(View view, String text) {
        // Only a shown view counts, so a hidden key with the same label is not tapped. The search
        // is depth first and stops at the first click.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        // The instanceof test in the loop condition skips views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void findsByCodeAndByPinyinAndAddsAResultToTheWatchlist() throws Exception {
        final QiiQuoteStockSearchActivity search = (QiiQuoteStockSearchActivity) open(pages, "gmu://search", QiiQuoteStockSearchActivity.class);
        View root = search.getWindow().getDecorView();
        final ListView list = (ListView) search.findViewById(R.id.hlkb_qw_stock_list);
        // The keys type "600036", which must match exactly one stock.
        for (String key : new String[]{"600", "0", "3", "6"}) {
            assertTrue(tap(root, key));
        }
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("招商银行", ((StockSearchAdapter) list.getAdapter()).getStock(0).getStockName());

        // "清空" clears the input and "ABC" switches to letters, so "G", "Z", "M" are typed as
        // pinyin initials.
        assertTrue(tap(root, "清空"));
        assertTrue(tap(root, "ABC"));
        for (String key : new String[]{"G", "Z", "M"}) {
            assertTrue(tap(root, key));
        }
        waitFor(() -> list.getAdapter().getCount() == 1);
        Stock found = ((StockSearchAdapter) list.getAdapter()).getStock(0);
        assertEquals("600519", found.getStockCode());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.hlkb_add_mystock_btn).performClick();
        // The add button must put the stock into the watchlist held in the runtime config.
        assertTrue(ApplicationTool.getInstance().getRuntimeConfig(app).existMyStock(found));

        // Calling the item click listener directly records the stock as a recent search; index 0
        // holds the newest.
        list.getOnItemClickListener().onItemClick(list, row, 0, 0);
        assertEquals("600519", StockSearchHistory.loadRecentStocks(app).get(0).getStockCode());
    }

    @Test
    public void recentSearchesShowNewestFirstAndAreCleared() throws Exception {
        for (String code : new String[]{"000001", "600000"}) {
            // A code starting with "6" gets "XSHG.M", any other "XSHE.M". For example, "000001"
            // gets "XSHE.M".
            Stock stock = new Stock(code, code.startsWith("6") ? "XSHG.M" : "XSHE.M");
            stock.setStockName(code);
            StockSearchHistory.saveRecentStock(app, stock);
        }
        QiiQuoteStockSearchActivity search = (QiiQuoteStockSearchActivity) open(pages, "gmu://search", QiiQuoteStockSearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.hlkb_qw_stock_list);
        StockSearchAdapter adapter = (StockSearchAdapter) list.getAdapter();
        // Three rows are expected for two saved stocks. "600000" was saved last and comes first,
        // and the row at index 2 is the one tapped below to clear the history.
        assertEquals(3, adapter.getCount());
        assertEquals("600000", adapter.getStock(0).getStockCode());
        assertEquals("000001", adapter.getStock(1).getStockCode());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hlkb_history_title).getVisibility());

        adapter.getView(2, null, list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.todo_btn).performClick();
        // After confirming, the list, the history title and the stored history are all empty.
        assertEquals(0, adapter.getCount());
        assertEquals(View.GONE, search.findViewById(R.id.hlkb_history_title).getVisibility());
        assertTrue(StockSearchHistory.loadRecentStocks(app).isEmpty());
    }
}
