package com.wellebex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.manager.PageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {

    @Test
    public void pageOpenedOverACachedPageHidesItAndTheHeaderButtonsGoBack() throws Exception {
        GmuManager.getInstance().destroyGmuManager();
        GMUActivity activity = Robolectric.buildActivity(GMUActivity.class).setup().get();
        activity.switchTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        PageManager pages = PageManager.getInstance();
        Fragment tab = (Fragment) pages.getCurrentPage();
        assertEquals(GMUActivity.class.getName() + ".资讯", ((com.wellebex.hybrid.api.IHybridPage) tab).getPageId());

        JSONObject params = new JSONObject().put("containerId", activity.getBaseLayout().getContent().getId())
                .put("pageid", "second");
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_need_cache", true);
        assertEquals(0, GmuManager.getInstance().openGmu(activity,
                "gmu://web?startPage=http%3A%2F%2F127.0.0.1%3A18080%2Fweb%2Flogin.html", params, bundle));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment second = (Fragment) pages.getCurrentPage();
        assertNotSame(tab, second);
        assertTrue(tab.isHidden() && pages.isHiddenPage(tab));
        assertEquals(View.VISIBLE, activity.getHeader().getBackBtn().getVisibility());

        // the web page's "关闭" header button reaches the current page, which goes back
        activity.getHeader().getLeftBtn1().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(tab, pages.getCurrentPage());
        assertFalse(tab.isHidden());
        assertFalse(second.isAdded());
        assertFalse(activity.isFinishing());
    }
}
