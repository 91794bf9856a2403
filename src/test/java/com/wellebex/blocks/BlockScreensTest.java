/*
 * Robolectric tests that open GMU pages by URL against StubServer and check what they render. Each
 * test starts the server, resets GmuManager and requires DTKConnectionManager to connect. open
 * builds a host page, asks GmuManager to open the URL from it, and builds the
 * FragmentWrapperActivity from the intent the host started, so the OpenPages rule closes both.
 * waitFor polls the main looper until a condition holds, and find, texts and touch search or drive
 * view trees. The tests cover the block ranking order, block detail status and kline settings, the
 * members' float market value and the saved tab order.
 */
package com.wellebex.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationgmu.R;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.widget.QwKlineView;
import com.wellebex.OpenPages;
import com.wellebex.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Block ranking, block detail and the quote-tab order editor against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class BlockScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Resets the GmuManager singleton before every test. If the quote connection cannot be set
        // up, the test fails here.
        GmuManager.getInstance().destroyGmuManager();
        assertTrue(DTKConnectionManager.getInstance(RuntimeEnvironment.getApplication()).initConnection());
    }

    /**
     * Makes up to 500 attempts, each running pending main-looper tasks and sleeping 10 ms, which
     * is roughly 5 s of real time. It then asserts the condition, so a condition that never holds
     * fails the test here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Rule
    public final OpenPages pages = new OpenPages();

    private Activity open(String url, JSONObject params) {
        Activity from = pages.host();
        GmuManager.getInstance().openGmu(from, url, params, null);
        // The GMU opens in a new activity, so the page is built from the intent the host started
        // rather than found on the host.
        return pages.open(FragmentWrapperActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Depth-first search that returns the view itself or its first matching descendant in child
     * order. It returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void blockListIsSortedFromTheDataCenterAndRowOpensBlockDetail() throws Exception {
        Activity page = open("gmu://block_rank", null);
        // The table content holds the fixed name column as child 0 and a horizontal scroll of
        // value columns as child 1.
        QwScrollTableListWidget table = (QwScrollTableListWidget) page.findViewById(R.id.combining_table_view);
        LinearLayout content = (LinearLayout) table.getmScrollTableListContentWidget();
        ViewGroup names = (ViewGroup) content.getChildAt(0);
        waitFor(() -> names.getChildCount() >= 8);
        ViewGroup values = (ViewGroup) ((HorizontalScrollView) content.getChildAt(1)).getChildAt(0);
        List<String> blocks = new ArrayList<String>();
        float last = Float.MAX_VALUE;
        // Only even-indexed children are read as rows. Each row's first value is a percent whose
        // "%" is stripped, and it must not exceed the previous row's, so the ranking must be
        // descending.
        for (int i = 0; i < values.getChildCount(); i += 2) {
            blocks.add(((TextView) ((ViewGroup) names.getChildAt(i)).getChildAt(0)).getText().toString());
            float percent = Float.parseFloat(((TextView) ((ViewGroup) values.getChildAt(i)).getChildAt(0)).getText().toString().replace("%", ""));
            assertTrue(percent <= last);
            last = percent;
        }
        assertTrue(blocks.toString(), blocks.contains("银行") && blocks.contains("白酒") && !blocks.contains("新能源"));

        // Clicking the first name row starts the block detail. The GmuConfig in its intent must
        // carry the same block name as stockName.
        names.getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        JSONObject params = ((GmuConfig) next.getExtras().getParcelable("bundle_key_gmu_config")).getInputParams();
        assertEquals(blocks.get(0), params.getString("stockName"));
    }

    /** The texts of the shown text views under a view. */
    private static String texts(View view) {
        // A TextView counts only when isShown, which is false if it or any ancestor is not
        // visible. Each text is followed by "|" and collected depth-first.
        String texts = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void blockDetailOpensBeforeTheOpenAndItsTimerBringsTheSession() throws Exception {
        // OpenPages clears this property after the test. The page must first show 未开盘.
        System.setProperty("stubserver.clock", "08:00");
        View page = open("gmu://block_stocks", new JSONObject().put("stockCode", "BK0001").put("stockName", "银行").put("stocktype", "XBHS.HY"))
                .getWindow().getDecorView();
        waitFor(() -> texts(page).contains("未开盘  "));
        System.setProperty("stubserver.clock", "10:30");
        // After the property moves to 10:30, idling 5 s of looper time runs whatever the page
        // scheduled in that span. The page must then show 交易中 and 10:30:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> texts(page).contains("交易中  ") && texts(page).contains("10:30:00"));
    }

    @Test
    public void blockDetailShowsHeaderAndKlineWithSavedMovingAverages() throws Exception {
        // Stores two moving-average lengths, 7 and 20, in the "gmu" preferences before the page
        // opens. The kline model must then hold exactly these two, with 20 second.
        RuntimeEnvironment.getApplication().getSharedPreferences("gmu", Context.MODE_PRIVATE).edit()
                .putString("klinecount", "2").putString("kline_1", "7").putString("kline_2", "20").commit();
        JSONObject params = new JSONObject().put("stockCode", "BK0002").put("stockName", "白酒").put("stocktype", "XBHS.HY");
        Activity page = open("gmu://block_stocks", params);
        TextView price = (TextView) page.findViewById(R.id.quote_new_price);
        // Waits for a price and for a rise count made of digits only.
        waitFor(() -> price.getText().length() > 0 && ((TextView) page.findViewById(R.id.quote_rise_count)).getText().toString().matches("\\d+"));

        page.findViewById(R.id.hlqg_qii_bar_kline_period_day_button).performClick();
        QwKlineView kline = find(page.findViewById(R.id.quote_widget), QwKlineView.class);
        KlineViewModel[] model = new KlineViewModel[1];
        // The focus callback is the only way the test reaches the kline's view model, so the model
        // is captured into a one-element array.
        kline.setKlineEvent(new QwKlineView.IKlineEvent() {
            public void onFocus(int index, KlineViewModel viewModel, QwKlineView view) {
                model[0] = viewModel;
            }

            public void onUnFocus(KlineViewModel viewModel, QwKlineView view) {
            }

            public void onLeftDataChanged(int firstIndex, KlineViewModel viewModel, QwKlineView view) {
            }

            public void onKlineModeChanged(int labelIdx) {
            }
        });
        // Each attempt sends ACTION_DOWN at the kline's horizontal middle, 20 px from the top, and
        // idles 1 s so focus can fire. It repeats until a model with data has been captured.
        waitFor(() -> {
            long t = SystemClock.uptimeMillis();
            kline.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, kline.getWidth() / 2f, 20, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return model[0] != null && model[0].getDataSize() > 0;
        });
        assertEquals(2, model[0].MA_PARAM.length);
        assertEquals(20, model[0].MA_PARAM[1]);
    }
    @Test
    public void blockMembersRankingShowsTheFloatMarketValue() throws Exception {
        JSONObject params = new JSONObject().put("stockCode", "BK0002").put("stockName", "白酒").put("stocktype", "XBHS.HY");
        Activity block = open("gmu://block_stocks", params);
        waitFor(() -> ((TextView) block.findViewById(R.id.quote_new_price)).getText().length() > 0);
        block.findViewById(R.id.rela_more).performClick();
        Activity ranking = pages.open(FragmentWrapperActivity.class, shadowOf(block).getNextStartedActivity());
        LinearLayout content = (LinearLayout) ((QwScrollTableListWidget) ranking.findViewById(R.id.combining_table_view)).getmScrollTableListContentWidget();
        ViewGroup names = (ViewGroup) content.getChildAt(0);
        ViewGroup values = (ViewGroup) ((HorizontalScrollView) content.getChildAt(1)).getChildAt(0);
        // Exactly four name children are expected, and rows are read at 0 and 2.
        waitFor(() -> names.getChildCount() == 4);
        // 流通市值 (the 10th column) is the price (the 1st) times the member's float shares in quotes.txt
        for (int i = 0; i < 4; i += 2) {
            String name = ((TextView) ((ViewGroup) names.getChildAt(i)).getChildAt(0)).getText().toString();
            float price = Float.parseFloat(((TextView) ((ViewGroup) values.getChildAt(i)).getChildAt(0)).getText().toString());
            String value = ((TextView) ((ViewGroup) values.getChildAt(i)).getChildAt(9)).getText().toString();
            double floatShares = name.equals("贵州茅台") ? 1256197800 : 3881608005L;
            // The shown value is in units of 1e8 (亿), checked to within 0.1% of price times
            // shares. For example, a price of 10 with 3881608005 shares gives about 388.16.
            assertEquals(price * floatShares / 1e8, Double.parseDouble(value.replace("亿", "")), price * floatShares / 1e8 * 1e-3);
        }
    }

    /**
     * Down time and event time are both now, and dispatchTouchEvent sends the event through the
     * view's normal touch handling.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void quoteTabOrderEditorSavesTheDraggedOrder() throws Exception {
        Activity page = open("gmu://editquote", null);
        ListView list = (ListView) page.findViewById(R.id.MyquoteEditList);
        View first = list.getChildAt(0), handle = first.findViewById(R.id.dragId);
        assertEquals("沪深", ((TextView) first.findViewById(R.id.stock_name)).getText().toString());
        float x = handle.getLeft() + handle.getWidth() / 2f, rowHeight = first.getHeight();
        // Pressing the first row's drag handle at its centre and releasing 2.5 row heights down,
        // inside the third row, moves 沪深 to third place.
        touch(list, MotionEvent.ACTION_DOWN, x, rowHeight / 2);
        touch(list, MotionEvent.ACTION_MOVE, x, rowHeight * 2.5f);
        touch(list, MotionEvent.ACTION_UP, x, rowHeight * 2.5f);

        ((FragmentWrapperActivity) page).getHeader().getRightBtn1().performClick();
        String saved = page.getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("mQuotelist", "");
        // Each name in the saved list is prefixed with "<>". The index list keeps each tab's first
        // position, so 沪深's 0 now comes third.
        assertEquals("<>港股<>美股<>沪深<>期货基金<>自选", saved);
        assertEquals("<>1<>2<>0<>3<>4", page.getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("mQuotelistindex", ""));
    }
}
