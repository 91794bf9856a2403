/*
 * Covers the page stack of the main activity and of a wrapped web page. Tab root pages are
 * switched side by side without a back button. A cached page opened into the activity's content
 * container hides the current page and shows back. Closing it restores the tab. A second test
 * sends an image-choice request through the Cordova bridge of a wrapped web page and feeds a
 * camera result back. It then checks that the page's JavaScript callback receives it.
 */
package com.wellebex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.webgmu.WebGMUFragment;
import com.wellebex.OpenPages;

import java.time.Duration;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    @Test
    public void pageOpenedOverACachedPageHidesItAndTheHeaderButtonsGoBack() throws Exception {
        // The router singleton is reset so this test gets a fresh main config and page registry.
        GmuManager.getInstance().destroyGmuManager();
        GMUActivity activity = pages.open(GMUActivity.class, null);
        // the tabs' root pages are side by side, not on the stack: none has 返回
        for (int i : new int[]{1, 2, 3}) {
            activity.switchTab(i);
            // Tabs stay disabled for 300 ms after a switch, so the clock is advanced before the
            // next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.GONE, activity.getHeader().getBackBtn().getVisibility());
        }
        // This local PageManager hides the rule field of the same name for the rest of the method.
        PageManager pages = PageManager.getInstance();
        Fragment tab = (Fragment) pages.getCurrentPage();
        // A tab page's ID is the activity class name followed by the tab's title.
        assertEquals(GMUActivity.class.getName() + ".资讯", ((com.wellebex.hybrid.api.IHybridPage) tab).getPageId());

        // Giving the content view's ID as containerId makes the web page open as a fragment in
        // this activity instead of a new one.
        JSONObject params = new JSONObject().put("containerId", activity.getBaseLayout().getContent().getId())
                .put("pageid", "second");
        Bundle bundle = new Bundle();
        // With caching on, the previous page is hidden and kept rather than removed.
        bundle.putBoolean("bundle_key_need_cache", true);
        // openGmu returns 0 when the page was opened.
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
        // Going back removes the second page from the activity but leaves the activity running.
        assertFalse(second.isAdded());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.getHeader().getBackBtn().getVisibility());
        // Tab 3 was the last one selected and still shows the selected colour after the return.
        assertEquals(0xFFE81F1F, ((TextView) activity.getTabBarGroup().getChildAt(3)).getCurrentTextColor());
    }

    @Test
    public void imagePickedOnAWrappedWebPageComesBackToIt() {
        GmuManager.getInstance().destroyGmuManager();
        GMUActivity main = pages.open(GMUActivity.class, null);
        // Without a container ID the page opens in a separate wrapper activity, which is started
        // from the recorded intent.
        GmuManager.getInstance().openGmu(main, "gmu://web?startPage=http%3A%2F%2F127.0.0.1%3A18080%2Fweb%2Flogin.html");
        Activity page = pages.open(FragmentWrapperActivity.class, shadowOf(main).getNextStartedActivity());
        CordovaWebView view = ((WebGMUFragment) PageManager.getInstance().getCurrentPage()).getHyBirdView().getWebView();
        ((CordovaWebView) shadowOf(view).getJavascriptInterface("_cordovaNative")).exec("LightJSBridge", "native.chooseImage", "cb1", "[{}]");
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the camera in the picker dialog starts an activity for result from the wrapped
        // page.
        ShadowDialog.getLatestDialog().findViewById(com.wellebex.imageacquisition.R.id.qii_btn_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The result carries a small bitmap in the "data" extra, as a camera capture does.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // The callback evaluated in the web view names cb1, reports success, and begins a result
        // string.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("cordova.callbackFromNative(\"cb1\",true,1,{\"result\":\""));
    }
}
