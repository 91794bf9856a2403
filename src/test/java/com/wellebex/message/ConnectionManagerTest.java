/*
 * Tests the single app-wide ConnectionManager against the stub server. Before each test, a session
 * for "free"/"XSHG" is logged in by asking the manager to create its sessions until that session
 * reports INITIATED. Requests are then sent through that session. Replies are handled on other
 * threads, so the tests poll shared static tables or a blocking queue with a bounded wait instead
 * of expecting results at once.
 */
package com.wellebex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.stubserver.StubServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    private ConnectionManager mManager;

    /** The manager is the app's one instance; this waits until its session is logged in. */
    @Before
    public void logIn() throws Exception {
        // The stub server must be up before the manager opens any session; it is started before
        // every test.
        StubServer.start();
        mManager = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
        // Up to 50 tries 100 ms apart give the login about 5 seconds. createNecessarySession is
        // asked again on each try until the session is INITIATED.
        for (int i = 0; i < 50 && !loggedIn(); i++) {
            mManager.createNecessarySession();
            Thread.sleep(100);
        }
        assertTrue(loggedIn());
    }

    private boolean loggedIn() {
        // A session counts as logged in only when it exists and its status is INITIATED. A null
        // session means the manager has not made it yet.
        IH5Session session = mManager.getSession("free", "XSHG");
        return session != null && session.getStatus() == IH5Session.SessionStatus.INITIATED;
    }

    @Test
    public void theMarketInfoReplyFillsTheMarketTables() throws Exception {
        // Both static tables are emptied first, so the assertions can only pass from the reply to
        // this load and not from earlier state.
        QWQuoteBase.sMarketItem.clear();
        QWQuoteBase.sMarketTypeMap.clear();
        mManager.loadMarketInfo(mManager.getSession("free", "XSHG"));
        // The entry "XSHE.D" is taken as the sign that the reply has been stored; the loop waits
        // up to about 5 seconds for it.
        for (int i = 0; i < 50 && !QWQuoteBase.sMarketTypeMap.containsKey("XSHE.D"); i++) {
            Thread.sleep(100);
        }
        assertEquals("深圳证券交易所", QWQuoteBase.sMarketItem.get("XSHE").getMarketName());
        Market.TypeItem shares = QWQuoteBase.sMarketTypeMap.get("XSHG.M");
        assertEquals("A股", shares.getMarketTypeName());
        assertEquals(1000, shares.getPriceUnit());
        assertEquals(2, shares.getTradeTimes().size());
        // The second trading period of "XSHG.M" is expected to open at 1300 and close at 1500, in
        // the form the reply stores them.
        assertEquals(1300, shares.getTradeTimes().get(1).getOpenTime());
        assertEquals(1500, shares.getTradeTimes().get(1).getCloseTime());
    }

    @Test
    public void aMessageForAnAbbreviatedMarketReachesItsSessionAndTheReplyItsResponse() throws Exception {
        // The request is addressed to "SS.M" rather than "XSHG.M", yet it must still reach a
        // session and come back.
        HsCommMessage request = mManager.createMessage(3, 2002, 0, "SS.M");
        // The body carries sequence field 30065 with one record whose field 20018 is "XSHE". The
        // reply is checked for that same single record.
        request.getBodyRecord().newSequenceField(30065).newRecord().setFieldValue(20018, "XSHE".getBytes(StandardCharsets.UTF_8));
        LinkedBlockingQueue<HsCommMessage> replies = new LinkedBlockingQueue<>();
        mManager.send(request, (errors, reply) -> replies.add(reply), "SS.M");

        // poll returns null after 5 seconds without a reply, and the next assertion reports that.
        HsCommMessage reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(reply);
        HsCommSequenceItem markets = (HsCommSequenceItem) reply.getBodyRecord().getItemByFieldId(30065);
        assertEquals(1, markets.getRecordCount());
        assertEquals("XSHE", markets.getRecord(0).getStringValue(20018));
    }
}
