package com.wellebex.mystock;

import static com.wellebex.mystock.SearchTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.mystockgmu.QiiQuoteMyStockAdapter;
import com.wellebex.mystockgmu.R;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.RuntimeConfig;
import com.wellebex.quotationbase.widget.refreshlist.QwGeneralRefreshListWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The watchlist: rows with quotes from the data center, the price sort, delete kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RuntimeConfig store;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        GmuManager.getInstance().destroyGmuManager();
        assertTrue(DTKConnectionManager.getInstance(app).initConnection());
        store = ApplicationTool.getInstance().getRuntimeConfig(app);
    }

    private ListView openWatchlist() throws Exception {
        Activity page = SearchTest.open("gmu://mystock", FragmentWrapperActivity.class);
        final ListView list = ((QwGeneralRefreshListWidget) page.findViewById(R.id.refresh_list_myStock)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && codes(list)[0] != null
                && ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(0).getStock().getStockName() != null);
        return list;
    }

    private static String[] codes(ListView list) {
        String[] codes = new String[list.getAdapter().getCount()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(i).getStock().getStockCode();
        }
        return codes;
    }

    private static String price(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.stock_price)).getText().toString();
    }

    @Test
    public void rowsShowQuotesAndSortDescendingAscendingThenOff() throws Exception {
        for (String code : new String[]{"600000", "600519", "000001"}) {
            store.addMyStock(new Stock(code, code.startsWith("6") ? "XSHG.M" : "XSHE.M"), false);
        }
        final ListView list = openWatchlist();
        assertArrayEquals(new String[]{"000001", "600519", "600000"}, codes(list));
        assertEquals("贵州茅台", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.stock_name)).getText());
        assertTrue(Float.parseFloat(price(list, 1)) > 1000);

        TextView priceHead = (TextView) ((Activity) list.getContext()).findViewById(R.id.stock_price_head);
        priceHead.performClick();
        waitFor(() -> "600519".equals(codes(list)[0]));
        assertTrue(Float.parseFloat(price(list, 1)) >= Float.parseFloat(price(list, 2)));
        priceHead.performClick();
        waitFor(() -> "600519".equals(codes(list)[2]));
        assertTrue(Float.parseFloat(price(list, 0)) <= Float.parseFloat(price(list, 1)));
        priceHead.performClick();
        waitFor(() -> "000001".equals(codes(list)[0]));
        assertArrayEquals(new String[]{"000001", "600519", "600000"}, codes(list));

        // with the sort off the quotes still refresh
        ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(2).getRealtime().setNewPrice(0);
        ((com.wellebex.mystockgmu.MyStockFragment) ((Activity) list.getContext()).getFragmentManager().getFragments().get(0)).onRefresh();
        waitFor(() -> ((QiiQuoteMyStockAdapter) list.getAdapter()).getItem(2).getRealtime().getNewPrice() > 0);
    }

    @Test
    public void aDeletedStockStaysGoneAfterARestartAndOnTheServer() throws Exception {
        AppConfig.setConfig("hsid", "h1");
        AppConfig.setConfig("user_token", "t1");
        store.addMyStock(new Stock("600000", "XSHG.M"));
        store.addMyStock(new Stock("00700", "XHKG.ES"));
        ListView list = openWatchlist();
        assertArrayEquals(new String[]{"00700", "600000"}, codes(list));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.todo_btn).performClick();
        assertArrayEquals(new String[]{"00700"}, codes(list));

        RuntimeConfig restarted = new RuntimeConfig(app);
        restarted.initConfig();
        assertArrayEquals(new String[]{"XHKG.ES-00700"}, restarted.getMyStock());
        // another device of the same user gets the list from the server
        restarted.saveMyStocksToConfig("");
        restarted.downlaodMyStocks(true);
        waitFor(() -> restarted.getMyStock() != null);
        assertArrayEquals(new String[]{"XHKG.ES-00700"}, restarted.getMyStock());
    }
}
