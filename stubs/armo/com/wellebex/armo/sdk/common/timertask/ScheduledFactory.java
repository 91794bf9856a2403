// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.timertask;

import java.util.Timer;

public class ScheduledFactory {
    private static final Timer sTimer = new Timer("armo-scheduled", true);

    /** Runs the task now and then every interval. */
    public static void regiest(TimerTask task) {
        sTimer.schedule(task, 0, task.interval);
    }

    public static void unRegiest(TimerTask task) {
        task.cancel();
    }
}
