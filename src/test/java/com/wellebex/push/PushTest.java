/*
 * Runs the push NotificationService against PushServer and checks registration, reconnects,
 * notifications and taps. register builds the service from the intent the app queued at startup,
 * then waits first for a registration id and then for the server to see that id online. await
 * polls a condition while pumping the main looper and fails once its deadline passes. tearDown
 * destroys any running service, so its connection does not carry over into the next test.
 */
package com.wellebex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.pushgmu.HLPushManager;
import com.wellebex.pushgmu.callback.HLPushReceiveCallBack;
import com.wellebex.stubserver.PushServer;
import com.wellebex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in the test that never starts the service, hence the check in tearDown.
     */
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PushServer.listen();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Runs the push service the app asked for at its start, waits for the register id. */
    private String register() {
        service = Robolectric.buildService(NotificationService.class,
                shadowOf(app).getNextStartedService()).create();
        await(() -> !TextUtils.isEmpty(HLPushManager.getRegistrationID()), 10000);
        String id = HLPushManager.getRegistrationID();
        // Being online shows the connection stands, not just that an id was stored.
        await(() -> PushServer.isOnline(id), 5000);
        return id;
    }

    /**
     * Polls every 20 ms and asserts before each poll that the deadline is not passed; e.g. 5000 ms
     * allows about 250 polls plus the time spent idling the looper.
     */
    private static void await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void registersAndKeepsRegisterIdAcrossRestart() {
        String id = register();
        // The server derives the id from the app key and the device UUID, so equality shows the
        // client used the id the server assigned.
        assertEquals(PushServer.registerId("whlypro", AppConfig.getDeviceUUID()), id);

        service.destroy();
        await(() -> !PushServer.isOnline(id), 5000);
        // Built without the startup intent, the new service must still come back with the same id,
        // which shows the id survives a restart.
        service = Robolectric.buildService(NotificationService.class).create();
        await(() -> PushServer.isOnline(id), 5000);
        assertEquals(id, HLPushManager.getRegistrationID());
    }

    @Test
    public void reconnectsWhenServerReturns() throws Exception {
        String id = register();
        PushServer.stop();
        // A stop and a fresh listen drop the client's connection.
        PushServer.listen();
        // the client waits 30 s before it connects again
        await(() -> PushServer.isOnline(id), 40000);
    }

    @Test
    public void publishedMessageBecomesNotification() throws Exception {
        String id = register();
        // publish returns the message's id, used below to check the acknowledgement.
        long msgId = PushServer.publish(id, "{\"message\":\"600570 +5%\",\"url\":\"gmu://mystock\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("600570 +5%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The acknowledgement shows the client confirmed the message to the server.
        await(() -> PushServer.isAcked(id, msgId), 5000);
    }

    @Test
    public void tappingNotificationHandsExtrasToCallback() throws Exception {
        final Bundle[] tapped = new Bundle[1];
        HLPushManager.setReceivePushCallBack(new HLPushReceiveCallBack() {
            public void onAction(Bundle bundle) {
                tapped[0] = bundle;
            }

            public void onResult(Bundle bundle) {
            }
        });
        // Notifier is called directly, so this test needs no server connection or register id.
        new Notifier(app).notify("1", "whlypro", "title", "message", "gmu://block_rank");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Sending the content intent stands in for a tap; the idle lets it reach the callback.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The extras carry a JSON string under EXTRA_EXTRA, from which the url given to notify is
        // read back.
        JSONObject extra = new JSONObject(tapped[0].getString(HLPushManager.EXTRA_EXTRA));
        assertEquals("gmu://block_rank", extra.getString("url"));
    }
}
