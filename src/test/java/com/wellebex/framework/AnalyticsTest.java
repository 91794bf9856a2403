/*
 * Checks that creating the router picks the analytics collector and that a sent event reaches that
 * collector's SDK. The event is verified through Robolectric's captured log rather than any
 * network call.
 */
package com.wellebex.framework;

import static org.junit.Assert.assertTrue;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.analytics.zhugeio.ZhugeioInformationCollection;
import com.wellebex.gmubase.manager.GmuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsReachTheCollectorThatAnalyticsGmuChooses() {
        // The collector is chosen while the router initialises, so getInstance must run before the
        // collector is read.
        GmuManager.getInstance();
        assertTrue(InformationCollection.getInstance() instanceof ZhugeioInformationCollection);

        // a null property map still sends the event
        InformationCollection.getInstance().sendEvent("enter_mystock", null);
        // The event counts as sent if any log line under the ZhugeSDK tag starts with "track
        // enter_mystock".
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZhugeSDK")) {
            sent |= item.msg.startsWith("track enter_mystock");
        }
        assertTrue(sent);
    }
}
