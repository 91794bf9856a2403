// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.common.timertask;

/** A request repeated every interval once registered with ScheduledFactory. */
public abstract class TimerTask extends java.util.TimerTask {
    final long interval;

    public TimerTask(long interval) {
        this.interval = interval;
    }
}
