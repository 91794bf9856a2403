/*
 * A JUnit rule that keeps every activity controller a test builds through start, open or host.
 * After the test it closes them newest first and clears the stubserver.clock system property.
 * Pages built without this rule are not closed by it.
 */
package com.wellebex;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The pages a test opens, closed when it ends, so that no page, no timer it registered and no stand-in clock
 * that the test set reaches a later test.
 */
public class OpenPages extends ExternalResource {

    private final List<ActivityController<?>> mPages = new ArrayList<ActivityController<?>>();

    /** Starts the page the intent names (a plain host without one) and keeps it to close. */
    public <T extends Activity> ActivityController<T> start(Class<T> page, Intent intent) {
        // setup has already created and resumed the page when the controller is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        mPages.add(controller);
        return controller;
    }

    public <T extends Activity> T open(Class<T> page, Intent intent) {
        return start(page, intent).get();
    }

    /** A plain activity to open pages from. */
    public Activity host() {
        return open(Activity.class, null);
    }

    @Override
    protected void after() {
        // Walking backwards closes pages opened from another page before the page that opened
        // them.
        for (int i = mPages.size() - 1; i >= 0; i--) {
            mPages.get(i).close();
        }
        System.clearProperty("stubserver.clock");
    }
}
