/*
 * Runs the whole app under Robolectric from a main method. main runs the class through JUnitCore,
 * prints each failure's trace and exits with 0 or 1. startServers brings StubServer up once before
 * the test. The test then builds the manifest's launcher activity, creates NotificationService if
 * the app started it, and waits with settle. It optionally opens a URL and follows the activity
 * that opens, then dumps the visible texts and a PNG of the decor view.
 */
package com.wellebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.push.NotificationService;
import com.wellebex.stubserver.StubServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test): starts the stand-in servers, launches the app's launcher
 * activity under Robolectric, opens the gmu:// URL given in -Dapp.url if any, prints the visible
 * texts of the screen and writes a screenshot to -Dapp.png (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Thirty rounds that each advance the main looper's clock by 100 ms and sleep 100 ms of real
     * time, about 3 s of each. The sleep lets work on other threads post results, which the next
     * idle then runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The servers are up before the application starts and connects to them. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launch intent's component, so the manifest needs a
        // launcher activity; without one, launch is null.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so it is on screen
        // before the service and URL steps.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // the host runs the push service that the app asked for at its start
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(NotificationService.class, service).create();
        }
        settle();
        // An empty app.url skips navigation, and the launcher screen is captured.
        String url = System.getProperty("app.url", "");
        if (!url.isEmpty()) {
            System.out.println("openGmu " + url + ": " + GmuManager.getInstance().openGmu(activity, url));
            settle();
            // Only the first activity started from the launcher is followed. The openGmu result is
            // printed whether or not one was started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                settle();
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view must already have a nonzero size, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The default path is relative to the working directory. The quality of 100 does not
        // matter for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("app.png", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Texts are printed depth-first in child order, and empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
