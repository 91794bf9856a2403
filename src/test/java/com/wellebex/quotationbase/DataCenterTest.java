/*
 * Drives the quote data center from DataCenterFactory against StubServer and checks each reply it
 * posts back to a main-looper Handler. setUp pins the server clock, starts the server and opens
 * the DTK connection before it fetches the data center, so every test works on a connected
 * instance. Each request carries a userInfo value. The handler copies every Message into replies,
 * and reply() pumps the main looper until one arrives, checks its what and the echoed userInfo,
 * and returns the payload as whatever type the caller assigns. Replies are taken in arrival order,
 * so each test reads one reply before it sends the next request.
 */
package com.wellebex.quotationbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWQuoteBase.KLinePeroid;
import com.wellebex.quotewidget.utils.QWQuoteBase.SORT;
import com.wellebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Each job of the quote data center, from IDataCenter to the reply on the caller's Handler, against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the main looper by handler and drained from index 0 by reply(). JUnit makes a new
     * instance per test, so an unread reply never reaches another test.
     */
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the Looper recycles the original after handleMessage
            // returns, which would clear what and obj before reply() reads them.
            replies.add(Message.obtain(msg));
        }
    };
    /**
     * Assigned in setUp only after initConnection has been asserted true.
     */
    private IDataCenter dataCenter;

    @Before
    public void setUp() throws Exception {
        // the stand-in's clock after the close in every market: the latest day whole
        System.setProperty("stubserver.clock", "16:30");
        // The server must be up before initConnection, and the connection is asserted so a failed
        // connect stops setUp rather than leaving every later reply wait to time out.
        StubServer.start();
        assertTrue(DTKConnectionManager.getInstance(app).initConnection());
        dataCenter = DataCenterFactory.getDataCenter(app);
    }

    @After
    public void tearDown() {
        // Cleared so a clock set in setUp, or by a test such as the 10:00 five-day case, does not
        // carry into other test classes in the same JVM.
        System.clearProperty("stubserver.clock");
    }

    /** The next reply on the handler; its what must be the given one. */
    private <T> T reply(int what, Object userInfo) throws InterruptedException {
        // Polls up to 1000 rounds of looper idle plus a 10 ms sleep, about ten seconds, because
        // replies are posted from other threads and reach handleMessage only when the main looper
        // runs. If none arrives, remove(0) throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Message msg = replies.remove(0);
        QiiDataCenterMessage message = (QiiDataCenterMessage) msg.obj;
        // what and userInfo are both checked before the payload is returned. getMessageData(null)
        // is cast to the caller's declared type, so a mismatch shows as a ClassCastException at
        // the call site.
        assertEquals(what, msg.what);
        assertEquals(userInfo, message.getUserInfo());
        return message.getMessageData(null);
    }

    private static Stock stock(String code, String codeType) {
        return new Stock(code, codeType);
    }

    @Test
    public void realtimeEchoesUserInfoAndLeavesOutUnknownCodes() throws Exception {
        // requested from a thread without a Looper, as RealtimeLoadTask does
        Thread background = new Thread(() -> dataCenter.loadRealtime(stock("600000", "XSHG.M"), handler, "stock_snapshot"));
        // The request comes from a thread with no Looper and is joined before reply() pumps, so
        // the reply must still reach handler on the main thread.
        background.start();
        background.join();
        Realtime one = reply(3001, "stock_snapshot");
        assertEquals("浦发银行", one.getName());
        assertEquals("XSHG.M", one.getCodeType());
        assertTrue(one.getNewPrice() > 0 && one.getHighPrice() >= one.getLowPrice());
        // Ten book levels are expected. Best ask minus best bid must be 0.02 here, against 0.002
        // for the fund below, so the book follows each code type's own price step.
        assertEquals(10, one.getBuyPriceList().size());
        assertEquals(0.02, one.getSellPriceList().get(0).price - one.getBuyPriceList().get(0).price, 1e-4);

        // a fund's book steps by its 0.001 price step
        dataCenter.loadRealtime(stock("510050", "XSHG.EU"), handler, "fund");
        Realtime fund = reply(3001, "fund");
        assertEquals(0.002, fund.getSellPriceList().get(0).price - fund.getBuyPriceList().get(0).price, 1e-4);

        // 999999 is unknown and left out, so three requested codes give two replies in request
        // order; 600519 still answers under the SS type.
        dataCenter.loadListRealtime(new Stock[]{stock("00700", "XHKG.ES"), stock("999999", "XSHG.M"), stock("600519", "SS")}, handler, "list");
        ArrayList<Realtime> list = reply(3001, "list");
        assertEquals(2, list.size());
        assertEquals("00700", list.get(0).getCode());
        assertEquals("600519", list.get(1).getCode());

        // loadSZIndexPrice takes no userInfo, yet its reply echoes SHINDEXPRICE, and its rise,
        // fall and flat counts must not all be zero.
        dataCenter.loadSZIndexPrice(handler);
        Realtime index = reply(3001, "SHINDEXPRICE");
        assertEquals("深证成指", index.getName());
        assertTrue(index.getRiseCount() + index.getFallCount() + index.getFlatCount() > 0);

        // The userInfo is null, so reply() requires the echoed value to be null as well. The first
        // entry's amount must lie in (0, 52000000000].
        dataCenter.loadShangHaiSharesBalance(new Stock[]{stock("HK2SH", "SS.M"), stock("SH2HK", "SS.M")}, new int[]{95, 0}, null, "XSHG", handler, null);
        ArrayList<Realtime> quota = reply(3001, null);
        assertEquals(2, quota.size());
        assertTrue(quota.get(0).getFuturesAmount() > 0 && quota.get(0).getFuturesAmount() <= 52000000000L);
    }

    @Test
    public void trendComesWholeThenFromTheLastPointWhenTheCrcHolds() throws Exception {
        Stock stock = stock("600036", "XSHG.M");
        // Time 0 and crc 0 ask for the whole day: 240 minutes from 931 to 1500, and volume never
        // decreases from one point to the next.
        dataCenter.loadTrends(stock, 0, 0, handler, null);
        StockTrend.Data day = reply(6001, null);
        List<StockTrend.Item> items = day.getItems();
        assertEquals(240, items.size());
        assertEquals(931, items.get(0).getTime());
        assertEquals(1500, items.get(239).getTime());
        for (int i = 1; i < items.size(); i++) {
            assertTrue(items.get(i).getVol() >= items.get(i - 1).getVol());
        }

        // Asking from time 1500 with the first reply's crc returns only the points from that time
        // on, here the single last one with the same volume, and echoes the same crc.
        dataCenter.loadTrends(stock, 1500, day.getCrc(), handler, null);
        StockTrend.Data more = reply(6001, null);
        assertEquals(day.getCrc(), more.getCrc());
        assertEquals(1, more.getItems().size());
        assertEquals(items.get(239).getVol(), more.getItems().get(0).getVol());

        // a fund at 2.60 trades in 0.001 steps: its price moves through the day
        dataCenter.loadTrends(stock("510050", "XSHG.EU"), 0, 0, handler, null);
        // More than ten distinct prices over the day shows that the fund's 0.001 step is also kept
        // in the trend.
        Set<Float> prices = new HashSet<Float>();
        for (StockTrend.Item item : ((StockTrend.Data) reply(6001, null)).getItems()) {
            prices.add(item.getPrice());
        }
        assertTrue(prices.size() > 10);
    }

    @Test
    public void fiveDayTrendHoldsFiveWholeDays() throws Exception {
        // Each day is 330 points for this code, so 5 * 330 items. At each index day*330 the
        // display date rises, and each block's last volume is at least its first, so every block
        // of 330 is one day.
        dataCenter.load5DayTrends(stock("00700", "XHKG.ES"), 0, 0, handler, null);
        List<StockTrend.Item> items = ((StockTrend.Data) reply(6007, null)).getItems();
        assertEquals(5 * 330, items.size());
        for (int day = 1; day < 5; day++) {
            assertTrue(items.get(day * 330).getDay5TrendDipPlayDate() > items.get(day * 330 - 1).getDay5TrendDipPlayDate());
            assertTrue(items.get(day * 330 - 1).getVol() >= items.get(day * 330 - 330).getVol());
        }
    }

    @Test
    public void fiveDayTrendEndsWithTheLatestDaySoFar() throws Exception {
        // At 10:00 the latest day is partial: four whole days of 330 points plus 30, with the last
        // point at 1000 and dated after the fourth day. tearDown clears this clock.
        System.setProperty("stubserver.clock", "10:00");
        dataCenter.load5DayTrends(stock("00700", "XHKG.ES"), 0, 0, handler, null);
        List<StockTrend.Item> items = ((StockTrend.Data) reply(6007, null)).getItems();
        assertEquals(4 * 330 + 30, items.size());
        StockTrend.Item last = items.get(items.size() - 1);
        assertTrue(last.getDay5TrendDipPlayDate() > items.get(4 * 330 - 1).getDay5TrendDipPlayDate());
        assertEquals(1000, last.getTime());
    }

    @Test
    public void klineLatestOlderNewerAndHourBars() throws Exception {
        Stock stock = stock("BK0001", "XBHS.HY");
        // 200 daily bars are asked for but 120 come back, so the count is capped at what the
        // server holds.
        dataCenter.loadKline(stock, 0, 0, KLinePeroid.PEROID_DAY, 200, handler, null);
        List<StockKline.Item> days = ((StockKline.Data) reply(6002, null)).getKlineDatas();
        assertEquals(120, days.size());

        StockKline.Item tenth = days.get(10);
        // The tenth bar's date and time with count 5 return the five bars before it, indexes 5 to
        // 9, without bar 10 itself.
        dataCenter.loadKline(stock, tenth.getDate(), tenth.getTime(), KLinePeroid.PEROID_DAY, 5, handler, null);
        List<StockKline.Item> older = ((StockKline.Data) reply(6002, null)).getKlineDatas();
        assertEquals(days.get(5).getDate(), older.get(0).getDate());
        assertEquals(days.get(9).getDate(), older.get(4).getDate());

        StockKline.Item beforeLast = days.get(118);
        // From bar 118's date, the overload with the trailing 2 returns only the later bar 119,
        // whose close matches the first load's.
        dataCenter.loadKline(stock, beforeLast.getDate(), 0, KLinePeroid.PEROID_DAY, 100, handler, "refreshKline6", 2);
        List<StockKline.Item> newer = ((StockKline.Data) reply(6002, "refreshKline6")).getKlineDatas();
        assertEquals(1, newer.size());
        assertEquals(days.get(119).getClosePrice(), newer.get(0).getClosePrice(), 0);

        // Eight 60-minute bars are two days of four, ending at 1030, 1130, 1400 and 1500, and the
        // eighth falls on the newest daily bar's date.
        dataCenter.loadKline(stock, 0, 0, KLinePeroid.PEROID_60MIN, 8, handler, null);
        StockKline.Data hours = reply(6002, null);
        int[] times = {1030, 1130, 1400, 1500, 1030, 1130, 1400, 1500};
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], hours.getKlineDatas().get(i).getTime());
        }
        assertEquals(days.get(119).getDate(), hours.getKlineDatas().get(7).getDate());
    }

    @Test
    public void ticksAreTheLatestTradesWithinTheSessions() throws Exception {
        // With the clock at 16:30 the latest 50 ticks end at 150000000, the close, and none is
        // before 130100000, so all are afternoon trades.
        dataCenter.loadStockTick(stock("000002", "XSHE.M"), 0, 50, handler, "dealdetail");
        ArrayList<StockTickItem> ticks = ((DealDetails) reply(6005, "dealdetail")).getDealDetails();
        assertEquals(50, ticks.size());
        assertEquals(150000000, ticks.get(49).getMinutes());
        for (StockTickItem tick : ticks) {
            assertTrue(tick.getMinutes() >= 130100000 && tick.getPrice() > 0);
        }
    }

    @Test
    public void rankingIsSortedAndWindowed() throws Exception {
        // Start 0 and count 100 return all nine XSHG.M stocks. With order argument 1 they are
        // checked as descending by change().
        dataCenter.loadRankingStocksData(new String[]{"XSHG.M"}, 0, 100, SORT.PRICE_CHANGE_PERCENT, 1, 0, handler, "all");
        ArrayList<Realtime> all = reply(5001, "all");
        assertEquals(9, all.size());
        for (int i = 1; i < all.size(); i++) {
            assertTrue(change(all.get(i - 1)) >= change(all.get(i)));
        }
        // Start 2 and count 3 give three rows beginning at the full list's third, so start is a
        // zero-based offset.
        dataCenter.loadRankingStocksData(new String[]{"XSHG.M"}, 2, 3, SORT.PRICE_CHANGE_PERCENT, 1, 0, handler, "window");
        ArrayList<Realtime> window = reply(5001, "window");
        assertEquals(3, window.size());
        assertEquals(all.get(2).getCode(), window.get(0).getCode());

        // The MARKER_CONNECT filter keeps four stocks, and order argument 0 on NEW_PRICE sorts
        // them ascending, the opposite of order 1.
        dataCenter.loadRankingStocksData(new String[]{"XSHG.M"}, 0, 100, SORT.NEW_PRICE, 0, (int) QWQuoteBase.MARKER_CONNECT, handler, "connect");
        ArrayList<Realtime> connect = reply(5001, "connect");
        assertEquals(4, connect.size());
        assertTrue(connect.get(0).getNewPrice() <= connect.get(3).getNewPrice());

        // When a given stock list is ranked, 600519 is expected first and the next two descend by
        // new price.
        Stock[] mine = {stock("600519", "XSHG.M"), stock("00700", "XHKG.ES"), stock("AAPL", "XNAS.ES")};
        dataCenter.loadRankingStocksData(mine, SORT.NEW_PRICE, 1, handler, "query_my_stock");
        ArrayList<Realtime> ranked = reply(5001, "query_my_stock");
        assertEquals("600519", ranked.get(0).getCode());
        assertTrue(ranked.get(1).getNewPrice() >= ranked.get(2).getNewPrice());
    }

    /**
     * Relative change from the previous close. A zero pre-close would give Infinity or NaN and
     * break the ordering check.
     */
    private static float change(Realtime r) {
        return (r.getNewPrice() - r.getPreClosePrice()) / r.getPreClosePrice();
    }

    @Test
    public void blockListAndConstituents() throws Exception {
        // The overload without the marker argument lists the four XBHS.HY blocks, and BK0001's
        // rise, fall and flat counts add up to its 4 members.
        dataCenter.loadRankingStocksData(new String[]{"XBHS.HY"}, 0, 20, SORT.PRICE_CHANGE_PERCENT, 1, handler, "all_block_request");
        ArrayList<Realtime> blocks = reply(5001, "all_block_request");
        assertEquals(4, blocks.size());
        for (Realtime block : blocks) {
            if (block.getCode().equals("BK0001")) {
                assertEquals(4, block.getRiseCount() + block.getFallCount() + block.getFlatCount());
            }
        }

        // BK0001's members sorted by STOCK_CODE with order 0 come back ascending: three of them,
        // first 600000 and last 601398.
        dataCenter.loadBlockRankingStocksData(new BlockItem("BK0001", "XBHS.HY"), 1, 10, SORT.STOCK_CODE, 0, handler, null);
        ArrayList<Realtime> members = reply(8001, null);
        assertEquals(3, members.size());
        assertEquals("600000", members.get(0).getCode());
        assertEquals("601398", members.get(2).getCode());
    }

    @Test
    public void relatedBlocksOfAStock() throws Exception {
        // Two blocks contain 600000, and each reply's stock must be accepted by
        // QWQuoteBase.isBlock.
        dataCenter.loadStockRelatedBlocks(stock("600000", "XSHG.M"), handler, null);
        ArrayList<Realtime> blocks = reply(8002, null);
        assertEquals(2, blocks.size());
        List<String> names = new ArrayList<String>();
        for (Realtime block : blocks) {
            names.add(block.getName());
            assertTrue(QWQuoteBase.isBlock(block.getStock()));
        }
        assertTrue(names.contains("银行") && names.contains("上海板块"));
    }

    @Test
    public void searchByCodeNameOrPinyinWithinTheMarketFilter() throws Exception {
        // Three matches come from a code prefix within XSHG. A name search with market argument 0
        // finds 600519 as XSHG.M. Pinyin initials find 600036 under XSHG but nothing under XSHE,
        // so the filter drops matches from other markets.
        dataCenter.queryStocks("6000", new String[]{"XSHG"}, handler, "6000", 0);
        ArrayList<Stock> byCode = reply(2001, "6000");
        assertEquals(3, byCode.size());

        dataCenter.queryStocks("茅台", 0, handler, "茅台", 0);
        ArrayList<Stock> byName = reply(2001, "茅台");
        assertEquals("600519", byName.get(0).getStockCode());
        assertEquals("XSHG.M", byName.get(0).getCodeType());

        dataCenter.queryStocks("zsyh", new String[]{"XSHG"}, handler, "zsyh", 0);
        assertEquals("600036", ((ArrayList<Stock>) reply(2001, "zsyh")).get(0).getStockCode());
        dataCenter.queryStocks("zsyh", new String[]{"XSHE"}, handler, "zsyh", 0);
        assertTrue(((ArrayList<Stock>) reply(2001, "zsyh")).isEmpty());
    }
}
