/*
 * Checks the H5 offline package flow against a local server. The widget ID is derived from a
 * matching URL's host, and the package is downloaded in an update session. After that the same URL
 * resolves to a local file path. Each session runs on its own thread with a Looper because it
 * drives its work through that looper and quits it when finished. A widget with no package on the
 * server is blacklisted but still counts as having a session.
 */
package com.wellebex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    /**
     * Looper.prepare must run before the session starts, and Looper.loop blocks until the session
     * quits. If the session never quits, the thread is still alive after the 10 s join and the
     * assertion fails.
     */
    private static void runSession(String widgetID) throws Exception {
        Thread thread = new Thread(() -> {
            Looper.prepare();
            H5ResourceUpdateSessionManager.getInstance().getNewH5ResourceUpdateSession(widgetID).startH5ResourceUpdateTask();
            Looper.loop();
        });
        thread.start();
        thread.join(10000);
        assertFalse("the session quits its looper when done", thread.isAlive());
    }

    @Test
    public void packageIsDownloadedOnceThenServedFromLocalFiles() throws Exception {
        StubServer.start();
        H5ResourceUpdateSessionManager manager = H5ResourceUpdateSessionManager.getInstance();
        String url = "http://news.h5host.example/js/app.js";
        // The widget ID is taken from the URL's host, here "news".
        String widgetID = manager.getWidgetIDFromMatchedURI(url, H5ResourceUpdateSessionManager.urlMatchedHostString);
        assertEquals("news", widgetID);
        // An empty result means no local file is available yet, before any download.
        assertEquals("", manager.verifyURLMatch(widgetID, url));

        runSession(widgetID);
        assertTrue(manager.isCorrespondingSessionInSessionManager(widgetID));
        // After the download the URL maps to the unpacked file under the widget's data directory.
        assertTrue(manager.verifyURLMatch(widgetID, url).endsWith("/data/news/js/app.js"));

        // a widget the server has no package for is blacklisted, so it is not downloaded again
        runSession("nosuch");
        assertTrue(manager.isInBlackNames("nosuch"));
        assertTrue(manager.isCorrespondingSessionInSessionManager("nosuch"));
    }
}
