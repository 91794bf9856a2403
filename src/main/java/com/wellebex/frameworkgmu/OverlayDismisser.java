/*
 * Runnable that calls dismissOverlayView on the given GMUActivity when it runs.
 */
package com.wellebex.frameworkgmu;

class OverlayDismisser implements Runnable {
    final GMUActivity activity;

    OverlayDismisser(GMUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissOverlayView();
    }
}
