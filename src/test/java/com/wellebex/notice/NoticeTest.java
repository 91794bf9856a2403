/*
 * Checks what the app does when it comes back to the foreground, shows the system notice, and
 * answers open-API requests, with a PageBaseActivity hosted per test against StubServer.
 * homeAndBack fakes a home-key press by broadcast, runs the activity through a background and
 * foreground cycle, and reports a dialog only if it differs from the latest one before. settle
 * alternately pumps the main looper and sleeps, because replies come from background threads and
 * have to be posted back to the main thread before any assertion.
 */
package com.wellebex.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.quotationbase.R;
import com.wellebex.quotationbase.datacenter.OpenAPIDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.QIISystemNotificationHelper;
import com.wellebex.stubserver.StubServer;
import com.wellebex.OpenPages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public final OpenPages pages = new OpenPages();

    /**
     * A fresh page controller per test, set in setUp; homeAndBack and the notice checks act on it.
     */
    private ActivityController<PageBaseActivity> page;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        page = pages.start(PageBaseActivity.class, null);
    }

    /** Home pressed, then the app comes back with the given installed version; returns the dialog shown, if any */
    private AlertDialog homeAndBack(String installedVersion) {
        // Changes the version name the package manager reports for the app, which the version
        // check compares against the server's.
        shadowOf(page.get().getPackageManager()).getInternalMutablePackageInfo(page.get().getPackageName())
                .versionName = installedVersion;
        // Kept so that a dialog from an earlier call is not mistaken for a new one;
        // ShadowAlertDialog only keeps the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A close-system-dialogs broadcast with reason homekey is what the system sends when Home
        // is pressed.
        HybridApplication.getInstance().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Delivers the broadcast before the lifecycle calls run.
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop().restart().start().resume();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == before ? null : dialog;
    }

    /** lets the background requests answer and their replies reach the main thread */
    private static void settle() {
        // Always runs the full 40 rounds of 25 ms, about one second with no early exit, so a reply
        // slower than that is missed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void sameDayReturnChecksVersionEachTime() {
        // server: latest 1.1.0, lowest 1.0.0 (data/backend/version.json)
        AlertDialog offer = homeAndBack("1.0.5");
        // With 1.0.5 between the lowest and the latest version, the dialog is the new-version
        // offer.
        assertEquals("有新版本", shadowOf(offer).getTitle());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(page.get()).getNextStartedActivity();
        // Its positive button starts an activity whose data is the download URL from the app's
        // resources.
        assertEquals(page.get().getString(R.string.hlqb_qii_apk_download_url), download.getDataString());

        // Below the lowest version the dialog becomes the version-too-low one, and at the latest
        // version no dialog shows; each return on the same day checks again.
        assertEquals("当前版本过低", shadowOf(homeAndBack("0.9")).getTitle());
        assertNull(homeAndBack("1.1.0"));
    }

    @Test
    public void laterDayReturnClearsAllPages() {
        // A stored start-up date in the past makes the return count as a later day, which finishes
        // the page and empties PageManager instead of showing a dialog.
        HybridApplication.getInstance().writeAppDataForKey("qii_startup_date", "20000101");
        assertNull(homeAndBack("1.0.5"));
        assertTrue(page.get().isFinishing());
        assertEquals(0, PageManager.getInstance().getPageCount());
    }

    @Test
    public void systemNoticeShownOnlyWhenTheServerHasOne() throws Exception {
        QIISystemNotificationHelper.showSystemNotification(page.get());
        settle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message is the server's own data file, trimmed the same way.
        File file = new File(StubServer.dataDir(), "backend/notice.txt");
        assertEquals(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").trim(),
                shadowOf(notice).getMessage().toString());

        File away = new File(file.getPath() + ".away");
        // With the file moved away the server has no notice; the finally restores it for the tests
        // that follow.
        assertTrue(file.renameTo(away));
        try {
            QIISystemNotificationHelper.showSystemNotification(page.get());
            settle();
            // The same dialog instance as before shows that nothing new was shown.
            assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            away.renameTo(file);
        }
    }

    @Test
    public void openApiAnswersTheHandlerWithJsonOrNetworkError() throws Exception {
        final List<Message> replies = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the reply, because the looper recycles the message once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
        OpenAPIDataCenter api = OpenAPIDataCenter.getInstance(page.get());
        // The what code 7 and the user info "status" come back unchanged in the reply, which is
        // how the two answers are told apart.
        api.getDataFromUrl(handler, 7, "status", AppConfig.QII_SERVER_ROOT + "openapi/market/status", "key:secret");
        settle();
        // Nothing listens on that port, so this request ends in a network error reply.
        api.getDataFromUrl(handler, 8, "down", "http://127.0.0.1:1/openapi/market/status", "key:secret");
        settle();

        // The order of the replies holds because settle lets the first request finish before the
        // second is made.
        assertEquals(7, replies.get(0).what);
        QiiDataCenterMessage ok = (QiiDataCenterMessage) replies.get(0).obj;
        assertEquals("status", ok.getUserInfo());
        assertEquals("TRADE", ok.<JSONObject>getMessageData(null).getJSONObject("data")
                .getJSONObject("XSHG").getString("market_status"));
        QiiDataCenterMessage down = (QiiDataCenterMessage) replies.get(1).obj;
        // The failure comes back as a JSON object carrying a RequestNetworkException key, not as
        // an exception.
        assertTrue(down.<JSONObject>getMessageData(null).has("RequestNetworkException"));
    }
}
