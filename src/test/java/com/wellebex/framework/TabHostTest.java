/*
 * Tests the main activity's bottom tab bar and tab-related routing. Tab labels and count come from
 * the main config, and tapping a tab recolours the buttons. Taps then lock for 300 ms. The quote
 * page's own inner bar changes the header only for its watchlist tab. A "jumpto" preference is
 * consumed once when the window gains focus. Opening an activity page through the router passes
 * its query parameters as a JSON string extra and finishes the opener.
 */
package com.wellebex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.widget.TabBarButton;
import com.wellebex.hybrid.widget.TabBarGroup;
import com.wellebex.OpenPages;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    @Before
    public void freshRouter() {
        // the router is a process singleton; each test has a new application
        GmuManager.getInstance().destroyGmuManager();
    }

    @Test
    public void tabsComeFromMainGmuAndSwitchOnTap() {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        TabBarGroup bar = activity.getTabBarGroup();
        TabBarButton quote = (TabBarButton) bar.getChildAt(0);
        TabBarButton mine = (TabBarButton) bar.getChildAt(1);
        assertEquals("行情", quote.getText().toString());
        // Only four menus are configured, so the fifth button is hidden.
        assertEquals(View.GONE, bar.getChildAt(4).getVisibility());
        // The first tab starts selected; 0xFFE81F1F is the selected colour and 0xFF666666 the
        // unselected one.
        assertEquals(0xFFE81F1F, quote.getCurrentTextColor());

        mine.performClick();
        assertEquals(0xFFE81F1F, mine.getCurrentTextColor());
        assertEquals(0xFF666666, quote.getCurrentTextColor());
        // tabs are disabled for 300 ms after a switch
        assertFalse(quote.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(quote.isEnabled());
    }

    @Test
    public void quoteHomeWatchlistTabLeavesTheHeaderAsItWas() {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        // This is the quote page's own inner tab bar, not the bottom bar.
        LinearLayout bar = (LinearLayout) activity.findViewById(com.wellebex.quotationgmu.R.id.qii_quote_bar);
        // Its fifth tab puts an edit button in the header.
        bar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("编辑", activity.getHeader().getLeftBtn1().getText().toString());
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the first inner tab clears the title and hides both header buttons again.
        assertEquals("", activity.getHeader().getTitle().toString());
        assertEquals(View.GONE, activity.getHeader().getBackBtn().getVisibility());
        assertEquals(View.GONE, activity.getHeader().getLeftBtn1().getVisibility());
        // the watchlist stays hidden after a round trip through another bottom tab
        activity.switchTab(2);
        // The 300 ms wait lets the bottom tabs unlock before switching back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.switchTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.getHeader().getLeftBtn1().getVisibility());
    }

    @Test
    public void deferredJumpToATabSelectsItOnce() {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        // The pending target is stored under "jumpto" and acted on when the window gains focus.
        activity.getSharedPreferences("gmu", Context.MODE_PRIVATE).edit().putString("jumpto", "gmu://block_rank").apply();
        activity.onWindowFocusChanged(true);
        // The block-rank page is the third bottom tab, which becomes selected.
        assertEquals(0xFFE81F1F, ((TabBarButton) activity.getTabBarGroup().getChildAt(2)).getCurrentTextColor());
        // The key is overwritten with an empty string, not removed, so the jump happens only once.
        assertEquals("", activity.getSharedPreferences("gmu", Context.MODE_PRIVATE).getString("jumpto", null));
    }

    @Test
    public void activityPagesGetTheirParamsAsJson() throws Exception {
        GMUActivity activity = pages.open(GMUActivity.class, null);
        // A page backed by an activity is started with an intent, and openGmu still returns 0.
        assertEquals(0, GmuManager.getInstance().openGmu(activity, "gmu://main?from=push"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GMUActivity.class.getName(), started.getComponent().getClassName());
        // Query parameters travel as a JSON string under GMU_JSON_OBJECT_PARAM.
        assertEquals("push", new JSONObject(started.getStringExtra("GMU_JSON_OBJECT_PARAM")).getString("from"));
        // Opening the main page again finishes the current instance.
        assertTrue(activity.isFinishing());
    }
}
