/*
 * Robolectric tests of the K-line settings pages. Each test opens a page through
 * EditKlineListAdapter or GmuManager, takes the intent the host activity started, and launches it
 * as a FragmentWrapperActivity through the OpenPages rule. It then edits views and checks the
 * "gmu" SharedPreferences file or the fields. Tests that check edited values drive the page to
 * pause before reading preferences.
 */
package com.wellebex.blocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.quotationgmu.R;
import com.wellebex.quotationgmu.adapter.EditKlineListAdapter;
import com.wellebex.OpenPages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KlineSettingsTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    @Before
    public void setUp() {
        // Destroys the GmuManager singleton before each test, so state from an earlier test is not
        // reused.
        GmuManager.getInstance().destroyGmuManager();
    }

    private ActivityController<FragmentWrapperActivity> openSettings(Activity host, String indicator) {
        // The adapter, built with an empty list, only triggers openKlineSettings. The intent it
        // starts is then launched as the real page.
        new EditKlineListAdapter(host, new ArrayList<String>(), null, null, null, "").openKlineSettings(indicator);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return pages.start(FragmentWrapperActivity.class, intent);
    }

    @Test
    public void indicatorParametersAreSavedAndReadBack() {
        Activity host = pages.host();
        ActivityController<FragmentWrapperActivity> page = openSettings(host, "MACD");
        Activity activity = page.get();
        assertEquals("短期与长期收盘价指数平均之差。", ((TextView) activity.findViewById(R.id.text_KlineDes_1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rela_4).getVisibility()); // MACD has three parameters
        ((EditText) activity.findViewById(R.id.edit_item_1)).setText("10");
        ((EditText) activity.findViewById(R.id.edit_item_2)).setText("30");
        // Tearing the page down writes the edits. Reopening MACD then has to show the saved second
        // value.
        page.pause().stop().destroy();

        SharedPreferences sp = host.getSharedPreferences("gmu", Context.MODE_PRIVATE);
        assertEquals("10", sp.getString("MACD_1", ""));
        assertEquals("30", sp.getString("MACD_2", ""));
        Activity again = openSettings(host, "MACD").get();
        assertEquals("30", ((EditText) again.findViewById(R.id.edit_item_2)).getText().toString());
    }

    @Test
    public void rsiPeriodsOutOfOrderAreSavedRisingAndShownSo() {
        Activity host = pages.host();
        ActivityController<FragmentWrapperActivity> page = openSettings(host, "RSI");
        Activity activity = page.get();
        ((EditText) activity.findViewById(R.id.edit_item_1)).setText("30");
        ((EditText) activity.findViewById(R.id.edit_item_2)).setText("20");
        ((EditText) activity.findViewById(R.id.edit_item_3)).setText("");
        page.pause();
        SharedPreferences sp = host.getSharedPreferences("gmu", Context.MODE_PRIVATE);
        // Periods entered as 30, 20 and an empty third are stored rising by one from the first,
        // giving 30 31 32. The second field is also rewritten on screen.
        assertEquals("30 31 32", sp.getString("RSI_1", "") + " " + sp.getString("RSI_2", "") + " " + sp.getString("RSI_3", ""));
        assertEquals("31", ((EditText) activity.findViewById(R.id.edit_item_2)).getText().toString());
    }

    @Test
    public void theFirstLineAddedAfterAllWereRemovedIsStoredAsShown() {
        Activity host = pages.host();
        SharedPreferences sp = host.getSharedPreferences("gmu", Context.MODE_PRIVATE);
        // "none" under the kline key hides the first line. Adding a line must store the value it
        // shows.
        sp.edit().putString("kline", "none").commit();
        Activity activity = openSettings(host, "K线均线").get();
        assertEquals(View.GONE, activity.findViewById(R.id.rela_1).getVisibility());
        activity.findViewById(R.id.rela_add).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rela_1).getVisibility());
        assertEquals(((EditText) activity.findViewById(R.id.edit_item_1)).getText().toString(), sp.getString("kline", ""));
    }

    @Test
    public void aPastedOverlongPeriodIsClampedToTheMaximum() {
        Activity activity = openSettings(pages.host(), "MACD").get();
        EditText first = (EditText) activity.findViewById(R.id.edit_item_1);
        // Overlong text is clamped as it is set: the first MACD field to 40 and the second to 100.
        first.setText("12345678901");
        assertEquals("40", first.getText().toString());
        EditText second = (EditText) activity.findViewById(R.id.edit_item_2);
        second.setText("12345678901");
        assertEquals("100", second.getText().toString());
    }

    @Test
    public void indicatorListSettingsAreSaved() {
        Activity host = pages.host();
        GmuManager.getInstance().openGmu(host, "gmu://kline_settings", null, null);
        ActivityController<FragmentWrapperActivity> page = pages.start(FragmentWrapperActivity.class, shadowOf(host).getNextStartedActivity());
        ListView list = (ListView) page.get().findViewById(R.id.MyklineEditList);
        // The fourth row is RSI. Its switch turns RSI off, which appears as false in the fourth
        // slot of mKlineListBoolean.
        View rsi = list.getChildAt(3);
        assertEquals("RSI", ((TextView) rsi.findViewById(R.id.stock_name)).getText().toString());
        rsi.findViewById(R.id.view_switch).performClick();
        // These two clicks give qianfuquan "0" and mKlineOnOrOff "off" once the page pauses.
        page.get().findViewById(R.id.text_bufuquan).performClick();
        page.get().findViewById(R.id.kline_view_switch).performClick();
        page.pause();

        SharedPreferences sp = host.getSharedPreferences("gmu", Context.MODE_PRIVATE);
        assertEquals("<>true<>true<>true<>false<>true<>true<>true<>true<>true<>true<>true<>true<>true", sp.getString("mKlineListBoolean", ""));
        // Both lists are stored as single strings with each entry prefixed by "<>", in list order.
        assertEquals("<>成交量<>MACD<>KDJ<>RSI<>BOLL<>W%R<>BIAS<>ASI<>VR<>DMA<>PSY<>OBV<>CCI", sp.getString("mKlineList", ""));
        assertEquals("0", sp.getString("qianfuquan", ""));
        assertEquals("off", sp.getString("mKlineOnOrOff", ""));
    }
}
