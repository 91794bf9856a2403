/*
 * Drives H5 sessions directly over loopback. open() names a session "ip_port", points its settings
 * at that address and at an empty template folder, and then initiates it with an event callback.
 * The first test uses the stub quote server to show login after template sync, rising heartbeats,
 * and a second login after the server drops the link. The second test uses a hand-made echo server
 * to show that a request whose reply is slow is answered exactly once, with a timeout.
 */
package com.wellebex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.net.HsSessionManager;
import com.wellebex.message.net.NetworkAddr;
import com.wellebex.message.net.SessionEvents;
import com.wellebex.stubserver.H5QuoteServer;
import com.wellebex.stubserver.StubServer;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5SessionTest {

    /**
     * Each test gets its own empty folder, so template sync never starts from files left by
     * another test.
     */
    @Rule
    public TemporaryFolder mTemplates = new TemporaryFolder();

    private IH5Session open(int port, IOnSessionEvent events) throws Exception {
        IH5Session session = HsSessionManager.createSession("127.0.0.1_" + port);
        NetworkAddr addr = new NetworkAddr();
        addr.setServerIP("127.0.0.1");
        addr.setServerPort(port);
        session.getSessionSettings().setNetworkAddr(addr);
        session.getSessionSettings().setTemplatePath(mTemplates.getRoot() + "/");
        session.initiate(events);
        return session;
    }

    @Test
    public void logsInBeatsAndLogsInAgainAfterTheServerClosesTheLink() throws Exception {
        StubServer.start();
        LinkedBlockingQueue<String> logins = new LinkedBlockingQueue<>();
        IH5Session session = open(H5QuoteServer.PORT, (event, info, s) -> {
            // Login happens only after template sync succeeds. This callback runs on every such
            // event, so a reconnect that syncs again also logs in again, and the second poll below
            // relies on that.
            if (event == SessionEvents.TEMPLATE_SYNC_SUCCESS) {
                s.loginByUser("", "", (result, x) -> logins.add(result.get("auth_string")));
            }
        });
        assertEquals("XSHGL1,XSHEL1", logins.poll(5, TimeUnit.SECONDS));
        assertEquals(IH5Session.SessionStatus.INITIATED, session.getStatus());
        // HEARTBEATS is a counter shared with the stub server. The loop takes a baseline and waits
        // up to about 3 seconds for it to rise.
        int beats = H5QuoteServer.HEARTBEATS.get();
        for (int i = 0; i < 30 && H5QuoteServer.HEARTBEATS.get() == beats; i++) {
            Thread.sleep(100);
        }
        assertTrue(H5QuoteServer.HEARTBEATS.get() > beats);

        // After the server drops its links, a second login result shows that the session
        // reconnected, synced and logged in again without the test calling initiate.
        H5QuoteServer.closeLinks();
        assertEquals("XSHGL1,XSHEL1", logins.poll(5, TimeUnit.SECONDS));
        session.destroy();
    }

    @Test
    public void aRequestThatTimesOutIsAnsweredOnceEvenWhenItsReplyComesLate() throws Exception {
        // Port 0 takes any free port. The echo thread accepts a single connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread echo = new Thread(() -> {
            // Sends every frame back as its own reply: template sync at once, requests 3 s late.
            try (Socket link = server.accept()) {
                DataInputStream in = new DataInputStream(link.getInputStream());
                // Frames start with a 15-byte header whose bytes 1 to 4 hold the body length in
                // little-endian order. If they read 20, the frame is 35 bytes long.
                byte[] header = new byte[15];
                while (true) {
                    in.readFully(header);
                    // copyOf keeps the header and pads the array to full frame length. readFully
                    // then fills in the body after it.
                    byte[] frame = Arrays.copyOf(header, 15 + Utils.littleEndianBytesToInt(header, 1));
                    in.readFully(frame, 15, frame.length - 15);
                    // Sync frames are echoed at once so the session reaches TEMPLATE_SYNC_SUCCESS.
                    // Any other frame is held long enough for the request below to time out first.
                    Thread.sleep(header[0] == HsSdkMessage.SYN_MSG ? 0 : 3000);
                    link.getOutputStream().write(frame);
                }
            } catch (Exception e) {
                // link closed
            }
        });
        // As a daemon, the thread blocked on the socket does not keep the JVM alive after the
        // test.
        echo.setDaemon(true);
        echo.start();
        LinkedBlockingQueue<SessionEvents> events = new LinkedBlockingQueue<>();
        IH5Session session = open(server.getLocalPort(), (event, info, s) -> events.add(event));
        assertEquals(SessionEvents.TEMPLATE_SYNC_SUCCESS, events.poll(5, TimeUnit.SECONDS));

        List<IH5Session.MessageErrors> answers = new CopyOnWriteArrayList<>();
        // The reply to this request is echoed 3 seconds later, after the request has already timed
        // out.
        session.sendMessage(session.createMessage(3, 2002, 0), (errors, msg) -> answers.add(errors), null, 1, 1);
        // Four seconds covers the 3-second echo delay, so a late reply would already have reached
        // the callback.
        Thread.sleep(4000);
        // An exact one-element list fails if the late echo produced a second callback.
        assertEquals(Collections.singletonList(IH5Session.MessageErrors.MSG_TIMEOUT), answers);
        session.destroy();
        // Closing the server socket after destroying the session lets the echo thread end through
        // its exception.
        server.close();
    }
}
