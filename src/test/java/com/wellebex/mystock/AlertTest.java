/*
 * Opens the alert pages as the app does: GmuManager is asked from a host activity, and the
 * activity the host was told to launch is then started. The page is driven through the main looper
 * with SearchTest.waitFor. The user id in the "gmu" preferences ties the page to the stub alert
 * server. It must be written before the page opens, and the test's own HTTP check asks the server
 * for the same user.
 */
package com.wellebex.mystock;

import static com.wellebex.mystock.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.OpenPages;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.mystockgmu.Bean;
import com.wellebex.mystockgmu.R;
import com.wellebex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Stock alerts: the chosen indicator is kept locally and on the alert server; the history comes by day. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    /**
     * pages supplies the host activity and starts the pages the host asks for.
     */
    @Rule
    public final OpenPages pages = new OpenPages();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Runs before each test, after the stub server is up, so each test opens its pages through
        // a GmuManager that has just been destroyed.
        GmuManager.getInstance().destroyGmuManager();
    }

    /**
     * Asks the stub server directly for the stored signal. It posts the form body user_id=u1001
     * and returns data.index_pattern from the JSON reply.
     */
    private static String signalOnServer() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:18080/fstock.front/fstock/analytics/getSignal.json").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("user_id=u1001".getBytes("UTF-8"));
        }
        // The "\\A" delimiter makes next() return the whole response as one token.
        String reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return new JSONObject(reply).getJSONObject("data").getString("index_pattern");
    }

    @Test
    public void chosenIndicatorIsSavedAndHistoryIsShownByDay() throws Exception {
        SharedPreferences preferences = app.getSharedPreferences("gmu", 0);
        // commit() writes synchronously, so the user id is stored before the page reads it.
        preferences.edit().putString("user_id", "u1001").commit();
        Activity host = pages.host();
        GmuManager.getInstance().openGmu(host, "gmu://dogset", new JSONObject().put("pageid", "mystock.navbar"), null);
        ActivityController<FragmentWrapperActivity> page = pages.start(FragmentWrapperActivity.class, shadowOf(host).getNextStartedActivity());
        final TextView selected = (TextView) page.get().findViewById(R.id.text_selected);
        // "MACD" is expected as the selection shown once the page has loaded its settings.
        waitFor(() -> "MACD".equals(selected.getText().toString()));

        page.get().findViewById(R.id.relas_4).performClick();
        // The tap stores "ma" locally at once. The server is only expected to hold it after the
        // page has paused, so the test pauses first and then waits.
        assertEquals("ma", preferences.getString("selected", null));
        page.pause();
        waitFor(() -> "ma".equals(signalOnServer()));

        page.resume();
        // The page is resumed before the second tab is tapped, so the history is loaded on a
        // running page.
        page.get().findViewById(com.wellebex.frameworkgmu.R.id.TabButton2).performClick();
        // Both the list and its adapter appear only after the history tab has loaded, so both are
        // checked.
        waitFor(() -> page.get().findViewById(R.id.list) != null
                && ((ListView) page.get().findViewById(R.id.list)).getAdapter() != null);
        ListView list = (ListView) page.get().findViewById(R.id.list);
        // Seven rows are expected: rows 0 and 5 are day labels, and row 6 is a stock entry whose
        // text joins its fields with "<>".
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("2026-01-08", ((Bean) list.getAdapter().getItem(0)).text);
        assertEquals("2026-01-02", ((Bean) list.getAdapter().getItem(5)).text);
        assertEquals("宁德时代<>zczx<>null", ((Bean) list.getAdapter().getItem(6)).text);
        // The buy or sell mark is checked on the view built for row 6.
        TextView bs = (TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.text_item_buy);
        assertEquals("B", bs.getText().toString());
    }

    @Test
    public void backButtonLeavesTheAlertPagesFromEitherTab() throws Exception {
        app.getSharedPreferences("gmu", 0).edit().putString("user_id", "u1001").commit();
        Activity host = pages.host();
        // 0 means staying on the first tab; any other value is the id of the tab to tap first.
        for (int tab : new int[] {0, com.wellebex.frameworkgmu.R.id.TabButton2}) {
            GmuManager.getInstance().openGmu(host, "gmu://dogset", new JSONObject().put("pageid", "mystock.navbar"), null);
            Activity page = pages.open(FragmentWrapperActivity.class, shadowOf(host).getNextStartedActivity());
            if (tab != 0) {
                page.findViewById(tab).performClick();
                // Idling the looper lets the tab switch finish before back is pressed.
                shadowOf(Looper.getMainLooper()).idle();
            }
            page.findViewById(com.wellebex.frameworkgmu.R.id.back_button).performClick();
            // isFinishing shows that back closes the activity from either tab.
            assertTrue(page.isFinishing());
        }
    }
}
