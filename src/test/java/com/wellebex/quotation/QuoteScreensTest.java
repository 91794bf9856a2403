/*
 * Drives the quotation screens under Robolectric against a StubServer whose clock is set to 16:30,
 * then checks what each page lists and which page a tap opens. Each test starts the home
 * GMUActivity through the OpenPages rule. A tap records the next started intent, which host()
 * starts in a FragmentWrapperActivity or openedParams() reads back as its JSON input. Replies come
 * from other threads, so waitFor idles the main looper and sleeps until a condition holds. find,
 * section and column walk the view tree to reach section lists and scroll-table cells.
 */
package com.wellebex.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.IGMUPage;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.OpenPages;
import com.wellebex.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The quote home, the HK-connect page, the futures list and the stock ranking against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {

    /** Stands in for the stock detail and block detail pages: records how it was opened. */
    public static class DetailPage extends Activity implements IGMUPage {
        /**
         * Returns no output parameters: the tests only read the intent that would start this page,
         * never a result from it.
         */
        @Override
        public Map<String, String> outputParams() {
            return null;
        }
    }

    @Rule
    public final OpenPages pages = new OpenPages();

    /**
     * The clock property is set before the server starts. Both page templates map to DetailPage so
     * that stock and block taps start an activity whose intent can be read. The connection must
     * come up before any page asks for data, so a failed connect fails the test here.
     */
    @Before
    public void setUp() throws Exception {
        // the stand-in's clock after the close in every market: the latest day whole
        System.setProperty("stubserver.clock", "16:30");
        StubServer.start();
        GmuManager.getInstance().destroyGmuManager();
        HybridApplication.getInstance().getTemplateParser().addDefaultTemplate("stock_detail", DetailPage.class.getName());
        HybridApplication.getInstance().getTemplateParser().addDefaultTemplate("block_stocks", DetailPage.class.getName());
        assertTrue(DTKConnectionManager.getInstance(RuntimeEnvironment.getApplication()).initConnection());
    }

    /**
     * Runs at most 500 rounds of idle plus a 10 ms sleep, about five seconds of wall time, and
     * checks the condition once more after the loop so a timeout fails with assertTrue.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first and pre-order: the view itself is tested before its children, and the first
     * match in child order wins. A null text matches any view of the type. A non-null text needs a
     * TextView whose text is exactly equal. Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || (view instanceof TextView && text.equals(((TextView) view).getText().toString())))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list of the home section titled so. */
    private static AdapterView<?> section(View root, String title) {
        // Climbs two parents from the title's TextView to the section container, then takes the
        // first AdapterView below it. A missing title makes find return null, which throws here.
        return find((View) find(root, TextView.class, title).getParent().getParent(), AdapterView.class, null);
    }

    /** Hosts the page the activity started (a fragment page without a container). */
    private Activity host(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call hosts the next page
        // started by from, not the same one twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        return pages.open(FragmentWrapperActivity.class, next);
    }

    /**
     * Pages receive input in one of two forms: a JSON string extra, or a parcelable GmuConfig
     * carrying input params. This also removes the started intent, so a later call reads the next
     * one.
     */
    private static JSONObject openedParams(Activity from) throws Exception {
        Bundle extras = shadowOf(from).getNextStartedActivity().getExtras();
        return extras.containsKey("GMU_JSON_OBJECT_PARAM") ? new JSONObject(extras.getString("GMU_JSON_OBJECT_PARAM"))
                : ((GmuConfig) extras.getParcelable("bundle_key_gmu_config")).getInputParams();
    }

    /** Name column and the values of one column of a scroll table, top to bottom. */
    private static List<String> column(QwScrollTableListWidget table, int index) {
        // Child 0 of the content is the fixed name column, and child 1 is a horizontal scroller
        // whose first child holds the movable cells. A negative index selects the name column.
        LinearLayout content = (LinearLayout) table.getmScrollTableListContentWidget();
        ViewGroup rows = index < 0 ? (ViewGroup) content.getChildAt(0) : (ViewGroup) ((HorizontalScrollView) content.getChildAt(1)).getChildAt(0);
        List<String> values = new ArrayList<String>();
        // Only even-indexed children are read as rows, so five rows means nine children, indices 0
        // to 8.
        for (int i = 0; i < rows.getChildCount(); i += 2) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            values.add(((TextView) (index < 0 ? ((ViewGroup) row).getChildAt(0) : row.getChildAt(index))).getText().toString());
        }
        return values;
    }

    /**
     * Strips the percent sign before parsing, so "-3.25%" gives -3.25. A text without a number,
     * such as "--", throws NumberFormatException.
     */
    private static float percent(String text) {
        return Float.parseFloat(text.replace("%", ""));
    }

    @Test
    public void homeSectionsFillFromTheDataCenterAndRowsOpenDetailPages() throws Exception {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        View root = activity.getWindow().getDecorView();
        AdapterView<?> rise = section(root, "沪A涨幅榜");
        AdapterView<?> index = section(root, "沪深指数");
        AdapterView<?> bank = section(root, "银行板块");
        // Waits for all three sections together because they fill independently. The rise section
        // holds exactly five rows, and the index section holds three.
        waitFor(() -> rise.getAdapter().getCount() == 5 && index.getAdapter().getCount() == 3 && bank.getAdapter().getCount() > 0);
        assertEquals("上证指数", ((RealtimeViewModel) index.getAdapter().getItem(0)).getStock().getStockName());
        // Compares each adjacent pair, so rows 0 to 4 must be non-increasing by change percent.
        for (int i = 1; i < 5; i++) {
            assertTrue(percent(((RealtimeViewModel) rise.getAdapter().getItem(i - 1)).getPriceChangePercent())
                    >= percent(((RealtimeViewModel) rise.getAdapter().getItem(i)).getPriceChangePercent()));
        }
        RealtimeViewModel first = (RealtimeViewModel) rise.getAdapter().getItem(0);
        // A click on row 0 starts the stock detail template, and its input carries the row's code.
        rise.performItemClick(rise.getAdapter().getView(0, null, rise), 0, 0);
        assertEquals(first.getStock().getStockCode(), openedParams(activity).getString("stockCode"));
        // a block row opens the block's page with its rise/fall counts
        AdapterView<?> blocks = section(root, "行业板块");
        waitFor(() -> blocks.getAdapter().getCount() > 0);
        blocks.performItemClick(blocks.getAdapter().getView(0, null, blocks), 0, 0);
        JSONObject block = openedParams(activity);
        assertEquals(((RealtimeViewModel) blocks.getAdapter().getItem(0)).getStock().getStockCode(), block.getString("stockCode"));
        // The block page's input carries the rise count besides the code.
        assertTrue(block.has("riseCount"));

        // the index button opens the ranking by category, a section's "more" its full ranking
        find(root, TextView.class, "沪深排名").performClick();
        // The ranking button passes the change-percent column as its sort id.
        assertEquals("COL_PRICE_CHANGE_PERCENT", openedParams(activity).getString("sortId"));
        ((View) find(root, TextView.class, "沪A涨幅榜").getParent()).performClick();
        // Tapping the section header's parent, the "more" row, passes a one-market array to the
        // full ranking.
        assertEquals("[\"XSHG.M\"]", openedParams(activity).getJSONArray("markets").toString());

        // a tile of the futures tab opens the futures list with its markets and columns
        ((LinearLayout) activity.findViewById(com.wellebex.quotationgmu.R.id.qii_quote_bar)).getChildAt(3).performClick();
        // Index 3 of the quote bar is the futures tab. Its section is read right after the click,
        // without waitFor.
        AdapterView<?> futures = section(root, "期货");
        futures.performItemClick(futures.getAdapter().getView(0, null, futures), 0, 0);
        // The futures list reads a plain Bundle, not JSON: a market array under its sorting key
        // and a title string.
        Bundle extras = shadowOf(activity).getNextStartedActivity().getExtras();
        assertEquals("CCFX.F", extras.getStringArray("qii_sorting_market_type")[0]);
        assertEquals("中金所", extras.getString("title"));
    }

    @Test
    public void connectButtonsOpenPagesTitledByTheirInput() throws Exception {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        View root = activity.getWindow().getDecorView();
        ((LinearLayout) activity.findViewById(com.wellebex.quotationgmu.R.id.qii_quote_bar)).getChildAt(1).performClick();
        // Each connect button opens a page titled by its input, which is checked through the
        // hosted page's title view.
        find(root, TextView.class, "沪港通").performClick();
        assertTrue(find(host(activity).getWindow().getDecorView(), TextView.class, "沪港通专题").isShown());
        ArrayList<View> szConnect = new ArrayList<View>();
        // findViewsWithText matches by case-insensitive containment, so the section header comes
        // back as well as the button. The last hit in traversal order is the button.
        root.findViewsWithText(szConnect, "深港通", View.FIND_VIEWS_WITH_TEXT);
        szConnect.get(szConnect.size() - 1).performClick(); // the button under the section header
        assertTrue(find(host(activity).getWindow().getDecorView(), TextView.class, "深港通专题").isShown());
    }

    @Test
    public void rankingsByAShareKindListOnlyThoseStocks() throws Exception {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        find(activity.getWindow().getDecorView(), TextView.class, "沪深排名").performClick();
        QwScrollTableListWidget table = (QwScrollTableListWidget) host(activity).findViewById(com.wellebex.quotationgmu.R.id.combining_table_view);
        // Nine rows of the default category. The index and the fund must be left out of an A-share
        // ranking.
        waitFor(() -> column(table, -1).size() == 9);
        assertTrue(!column(table, -1).contains("上证指数") && !column(table, -1).contains("上证50ETF"));
        // 深A: the main board with the SME board and ChiNext
        find(table.getRootView(), TextView.class, "深A").performClick();
        // Waiting for a Shenzhen name makes sure the list was replaced before counting it, since
        // the old list also had rows.
        waitFor(() -> column(table, -1).contains("平安银行"));
        assertEquals(8, column(table, -1).size());
        assertTrue(column(table, -1).containsAll(Arrays.asList("海康威视", "宁德时代", "东方财富")));
        // the page's default kinds: the first, the SME board, decides
        GmuManager.getInstance().openGmu(activity, "gmu://stock_rank", new JSONObject(), null);
        QwScrollTableListWidget sme = (QwScrollTableListWidget) host(activity).findViewById(com.wellebex.quotationgmu.R.id.combining_table_view);
        waitFor(() -> column(sme, -1).size() > 0);
        assertEquals(Arrays.asList("海康威视"), column(sme, -1));
    }

    @Test
    public void homeTabsSitOnOneLineBesideTheEditButton() throws Exception {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        LinearLayout bar = (LinearLayout) activity.findViewById(com.wellebex.quotationgmu.R.id.qii_quote_bar);
        View scroll = activity.findViewById(com.wellebex.quotationgmu.R.id.scollview_bargroup);
        // One idle lets the layout pass run, so line counts and positions are set before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView tab = (TextView) bar.getChildAt(i);
            // Every tab must fit on one line and end within the scroller's width.
            assertEquals(1, tab.getLineCount());
            assertTrue(tab.getRight() <= scroll.getWidth());
        }
    }

    @Test
    public void tabOrderSavedAfterTheHomeWasRecreatedReachesTheLivePage() throws Exception {
        // recreate() replaces the activity, and home.get() then returns the new instance, so the
        // edit page is opened from the recreated home.
        ActivityController<GMUActivity> home = pages.start(GMUActivity.class, null);
        home.recreate();
        home.get().findViewById(com.wellebex.quotationgmu.R.id.edit_quota).performClick();
        Activity edit = host(home.get());
        ((FragmentWrapperActivity) edit).getHeader().getRightBtn1().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout bar = (LinearLayout) home.get().findViewById(com.wellebex.quotationgmu.R.id.qii_quote_bar);
        // Five tabs must be in the live bar after the save.
        assertEquals(5, bar.getChildCount());
    }

    @Test
    public void hkConnectPageShowsQuotaAndConnectStocks() throws Exception {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        // openGmu is asserted to return 0 for a known page URL. The title comes from the URL's
        // query.
        assertEquals(0, GmuManager.getInstance().openGmu(activity, "gmu://hugangtong?title=沪港通专题"));
        View root = host(activity).getWindow().getDecorView();
        TextView quota = (TextView) root.findViewById(com.wellebex.quotationgmu.R.id.hgtRemainderVal);
        AdapterView<?> rise = section(root, "沪股通涨幅榜");
        // The quota is ready once its text ends with the hundred-million unit. The section must
        // also have rows.
        waitFor(() -> quota.getText().toString().endsWith("亿") && rise.getAdapter().getCount() > 0);
        // only the Shanghai stocks marked as stock-connect in the data file
        List<String> connect = Arrays.asList("浦发银行", "招商银行", "贵州茅台", "中国平安");
        assertEquals(4, rise.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(connect.contains(((RealtimeViewModel) rise.getAdapter().getItem(i)).getStock().getStockName()));
        }
        // the Shenzhen page's own northbound quota
        assertEquals(0, GmuManager.getInstance().openGmu(activity, "gmu://shengangtong?title=深港通专题"));
        TextView sgt = (TextView) host(activity).getWindow().getDecorView().findViewById(com.wellebex.quotationgmu.R.id.hgtRemainderVal);
        waitFor(() -> sgt.getText().toString().endsWith("亿"));
        // The Shenzhen page fetches its own quota, so its text must differ from the Shanghai
        // page's.
        assertTrue(!sgt.getText().toString().equals(quota.getText().toString()));
        // and its connect stocks on every board of the Shenzhen A shares
        AdapterView<?> szRise = section(sgt.getRootView(), "深股通涨幅榜");
        waitFor(() -> szRise.getAdapter().getCount() > 0);
        List<String> szConnect = Arrays.asList("平安银行", "美的集团", "宁德时代");
        assertEquals(3, szRise.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(szConnect.contains(((RealtimeViewModel) szRise.getAdapter().getItem(i)).getStock().getStockName()));
        }
    }

    /** Opens the futures list of a market, sorted descending by the field, as a tile of the futures tab does. */
    private QwScrollTableListWidget futuresRank(String title, String market, String sortField, String... fields) {
        // Each call starts a fresh home only to serve as the page that opens the futures list.
        GMUActivity activity = pages.open(GMUActivity.class, null);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Order type "1" asks for descending order by the sort field.
        bundle.putString("qii_sorting_order_type", "1");
        bundle.putString("key_qii_sorting_field", sortField);
        bundle.putStringArray("qii_sorting_market_type", new String[]{market});
        // The order of fields sets the column order, so the first field is column 0 of the movable
        // cells.
        bundle.putStringArray("key_qii_fields", fields);
        // JSON params are null: all input goes through the bundle.
        GmuManager.getInstance().openGmu(activity, "gmu://futurerank", null, bundle);
        return (QwScrollTableListWidget) host(activity).findViewById(com.wellebex.quotationgmu.R.id.combining_table_view);
    }

    @Test
    public void futuresListSortsByTheTappedColumn() throws Exception {
        // Sorts by the first column, change percent, so column 0 is the sorted one.
        QwScrollTableListWidget table = futuresRank("港股", "XHKG.ES", "COL_PRICE_CHANGE_PERCENT", "COL_PRICE_CHANGE_PERCENT", "COL_NEW_PRICE");
        waitFor(() -> column(table, -1).size() == 5);
        List<String> desc = column(table, 0);
        // Only the first and last of five are compared: descending means the first is at least the
        // last.
        assertTrue(percent(desc.get(0)) >= percent(desc.get(4)));
        // tapping the sorted column switches to ascending
        LinearLayout titles = (LinearLayout) table.getmScrollTableListHeadWidget().mMoveableTitleHsv.getChildAt(0);
        titles.getChildAt(0).performClick();
        // After the tap, the old last value must move to the top, and the old first to the bottom.
        waitFor(() -> column(table, 0).get(0).equals(desc.get(4)));
        assertEquals(desc.get(0), column(table, 0).get(4));
    }

    @Test
    public void futuresListShowsOpenInterestAndPrevSettlement() throws Exception {
        QwScrollTableListWidget table = futuresRank("中金所", "CCFX.F", "COL_FUTURESAMOUNT", "COL_NEW_PRICE", "COL_FUTURESAMOUNT", "COL_PREV_SETTLEMENT");
        // Three contracts in this market. The columns are price, open interest and previous
        // settlement, from the fields given.
        waitFor(() -> column(table, -1).size() == 3);
        List<String> prices = column(table, 0), amounts = column(table, 1), settlements = column(table, 2);
        for (int i = 0; i < 3; i++) {
            // around the 100000 open contracts of each line in quotes.txt, largest first
            long amount = Long.parseLong(amounts.get(i));
            // Each amount must lie within 10000 of 100000 and must not exceed the row above it.
            // For example, 95000 below 96000 passes, and 89000 fails.
            assertTrue(amounts.toString(), Math.abs(amount - 100000) < 10000 && (i == 0 || Long.parseLong(amounts.get(i - 1)) >= amount));
            // the previous day's close at the price's two decimals, near today's price
            assertTrue(settlements.get(i), settlements.get(i).matches("\\d+\\.\\d\\d") && Math.abs(Float.parseFloat(settlements.get(i)) / Float.parseFloat(prices.get(i)) - 1) < 0.15);
        }
    }

    /**
     * A trailing unit scales the number: "1.5亿" gives 1.5e8, "3万" gives 30000, and a text without
     * a unit is parsed as is.
     */
    private static double money(String text) {
        double unit = text.endsWith("亿") ? 1e8 : text.endsWith("万") ? 1e4 : 1;
        return Double.parseDouble(text.replaceAll("[亿万]", "")) * unit;
    }

    @Test
    public void stockRankSortsLoadsMoreAndRowsOpenStockDetail() throws Exception {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        // org.json accepts single quotes and unquoted keys. relatedIndex is put as a string, not
        // as a nested object.
        JSONObject params = new JSONObject("{title:'沪A成交额榜', markets:['XSHG.M'], sortId:'col_total_money',"
                + " orderType:'desc', fields:['COL_TOTAL_MONEY','COL_NEW_PRICE']}")
                .put("relatedIndex", "{\"stockCode\":\"1A0001\",\"codeType\":\"XSHG.MRI\"}");
        assertEquals(0, GmuManager.getInstance().openGmu(activity, "gmu://stock_rank", params, null));
        Activity page = host(activity);
        TextView index = (TextView) page.findViewById(com.wellebex.quotationgmu.R.id.summary_stockName);
        // The summary bar shows the related index's name once its quote arrives.
        waitFor(() -> "上证指数".equals(index.getText().toString()));
        QwScrollTableListWidget table = (QwScrollTableListWidget) page.findViewById(com.wellebex.quotationgmu.R.id.combining_table_view);
        waitFor(() -> column(table, -1).size() == 9);
        List<String> values = column(table, 0);
        // Turnover must be non-increasing when read down the column.
        for (int i = 1; i < values.size(); i++) {
            assertTrue(money(values.get(i - 1)) >= money(values.get(i)));
        }
        // pull up asks for 20 more rows; the reply ends the loading state
        TextView more = find(table.getScrollTableRefreshView(), TextView.class, "加载更多");
        // The footer switches to its loading text at once on click, and back when the reply
        // arrives.
        more.performClick();
        assertEquals("正在加载...", more.getText().toString());
        waitFor(() -> "加载更多".equals(more.getText().toString()));
        // The server has no rows beyond nine, so loading more adds none.
        assertEquals(9, column(table, -1).size());
        String name = column(table, -1).get(0);
        ((ViewGroup) ((LinearLayout) table.getmScrollTableListContentWidget()).getChildAt(0)).getChildAt(0).performClick();
        // A tap on the fixed name cell of row 0 starts the detail page from the ranking page, so
        // the intent is read from page, not from the home.
        assertEquals(name, openedParams(page).getString("stockName"));
    }
}
