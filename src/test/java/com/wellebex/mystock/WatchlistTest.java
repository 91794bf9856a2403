/*
 * Drives the watchlist page end to end under Robolectric against StubServer. Each test seeds the
 * stored list through RuntimeConfig, opens the page, and waits until the rows carry quotes before
 * it acts on the widgets or on the store. setUp must run first: it starts the server, resets
 * GmuManager and opens the DTK connection the adapter fetches quotes through. The service helper
 * posts raw function requests to the backend, to seed a user's server-side list or to read it
 * back. Stored entries take the form market-dash-code, e.g. "XSHG.M-600000", as the assertions on
 * getMyStock show.
 */
package com.wellebex.mystock;

import static com.wellebex.mystock.SearchTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.mystockgmu.QiiQuoteMyStockAdapter;
import com.wellebex.mystockgmu.R;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.RuntimeConfig;
import com.wellebex.quotationbase.widget.refreshlist.QwGeneralRefreshListWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.stubserver.StubServer;
import com.wellebex.webgmu.WebGMUFragment;
import com.wellebex.OpenPages;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The watchlist: rows with quotes from the data center, the price sort, delete kept across a restart, the login. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    /**
     * Used for the shadows, the broadcast manager and a second RuntimeConfig that acts as a
     * restarted app.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same RuntimeConfig the page reads, fetched after the manager reset so that stocks added
     * here show up when the page opens.
     */
    private RuntimeConfig store;

    @Rule
    public final OpenPages pages = new OpenPages();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        GmuManager.getInstance().destroyGmuManager();
        // Without a live connection no quote ever arrives and openWatchlist would only fail at its
        // timeout, so the test stops here with a clearer cause.
        assertTrue(DTKConnectionManager.getInstance(app).initConnection());
        store = ApplicationTool.getInstance().getRuntimeConfig(app);
    }

    /**
     * Waits for more than a filled adapter: the first row must have a code and also a stock name,
     * because the name is filled in from quote data and not from the stored codes.
     */
    private ListView openWatchlist() throws Exception {
        Activity page = SearchTest.open(pages, "gmu://mystock", FragmentWrapperActivity.class);
        final ListView list = ((QwGeneralRefreshListWidget) page.findViewById(R.id.refresh_list_myStock)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && codes(list)[0] != null
                && ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(0).getStock().getStockName() != null);
        return list;
    }

    /**
     * Reads the adapter's stock codes in display order, so after a sort it reflects the shown
     * order; a null entry means that row is not filled yet, and an empty adapter gives an empty
     * array.
     */
    private static String[] codes(ListView list) {
        String[] codes = new String[list.getAdapter().getCount()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(i).getStock().getStockCode();
        }
        return codes;
    }

    /**
     * Builds the row view anew with a null convertView, so the text matches the adapter's data at
     * the moment of the call, with no recycled view involved.
     */
    private static String price(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.stock_price)).getText().toString();
    }

    @Test
    public void rowsShowQuotesAndSortDescendingAscendingThenOff() throws Exception {
        // Codes starting with 6 are filed under XSHG.M and the rest under XSHE.M.
        for (String code : new String[]{"600000", "600519", "000001"}) {
            store.addMyStock(new Stock(code, code.startsWith("6") ? "XSHG.M" : "XSHE.M"), false);
        }
        final ListView list = openWatchlist();
        // The rows come out in the reverse of insertion order: added 600000, 600519, 000001, they
        // show 000001, 600519, 600000.
        assertArrayEquals(new String[]{"000001", "600519", "600000"}, codes(list));
        assertEquals("贵州茅台", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.stock_name)).getText());
        // A price above 1000 for 600519 shows a real quote reached the row, not an empty or zero
        // field.
        assertTrue(Float.parseFloat(price(list, 1)) > 1000);

        // The price header belongs to the hosting activity, not to the list, so it is reached
        // through the list's context.
        TextView priceHead = (TextView) ((Activity) list.getContext()).findViewById(R.id.stock_price_head);
        priceHead.performClick();
        // First click sorts by price descending; 600519, the dearest of the three, moves to the
        // top, and the reorder is awaited because it lands asynchronously.
        waitFor(() -> "600519".equals(codes(list)[0]));
        assertTrue(Float.parseFloat(price(list, 1)) >= Float.parseFloat(price(list, 2)));
        priceHead.performClick();
        // Second click flips to ascending, so the same stock ends up last of the three.
        waitFor(() -> "600519".equals(codes(list)[2]));
        assertTrue(Float.parseFloat(price(list, 0)) <= Float.parseFloat(price(list, 1)));
        priceHead.performClick();
        // Third click turns the sort off and the stored order comes back.
        waitFor(() -> "000001".equals(codes(list)[0]));
        assertArrayEquals(new String[]{"000001", "600519", "600000"}, codes(list));

        // with the sort off the quotes still refresh
        ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(2).getRealtime().setNewPrice(0);
        ((com.wellebex.mystockgmu.MyStockFragment) ((Activity) list.getContext()).getFragmentManager().getFragments().get(0)).onRefresh();
        // The price is zeroed by hand and onRefresh called directly; waiting for a positive price
        // shows the refresh rewrote the item even with no sort active.
        waitFor(() -> ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(2).getRealtime().getNewPrice() > 0);
    }

    @Test
    public void aStockMovedToTheTopWhileSortedKeepsTheOwnOrderOfTheOthers() throws Exception {
        for (String code : new String[]{"600000", "600519", "000001"}) {
            store.addMyStock(new Stock(code, code.startsWith("6") ? "XSHG.M" : "XSHE.M"), false);
        }
        final ListView list = openWatchlist();
        ((Activity) list.getContext()).findViewById(R.id.stock_price_head).performClick();
        waitFor(() -> "600519".equals(codes(list)[0]));
        // Its row is looked up because its sorted position depends on the live prices.
        int row = Arrays.asList(codes(list)).indexOf("600000");
        // Calls the listener directly with a freshly built row view, passing the row as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        // The long click opens a popup window, found through the application shadow, whose top
        // item is clicked.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gototop).performClick();
        // The stored list puts 600000 first and keeps the others in their stored order, 000001
        // before 600519, not in the sorted on-screen order, which had 600519 first.
        assertArrayEquals(new String[]{"XSHG.M-600000", "XSHE.M-000001", "XSHG.M-600519"}, store.getMyStock());
    }

    @Test
    public void aMergingDownloadKeepsAServerStockWhoseCodeALocalStockShares() throws Exception {
        // The download acts for the user whose hsid is set here.
        AppConfig.setConfig("hsid", "h3");
        // Function 30001 stores a server list for h3 holding 000001 under XSHG.MRI.
        service("{\"funcNo\":\"30001\",\"hsid\":\"h3\",\"mystocks\":[{\"stock_code\":\"000001\",\"stock_type\":\"XSHG.MRI\"}]}");
        // The local list holds the same code 000001 but under XSHE.M.
        store.saveMyStocksToConfig("XSHE.M-000001");
        store.downlaodMyStocks(false);
        // A count of 2 shows the merge kept both; a merge that matched on the code alone would
        // leave one entry.
        waitFor(() -> store.getMyStock().length == 2);
        // The local entry stays first and the server's entry follows it.
        assertArrayEquals(new String[]{"XSHE.M-000001", "XSHG.MRI-000001"}, store.getMyStock());
    }

    @Test
    public void aDeletedStockStaysGoneAfterARestartAndOnTheServer() throws Exception {
        // Both hsid and user token are set so the delete is made as a signed-in user and can reach
        // the server.
        AppConfig.setConfig("hsid", "h1");
        AppConfig.setConfig("user_token", "t1");
        store.addMyStock(new Stock("600000", "XSHG.M"));
        store.addMyStock(new Stock("00700", "XHKG.ES"));
        ListView list = openWatchlist();
        // Newest first again: the HK stock, added last, is on top.
        assertArrayEquals(new String[]{"00700", "600000"}, codes(list));

        // Long-clicks row 1, the stock 600000.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delet).performClick();
        // The row goes only after the confirm button of the alert dialog is pressed; the menu item
        // alone just raises the dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.todo_btn).performClick();
        assertArrayEquals(new String[]{"00700"}, codes(list));

        // A new RuntimeConfig that reads the persisted state in initConfig plays the part of the
        // app after a restart.
        RuntimeConfig restarted = new RuntimeConfig(app);
        restarted.initConfig();
        assertArrayEquals(new String[]{"XHKG.ES-00700"}, restarted.getMyStock());
        // another device of the same user gets the list from the server
        restarted.saveMyStocksToConfig("");
        restarted.downlaodMyStocks(true);
        // The wait ends as soon as the download has set any list.
        waitFor(() -> restarted.getMyStock() != null);
        assertArrayEquals(new String[]{"XHKG.ES-00700"}, restarted.getMyStock());
    }

    /** A request to the backend's /service, as another device of the user would send it. */
    private static JSONObject service(String request) throws Exception {
        // The backend URL is fixed here, so it must match the address StubServer serves.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/service").openConnection();
        // Turning on output makes the connection send the request body, so the call goes out as a
        // POST.
        connection.setDoOutput(true);
        // Closing the stream ends the request body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.getBytes("UTF-8"));
        }
        // The delimiter \A, the start of input, makes next() return the whole reply as one token;
        // an empty reply would make next() throw instead of returning.
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void signedOutAlertEntryOpensTheLoginWhichSignsInAndSyncsTheWatchlist() throws Exception {
        // Seeds the server list of user u1002 with 600519, while the local list holds only 600000,
        // so a merge on sign-in should yield both.
        service("{\"funcNo\":\"30001\",\"hsid\":\"u1002\",\"mystocks\":[{\"stock_code\":\"600519\",\"stock_type\":\"XSHG.M\"}]}");
        store.addMyStock(new Stock("600000", "XSHG.M"), false);
        Activity host = pages.host();
        GmuManager.getInstance().openGmu(host, "gmu://mystock");
        // The page started from the host is taken into a controller, so the test can pause and
        // resume the watchlist itself.
        ActivityController<FragmentWrapperActivity> watchlist = pages.start(FragmentWrapperActivity.class, shadowOf(host).getNextStartedActivity());
        // local broadcasts are process-wide: drop those an earlier test's page left undelivered
        java.lang.reflect.Field pending = LocalBroadcastManager.class.getDeclaredField("mPendingBroadcasts");
        // The field is private to LocalBroadcastManager, so reflection is the only way to reach
        // it; the name must match the library's field or getDeclaredField throws.
        pending.setAccessible(true);
        ((java.util.List<?>) pending.get(LocalBroadcastManager.getInstance(app))).clear();
        // While signed out, the alert entry starts the login page; peek leaves the started intent
        // in place for getNextStartedActivity below.
        watchlist.get().findViewById(R.id.rela_dog).performClick();
        waitFor(() -> shadowOf(watchlist.get()).peekNextStartedActivity() != null);
        // Pausing the watchlist as a real move to another page would, so the resume later runs its
        // return-to-page path.
        watchlist.pause();
        pages.start(FragmentWrapperActivity.class, shadowOf(watchlist.get()).getNextStartedActivity());
        // The login opens as the current hybrid page, and its web view records the URL it loaded.
        CordovaWebView login = ((WebGMUFragment) PageManager.getInstance().getCurrentPage()).getHyBirdView().getWebView();
        assertEquals("http://127.0.0.1:18080/web/login.html", shadowOf(login).getLastLoadedUrl());

        // A one-element array lets the anonymous receiver change the count.
        final int[] notices = {0};
        // Registered only now, after the pending broadcasts were dropped, so only the list change
        // caused by this login is counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices[0]++;
            }
        }, new IntentFilter("qii.change.my.stock.list.Action"));
        ((CordovaWebView) shadowOf(login).getJavascriptInterface("_cordovaNative")).exec("LightJSBridge", "user.login", "cb1",
                "[{\"uid\":\"u1002\",\"token\":\"t2\"}]");
        // The login is sent through the page's JavaScript bridge, the way the web page itself
        // would call it, and exactly one list-change broadcast must follow.
        waitFor(() -> notices[0] == 1);
        assertTrue(AppConfig.checkLoginAuth(app));
        // The local stock comes first, then the one merged in from the server.
        assertArrayEquals(new String[]{"XSHG.M-600000", "XSHG.M-600519"}, store.getMyStock());
        // Function 30002 reads the server's list back; two entries show the merged list was
        // uploaded.
        waitFor(() -> service("{\"funcNo\":\"30002\",\"hsid\":\"u1002\"}").getJSONObject("data").getJSONArray("mystocks").length() == 2);
        // back on the watchlist the alert entry counts the user's unread alerts
        watchlist.resume();
        TextView badge = (TextView) watchlist.get().findViewById(R.id.text_num_dog);
        // The badge must be visible and read 1.
        waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()));

        ((CordovaWebView) shadowOf(login).getJavascriptInterface("_cordovaNative")).exec("LightJSBridge", "user.logout", "cb1", "[{}]");
        // Signing out both drops the login and removes user_id from the gmu preferences.
        assertTrue(!AppConfig.checkLoginAuth(app) && !app.getSharedPreferences("gmu", 0).contains("user_id"));
        // signed out, no row shows an alert mark (600519 has another user's alert of the chosen pattern)
        watchlist.pause();
        watchlist.resume();
        // The pause and resume make the page refresh as on a return, and the badge then hides.
        waitFor(() -> !badge.isShown());
        ListView list = ((QwGeneralRefreshListWidget) watchlist.get().findViewById(R.id.refresh_list_myStock)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built anew, so its alert mark reflects the signed-out state.
            assertEquals(View.GONE, list.getAdapter().getView(i, null, list).findViewById(R.id.stock_entrust).getVisibility());
        }
    }
}
