/*
 * Adapts the quote widget's IDataCenter calls to binary quote packets and to an HTTP info service,
 * and turns each reply into widget items for the caller's Handler. Most public load methods turn a
 * Stock or BlockItem into a CodeInfo whose code type comes from QWQuoteBase.getDTKMarketType. They
 * then build one packet, or a combo of packets, and send it through the shared
 * DTKConnectionManager with an anonymous main-looper Handler that parses the answer. Parsed
 * results go out through sendMessage under a fixed what code, for example 3001 for snapshots, 5001
 * for rankings, 6001 for trends and 6002 for klines. Level-2 subscriptions keep TimerTasks in
 * mSubscribers, so removeSubscriber can cancel the same task that addSubscriber registered.
 */
package com.wellebex.quotationbase.dtk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.macs.MacsFundQueryAction;
import com.wellebex.armo.sdk.common.busi.macs.MacsLayerInfoPacket;
import com.wellebex.armo.sdk.common.busi.macs.bean.LayerInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteBigKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteComboPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsBlockPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsSortPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteMulitiTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleXR;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteFieldsPacket;
import com.wellebex.armo.sdk.common.busi.quote.hk.QuoteSimpleXRHK;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.common.timertask.TimerTask;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.gmubase.network.HttpRequestManager;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.RealtimeFactory;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.FinancialItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Realtime.PriceVolumeItem;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.item.StockTrend.Data;
import com.wellebex.quotewidget.item.StockTrend.Item;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request builds its own packets and its own reply Handler, so two requests in flight share
 * no parse state. Outside of construction, the only field the shown methods change is
 * mSubscribers, through addSubscriber and removeSubscriber.
 */
public class DTKDataCenter implements IDataCenter {
    /**日志跟踪标签*/
    private final static String tag = "DTKDataCenter";
    /**
     * Connection obtained once in the constructor. Every request in this class goes out through
     * its sendRequest or sendEvent, and subscriber TimerTasks are registered on it and cancelled
     * on it.
     */
    private DTKConnectionManager mConnectionManager;
    private QuoteGmuUtils mQuoteGmuUtils;
    /**
     * Context given to the constructor; the shown code reads it only there, to obtain the
     * connection manager.
     */
    private Context mContext;
    private boolean mHasInitedQuote = false;
    /** Level-2 订阅：handler + 证券 + 功能号 -> 定时请求 */
    private HashMap<String, TimerTask> mSubscribers = new HashMap<String, TimerTask>();
    /** 代码表查询不限市场时查的市场 */
    private static final String[] ALL_MARKETS = {"XSHG", "XSHE", "XHKG", "XHKG.MRI", "XNYS", "XNAS", "XBHS"};

    /**
     * Values for the xrkind argument of the combo loadKline: 0 forward, 1 backward and 2
     * fixed-point restoration, while 3 cancels restoration. Any other value still adds the XR
     * packet to the combo, but calls no restore method on the kline packet.
     */
    public final static int XR_FORWARD = 0;
    public final static int XR_BACK = 1;
    public final static int XR_MARK = 2;
    public final static int XR_CANCEL = 3;

    /**
     * The same context feeds QuoteGmuUtils and DTKConnectionManager.getInstance, and every later
     * request uses the connection obtained here.
     */
    public DTKDataCenter(Context context) {
        mContext = context;
        mQuoteGmuUtils = new QuoteGmuUtils(context);
        mConnectionManager = DTKConnectionManager.getInstance(mContext);
    }

    /**
     * 在代码表里按代码前缀、名称或拼音首字母查找；markets 为空时查全部市场，count 不大于 0 时不限条数
     */
    @Override
    public void queryStocks(final String stock, String[] markets, final Handler handler,
                            final Object userInfo, final int count) {
        // A null or empty search string returns at once, so the caller's handler gets no 2001
        // message at all for it.
        if (stock == null || stock.length() == 0) {
            return;
        }
        QuoteSimpleInitPacket packet = new QuoteSimpleInitPacket();
        // With markets null or empty, all seven entries of ALL_MARKETS are requested. Each market
        // name becomes a DTK market type through QWQuoteBase and goes into the one code table
        // request.
        for (String market : markets == null || markets.length == 0 ? ALL_MARKETS : markets) {
            packet.addMarketType((short) QWQuoteBase.getDTKMarketType(market));
        }
        // The key is upper-cased in Locale.US, so code prefixes match without regard to case in
        // any device locale. The name test below uses the original string, so a name match is
        // case-sensitive.
        final String key = stock.toUpperCase(Locale.US);
        mConnectionManager.sendRequest(packet, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.obj instanceof INetworkEvent) {
                    // The answer is the code table of the requested markets, and filtering happens
                    // here on the main looper, so each query scans the table on that thread.
                    QuoteSimpleInitPacket codeTable = new QuoteSimpleInitPacket(((INetworkEvent) msg.obj).getMessageBody());
                    ArrayList<Stock> stocks = new ArrayList<Stock>();
                    // Rows are scanned in code table order, and the loop stops once count matches
                    // are held. With count 3 and ten matching rows, only the first three in table
                    // order are sent; a count of 0 or below scans the whole table.
                    for (int i = 0; i < codeTable.getDataSize() && (count <= 0 || stocks.size() < count); i++) {
                        codeTable.setIndex(i);
                        CodeInfo codeInfo = codeTable.getCodeInfo();
                        // A row matches when its upper-cased code starts with the key, its name
                        // contains the raw search string, or its pinyin, as returned, starts with
                        // the upper-cased key. For a search of "60", code 600000 matches by
                        // prefix.
                        if (codeInfo.getCode().toUpperCase(Locale.US).startsWith(key) || codeTable.getStockName().contains(stock)
                                || codeTable.getStockPinyin().startsWith(key)) {
                            // The DTK code type is turned back into the H5 market string, so the
                            // returned Stock can be passed straight back into the other load
                            // methods.
                            Stock found = new Stock(codeInfo.getCode(), QWQuoteBase.getH5MarketType(codeInfo.getCodeType()));
                            found.setStockName(codeTable.getStockName());
                            stocks.add(found);
                        }
                    }
                    // The list goes out under what 2001 with the caller's userInfo, and it is
                    // empty when nothing matched.
                    DTKDataCenter.this.sendMessage(stocks, handler, 2001, userInfo);
                }
            }
        });
    }

    /**
     * The type argument is not read: the search always runs over ALL_MARKETS, with the same count
     * limit.
     */
    @Override
    public void queryStocks(String stock, int type, Handler handler, Object userInfo,
                            int count) {
        queryStocks(stock, (String[]) null, handler, userInfo, count);
    }

    /**
     * minDate is passed on as the request time and crc as the last crc, so the CodeInfo overload
     * can ask for an incremental trend. A null stock sends nothing.
     */
    @Override
    public void loadTrends(Stock stock, int minDate, int crc, Handler handler,
                           Object userInfo) {
        if (stock != null) {
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setCode(stock.getStockCode());
            codeInfo.setCodeType((short) QWQuoteBase
                    .getDTKMarketType(stock.getCodeType()));
            loadTrends(codeInfo, minDate, crc, handler, userInfo);
        }
    }

    /**
     * Only the stock is used; minDate and crc are not passed on, and the five-day request always
     * asks for five days from offset 0.
     */
    @Override
    public void load5DayTrends(Stock stock, int minDate, int crc, Handler handler,
                               Object userInfo) {
        if (stock != null) {
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setCode(stock.getStockCode());
            codeInfo.setCodeType((short) QWQuoteBase
                    .getDTKMarketType(stock.getCodeType()));
            load5DayTrends(codeInfo, handler, userInfo);
        }
    }

    /**
     * period and count are narrowed to short, so a count above 32767 wraps: 40000 becomes -25536.
     * direction goes straight to the packet's setReqDate, and a null stock sends nothing.
     */
    @Override
    public void loadKline(Stock stock, long date, long time, int period,
                          int count, Handler handler, Object userInfo, int direction) {
        if (stock != null) {
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setCode(stock.getStockCode());
            codeInfo.setCodeType((short) QWQuoteBase
                    .getDTKMarketType(stock.getCodeType()));
            loadKline(codeInfo, date, time, direction, (short) period, (short) count, handler, userInfo);
        }
    }

    /**
     * date/time 为 0 时取最新的 count 根，否则取比该根更早的 count 根
     */
    @Override
    public void loadKline(Stock stock, long date, long time, int period,
                          int count, Handler handler, Object userInfo) {
        // Fixes direction at 1, which the CodeInfo overload describes as asking for bars older
        // than date/time.
        loadKline(stock, date, time, period, count, handler, userInfo, 1);
    }

    /**
     * Passes level "1" and the stock's market type, but the overload it calls reads only the
     * stock's code and code type. A null stock passes a null market type and then sends nothing.
     */
    @Override
    public void loadRealtime(Stock stock, Handler handler, Object userInfo) {
        loadRealtime(stock, null, "1", stock == null ? null : stock.getMarketType(), handler, userInfo);
    }

    /**
     * h5fields, level and marketType are accepted only to satisfy the interface. The request is
     * built from the stock's code and code type alone, and the reply is one 3001 snapshot.
     */
    @Override
    public void loadRealtime(Stock stock, int[] h5fields, String level,
                             String marketType, Handler handler, Object userInfo) {
        if (stock != null) {
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setCode(stock.getStockCode());
            codeInfo.setCodeType((short) QWQuoteBase
                    .getDTKMarketType(stock.getCodeType()));
            loadRealtime(codeInfo, handler, userInfo);
        }

    }

    /**
     * Any exception from the full overload is caught and printed, so a failing list ends with no
     * reply and no crash. The first stock's market type is passed for the whole list.
     */
    @Override
    public void loadListRealtime(Stock[] stockList, Handler handler, Object userInfo) {
        if (stockList != null && stockList.length != 0 && stockList[0] != null) {
            try {
                loadListRealtime(stockList, null, "", stockList[0].getMarketType(), handler, userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadListRealtime(Stock[] stockList, int[] h5fields,
                                 String level, String marketType, Handler handler, Object userInfo) {

        // Only the first entry is checked for null, so every entry of stockList must be non-null
        // for the loop below to read its code type.
        if (stockList != null && stockList.length != 0 && stockList[0] != null) {
            List<CodeInfo> codeinfos = new ArrayList<CodeInfo>();

            int size = stockList.length;
            for (int i = 0; i < size; i++) {
                CodeInfo codeinfo = new CodeInfo();
                codeinfo.setCodeType((short) QWQuoteBase.getDTKMarketType(stockList[i].getCodeType()));
                codeinfo.setCode(stockList[i].getStockCode());
                codeinfos.add(codeinfo);
            }
            QuoteComboPacket quoteComboPacket = new QuoteComboPacket();
            QuoteFieldsPacket fieldsPacket = new QuoteFieldsPacket();
            // Caller field ids are translated by getDTKFields. Null or empty ids mean the default
            // snapshot fields for the first stock's code type are requested for every stock in the
            // list.
            byte[] dtkfield = getDTKFields(h5fields);
            if (dtkfield == null) {
                List<Byte> fieldList = getStockRealTimeFields(codeinfos.get(0).getCodeType());
                dtkfield = new byte[fieldList.size()];
                for (int i = 0; i < dtkfield.length; i++) {
                    dtkfield[i] = fieldList.get(i).byteValue();
                }
            }

            fieldsPacket.addFields(dtkfield);
            fieldsPacket.setReqCodeList(codeinfos);

            // Fields 1, 2, 77 and 72 are added after the chosen list, so they are requested even
            // when the caller gave its own ids.
            fieldsPacket.addField((byte) 1);
            fieldsPacket.addField((byte) 2);
            fieldsPacket.addField((byte) 77);
            fieldsPacket.addField((byte) 72);

            // The realtime packet takes the same code list and goes into the combo after the
            // fields packet. The handler reads answer 0 as fields and answer 1 as realtime, so
            // this order must be kept.
            QuoteRealTimePacket realTimepacket = new QuoteRealTimePacket();
            realTimepacket.setReqCodeList(codeinfos);

            quoteComboPacket.addReqPacket(fieldsPacket);
            quoteComboPacket.addReqPacket(realTimepacket);


            // The combo is wrapped in an event from EventFactory and sent with sendEvent. The
            // reply Handler runs on the main looper, so all parsing below happens there.
            INetworkEvent fieldEvent = EventFactory.getEvent();
            fieldEvent.setBizPacket(quoteComboPacket);
            mConnectionManager.sendEvent(fieldEvent, new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj instanceof INetworkEvent) {
                        INetworkEvent event = (INetworkEvent) msg.obj;
                        QuoteComboPacket comboPacket = new QuoteComboPacket(event.getMessageBody());
                        QuoteFieldsPacket fieldsPacket = new QuoteFieldsPacket(comboPacket.getAnsPacket(0));
                        QuoteRealTimePacket realTimePacket = new QuoteRealTimePacket(comboPacket.getAnsPacket(1));
                        Stock stock = new Stock();

                        // When either answer carries no data, the handler returns without sending
                        // 3001, so the caller gets no reply at all.
                        if (fieldsPacket.getAnsDataObj() == null || realTimePacket.getAnsDataObj() == null)
                            return;
                        ArrayList<Realtime> stockRealTime = new ArrayList<Realtime>();
                        // The loop walks the request list, not the answer, so results keep the
                        // caller's order. A code that either answer cannot find is skipped, so the
                        // list can be shorter than stockList.
                        for (int i = 0; i < size; i++) {
                            CodeInfo codeinfo = codeinfos.get(i);
                            if (!fieldsPacket.setAnsCodeInfo(codeinfo) || !realTimePacket.setAnsCodeInfo(codeinfo))
                                continue;
                            Realtime realtime = fillRealtimeData(stock, codeinfo, fieldsPacket, realTimePacket);
                            if (realtime != null)
                                stockRealTime.add(realtime);
                        }
                        // The Realtime list goes out under what 3001 with the caller's userInfo,
                        // the same what as a single snapshot from loadRealtime.
                        DTKDataCenter.this.sendMessage(stockRealTime, handler, 3001, userInfo);
                    }
                }

            });
        }
    }

    public void loadFundExtFields(CodeInfo codeinfo, Handler handler)
    {
        if (DTKQuoteUtil.isFund(codeinfo.getCodeType()))
        {
            MacsFundQueryAction tradeQuery = new MacsFundQueryAction();
            tradeQuery.setInfoByParam("fund_code", codeinfo.getCode());

            mConnectionManager.sendRequest(tradeQuery, new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            });
        }
    }

    @Override
    public void loadMarketData(String market, Handler handler,
                               Object userInfo) {

    }

    @Override
    public void loadStockTick(Stock stock, int begin, int count, Handler handler,
                              Object userInfo) {
        // begin is not read. The request asks for count ticks of the stock, and the reply goes out
        // as a DealDetails under what 6005; a null stock sends nothing.
        if (stock != null) {
            final CodeInfo codeInfo = new CodeInfo();
            codeInfo.setCode(stock.getStockCode());
            codeInfo.setCodeType((short) QWQuoteBase
                    .getDTKMarketType(stock.getCodeType()));
            // The CodeInfo is final because the reply handler uses it both to find the stock in
            // the answer and to pass its code type to GetStockTickTime.
            QuoteLimitTickPacket packet = new QuoteLimitTickPacket();
            packet.setReqCodeInfo(codeInfo);
            packet.setReqCount(count);
            mConnectionManager.sendRequest(packet, new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj instanceof INetworkEvent) {

                        INetworkEvent event = (INetworkEvent) msg.obj;
                        QuoteLimitTickPacket quoteLimitTickPacket = new QuoteLimitTickPacket(event.getMessageBody());
                        // The answer must carry data and contain the requested code, otherwise
                        // nothing is sent.
                        if (quoteLimitTickPacket == null || quoteLimitTickPacket.getAnsDataObj() == null || !quoteLimitTickPacket.setAnsCodeInfo(codeInfo))
                            return;
                        ArrayList<StockTickItem> stockDetails = new ArrayList<StockTickItem>();
                        DealDetails details = new DealDetails();
                        int size = quoteLimitTickPacket.getDataSize();
                        // Ticks are copied in answer order, each with price, total volume, trade
                        // flag and a packed time.
                        for (int i = 0; i < size; i++) {
                            quoteLimitTickPacket.setIndex(i);
                            StockTickItem tickitem = new StockTickItem();
                            tickitem.setPrice(quoteLimitTickPacket.getPrice());
                            tickitem.setTotalVolume(quoteLimitTickPacket.getVolume());
                            // The tick's minute index becomes hour * 10^7 + minute * 10^5 through
                            // GetStockTickTime, so minute 781, that is 13:01, is stored as
                            // 130100000.
                            tickitem.setMinutes(GetStockTickTime(quoteLimitTickPacket.getMinutes(),(short) codeInfo.getCodeType()));
                            tickitem.setTradeFlag(quoteLimitTickPacket.getBuyOrSell());
                            stockDetails.add(tickitem);
                        }
                        details.setDealDetails(stockDetails);
                        // The reply goes out under 6005 even when the answer held no ticks, as a
                        // DealDetails with an empty list.
                        DTKDataCenter.this.sendMessage(details, handler, 6005, userInfo);
                    }
                }
            });
        }
    }

    @Override
    public void loadBlockData(Handler handler, Object userInfo) {

    }

    @Override
    public void loadSubBlockData(String blockName, Handler handler,
                                 Object userInfo) {

    }

    /**
     * Forwards with specialMarker 0 and null fields, so the block overload uses its own default
     * list of ten field ids.
     */
    @Override
    public void loadBlockRankingStocksData(BlockItem blockItem, int begin,
                                           int count, QWQuoteBase.SORT sortType, int orderType, Handler handler, Object userInfo) {
        loadBlockRankingStocksData(blockItem, begin, count, sortType, orderType, 0, null, handler, userInfo);
    }

    @Override
    public void loadBlockRankingStocksData(BlockItem blockItem, int begin,
                                           int count, QWQuoteBase.SORT sortType, int orderType, int specialMarker, int[] fields, Handler handler, Object userInfo) {
        // The block's own code and code type identify it. begin and count are narrowed to short
        // and orderType to byte, and the sort key is turned into a sort id by getSortField.
        if (blockItem != null) {
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setCode(blockItem.getStockCode());
            codeInfo.setCodeType((short) QWQuoteBase.getDTKMarketType(blockItem.getCodeType()));
            // getDTKFields gives null for null or empty fields, which is what makes the CodeInfo
            // overload fall back to its defaults.
            loadBlockRankingStocksData(codeInfo, (short) begin, (short) count, getSortField(sortType), (byte) orderType,
                    specialMarker, getDTKFields(fields), handler, userInfo);
        }
    }

    /**
     * Same as the full overload with specialMarker 0 and the default field list.
     */
    @Override
    public void loadRankingStocksData(String[] marketType, int begin,
                                      int count, QWQuoteBase.SORT sortType, int orderType, Handler handler, Object userInfo) {
        loadRankingStocksData(marketType, begin, count, sortType, orderType, 0, handler, userInfo);
    }

    @Override
    public void loadRankingStocksData(String[] marketType, int begin, int count,
                                      QWQuoteBase.SORT sortType, int orderType, int specialMarker, Handler handler, Object userInfo) {
        if (marketType == null || marketType.length == 0) {
            return;
        }
        loadRankingStocksData(marketType, begin, count, sortType, orderType, specialMarker, null, handler, userInfo);
    }

    @Override
    public void loadRankingStocksData(String[] marketType, int begin, int count, QWQuoteBase.SORT sortType, int orderType, int specialMarker, int[] fields, Handler handler, Object userInfo) {
        // Only the first market is used: its type goes into the CodeInfo that sets the packet's
        // market type, and any other entries are not read. A null or empty array sends nothing.
        if (marketType == null || marketType.length == 0) {
            return;
        }
        CodeInfo codeInfo = new CodeInfo();
        codeInfo.setCodeType((short) QWQuoteBase.getDTKMarketType(marketType[0]));
        // Null or empty fields give null here, and the CodeInfo overload then uses its default
        // list of 21 field ids.
        byte[] dtkfields = getDTKFields(fields);

        loadRankingStocksData(codeInfo, dtkfields, (short) begin, (short) count, getSortField(sortType), (byte) orderType, specialMarker, handler, userInfo);
    }

    @Override
    public void loadRankingStocksData(Stock[] stocks, QWQuoteBase.SORT sortType, int orderTpye, Handler handler,
                                      Object userInfo) {
        if (stocks == null || stocks.length == 0) {
            return;
        }
        loadRankingStocksData(stocks, sortType, orderTpye, null, handler, userInfo);
    }

    @Override
    public void loadRankingStocksData(Stock[] stocks, QWQuoteBase.SORT sortType, int orderTpye, int[] fields,
                                      Handler handler, Object userInfo) {
        if (stocks == null || stocks.length == 0) {
            return;
        }
        // The given stocks are ranked among themselves. Each one becomes a CodeInfo in input
        // order, the sort id comes from getSortField and the order byte from orderTpye. Null
        // fields leave the list overload to use its 15 default ids.
        byte[] filedsb = getDTKFields(fields);
        int size = stocks.length;
        ArrayList<CodeInfo> codeinfos = new ArrayList<CodeInfo>();
        for (int i = 0; i < size; i++) {
            CodeInfo codeinfo = new CodeInfo();
            codeinfo.setCode(stocks[i].getStockCode());
            codeinfo.setCodeType((short) QWQuoteBase.getDTKMarketType(stocks[i].getCodeType()));
            codeinfos.add(codeinfo);
        }
        int sequenceid = getSortField(sortType);
        byte ordertype = (byte) orderTpye;
        loadRankingStocksData(codeinfos, filedsb, sequenceid, ordertype, handler, userInfo);
    }

    /**
     * Maps a widget sort key to the sort field id sent in ranking packets. A null key is treated
     * as PRICE_CHANGE_PERCENT, so null and unlisted keys both give 10057. MARKET_VALUE and
     * FUND_NETVALUE also return 10057, so sorting on them gives the same order as a change-percent
     * sort.
     */
    public static int getSortField(QWQuoteBase.SORT sortField) {
        if (sortField == null) {
            sortField = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
        }
        switch (sortField) {
            case STOCK_CODE:
                return 10058;
            case STOCK_NAME:
                return 10047;
            case NEW_PRICE:
                return 10049;
            case OPEN_PRICE:
                return 10048;
            case PRE_CLOSE_PRICE:
                return 10059;
            case AVERAGE_PRICE:
                return 10069;
            case HIGH_PRICE:
                return 10053;
            case LOW_PRICE:
                return 10054;
            case AMPLITUDE:
                return 10070;
            case ENTRUST_RATIO:
                return 10071;
            case ENTRUST_DIFF:
                return 10072;
            case VOLUME_RATIO:
                return 10060;
            case CHANGE_HAND_RATIO:
                return 10122;
            case PRICE_CHANGE_PERCENT:
                return 10057;
            case PRICE_CHANGE:
                return 10050;
            case TOTAL_MONEY:
                return 10067;
            case TOTAL_VOLUME:
                return 10171;
            case PE_RATIO:
                return 10124;
            case RISE_SPEED:
                return 10068;
            case INSIDE:
                return 10065;
            case OUTSIDE:
                return 10066;
            case MARKET_VALUE:
                return 10057;
            case FUND_NETVALUE:
                return 10057;
            case FUTURES_AMOUNT:
                return 10172;
            case FUTURES_AMOUNTDELTA:
                return 10182;
            case PREV_SETTLEMENT:
                return 10173;
            default:
                return 10057;
        }
    }

    public void load5DayTrends(final CodeInfo codeinfo, final Handler handler,
                               final Object userInfo) {
        // Asks for five days starting at offset 0. The answer keeps each day's points in a
        // separate data block, which setDataIndex selects below.
        QuoteMulitiTrendPacket packet = new QuoteMulitiTrendPacket();
        packet.setReqCodeInfo(codeinfo);
        packet.setCount((short) 5);
        packet.setOffet((short) 0);
        // Sent with sendRequest; the reply Handler runs on the main looper.
        mConnectionManager.sendRequest(packet, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj instanceof INetworkEvent) {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    QuoteMulitiTrendPacket quoteMulitiTrendPacket = new QuoteMulitiTrendPacket(event.getMessageBody());
                    // When the answer does not contain the requested code, nothing is sent.
                    if (!quoteMulitiTrendPacket.setAnsCodeInfo(codeinfo))
                        return;
                    Data trendDatas = new Data();
                    ArrayList<Item> trendDataList = new ArrayList<Item>();
                    // The packet's minute value becomes the Data date. Each item also carries its
                    // own point date, so the five days can be told apart.
                    int date = quoteMulitiTrendPacket.getMinute();
                    trendDatas.setDate(date);
                    int offset = 0;
                    // Reads exactly five blocks, matching the count of 5 set on the request.
                    for (int day = 0; day < 5; day++) {
                        quoteMulitiTrendPacket.setDataIndex(day);
                        int len = quoteMulitiTrendPacket.getDataSize();
                        for (int k = 0; k < len; k++) {
                            Item stockTrendItem = new Item();
                            quoteMulitiTrendPacket.setIndex(k);
                            // The flat position offset + k adds up the lengths of all earlier
                            // days, so days with different numbers of points still line up.
                            // For example, with 241 points per day, day 2 point
                            // 3 is item 485. The price is divided by the packet's price unit,
                            // while the average is taken as returned.
                            stockTrendItem.setPrice(quoteMulitiTrendPacket.getTotalCurrentData(offset + k).getNewPrice()
                                    / quoteMulitiTrendPacket.getPriceUint());
                            stockTrendItem.setAvg(quoteMulitiTrendPacket
                                    .getCurrentTotalAveragePrice(offset + k));
                            // The weighted average is set to the same value as the plain average.
                            stockTrendItem.setWavg(stockTrendItem.getAvg());
                            // Volume and money are read at the per-day index k set above, while
                            // price, time and date are read at the flat index offset + k.
                            stockTrendItem.setVol(quoteMulitiTrendPacket.getCurrentTotal());
                            stockTrendItem.setMoney(quoteMulitiTrendPacket.getCurrentTotal2());
                            stockTrendItem.setTime((int) quoteMulitiTrendPacket.getTotalCurrentData(offset + k).getTime());
                            stockTrendItem.setDay5TrendDipPlayDate(quoteMulitiTrendPacket.getTotalCurrentData(offset
                                    + k).getDate());
                            trendDataList.add(stockTrendItem);
                        }
                        // Adding this day's length makes the next day's first point follow this
                        // day's last one in the flat index.
                        offset += len;
                    }
                    trendDatas.setItems(trendDataList);
                    // The five-day Data goes out under what 6007 with the caller's userInfo.
                    DTKDataCenter.this.sendMessage(trendDatas, handler, 6007, userInfo);
                }
            }

        });

    }

    /**
     * time/crc 为上次应答的最后一点时间与 crc：crc 未变时只回该点起的各点，否则回整日
     */
    public void loadTrends(final CodeInfo codeinfo, int time, int crc, final Handler handler,
                           final Object userInfo) {
        // time and crc are copied into the request unchanged; the caller gets them back from the
        // previous 6001 reply, as the last point's time and Data.getCrc().
        QuoteTrendPacket trendPacket = new QuoteTrendPacket();
        trendPacket.setReqCodeInfo(codeinfo);
        trendPacket.setReqTime(time);
        trendPacket.setReqCrc(crc);

        // The packet is wrapped in an event and sent with sendEvent; the reply Handler runs on the
        // main looper.
        INetworkEvent trendEvent = EventFactory.getEvent();
        trendEvent.setBizPacket(trendPacket);
        mConnectionManager.sendEvent(trendEvent, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj instanceof INetworkEvent) {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    QuoteTrendPacket quoteTrendPacket = new QuoteTrendPacket(event.getMessageBody());
                    if (!quoteTrendPacket.setAnsCodeInfo(codeinfo))
                        return;
                    Data trendDatas = new Data();
                    ArrayList<Item> trendDataList = new ArrayList<Item>();
                    int date = quoteTrendPacket.getMinute();
                    trendDatas.setDate(date);
                    // The answer's crc is kept in the Data, so the caller can send it back with
                    // the last point's time on the next request.
                    trendDatas.setCrc(quoteTrendPacket.getCrc());
                    int len = quoteTrendPacket.getDataSize();
                    // Volumes become a running total: the first point takes its own amount, and
                    // each later point adds its own amount to the previous item's volume. Amounts
                    // 100, 50 and 30 give 100, 150 and 180.
                    for (int k = 0; k < len; k++) {
                        Item stockTrendItem = new Item();
                        quoteTrendPacket.setIndex(k);
                        stockTrendItem.setPrice(quoteTrendPacket.getCurrentPrice());
                        stockTrendItem.setAvg(quoteTrendPacket.getCurrentAveragePrice());
                        stockTrendItem.setWavg(quoteTrendPacket.getCurrentAveragePrice());
                        if (k == 0) {
                            stockTrendItem.setVol(quoteTrendPacket.getCurrentTotal());
                        } else {
                            // The previous volume comes from the list built so far. The packet
                            // index is set back to k so that getCurrentTotal reads this point.
                            quoteTrendPacket.setIndex(k - 1);
                            long prevol = trendDataList.get(k - 1).getVol();
                            quoteTrendPacket.setIndex(k);
                            stockTrendItem.setVol(quoteTrendPacket.getCurrentTotal() + prevol);
                        }
                        stockTrendItem.setMoney(quoteTrendPacket.getCurrentTotal2());
                        // Each point's time comes from getFocusTimeInt(k), and every point carries
                        // the answer's date.
                        stockTrendItem.setTime(quoteTrendPacket.getFocusTimeInt(k));
                        stockTrendItem.setDay5TrendDipPlayDate(date);
                        trendDataList.add(stockTrendItem);
                    }
                    trendDatas.setItems(trendDataList);
                    // The trend Data goes out under what 6001 with the caller's userInfo.
                    DTKDataCenter.this.sendMessage(trendDatas, handler, 6001, userInfo);
                }
            }

        });

    }

    /**
     * direction 1 取比 date/time 那根更早的，2 取更新的
     */
    public void loadKline(final CodeInfo codeinfo, long date, long time, int direction,
                          final short period, short count, final Handler handler,
                          final Object userInfo) {
        QuoteKlinePacket klinePacket;
        // Index code types use the big-kline packet. The reply handler repeats the isIndex test to
        // pick the parser, so the request class and the answer class stay paired.
        if (DTKQuoteUtil.isIndex(codeinfo.getCodeType())) {
            klinePacket = new QuoteBigKlinePacket();
        } else {
            klinePacket = new QuoteKlinePacket();
        }
        // date, time and direction together set where the page of bars starts. count sets the
        // number of bars, and the widget period goes through getDTKKlinePeriod, where an unlisted
        // period becomes 0.
        klinePacket.setReqDate(date, time, direction);
        klinePacket.setReqCodeInfo(codeinfo);
        klinePacket.setReqDay(count);
        klinePacket.setReqPeriod(getDTKKlinePeriod(period));

        // The reply Handler runs on the main looper, and both parse branches build a
        // StockKline.Data tagged with the widget period.
        mConnectionManager.sendRequest(klinePacket, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.obj instanceof INetworkEvent) {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    ArrayList<StockKline.Item> klineItemModeDatas = new ArrayList<StockKline.Item>();
                    StockKline.Data stockKlineData;
                    // The isIndex test reads the captured CodeInfo, so the answer is parsed with
                    // the same class that built the request.
                    if (DTKQuoteUtil.isIndex(codeinfo.getCodeType())) {
                        QuoteBigKlinePacket quoteBigKlinePacket = new QuoteBigKlinePacket(event.getMessageBody());
                        int klineSize = quoteBigKlinePacket.getDataSize();
                        StockKline.Item klineItemModeData;
                        for (int kline = 0; kline < klineSize; kline++) {

                            klineItemModeData = new StockKline.Item();
                            quoteBigKlinePacket.setIndex(kline);

                            klineItemModeData.setClosePrice(quoteBigKlinePacket.getClosePrice());
                            klineItemModeData.setOpenPrice(quoteBigKlinePacket.getOpenPrice());
                            klineItemModeData.setLowPrice(quoteBigKlinePacket.getMinPrice());
                            klineItemModeData.setHighPrice(quoteBigKlinePacket.getMaxPrice());
                            klineItemModeData.setSettlement(quoteBigKlinePacket.getPreClosePrice());
                            klineItemModeData.setMoney(quoteBigKlinePacket.getTotalDealAmountOfMoney());
                            klineItemModeData.setVolume(quoteBigKlinePacket.getTotalDealAmount());
                            // Day, week and month bars carry a plain date and time 0. Shorter
                            // periods carry a packed month-day and hhmm value that is split below.
                            if (period == QWQuoteBase.KLinePeroid.PEROID_DAY || period == QWQuoteBase.KLinePeroid.PEROID_MONTH || period == QWQuoteBase.KLinePeroid.PEROID_WEEK) {
                                klineItemModeData.setDate((int) (quoteBigKlinePacket.getDate()));
                                klineItemModeData.setTime(0);
                            } else {
                                // For intraday periods the packed value keeps its last eight
                                // digits. Dividing by 10000 leaves the month-day part, and the
                                // current year is put in front, or the year before when that
                                // month-day is still ahead of tomorrow. For example, 1203151430 gives
                                // 3151430, then 315, so the date is YYYY0315 and the time is 1430.
                                long date = quoteBigKlinePacket.getDate() % 100000000;

                                klineItemModeData.setDate((int) (getKlineYear(date / 10000) * 10000 + date / 10000));
                                klineItemModeData.setTime((int) (quoteBigKlinePacket.getDate() % 10000));

                            }
                            klineItemModeDatas.add(klineItemModeData);
                        }
                        stockKlineData = new StockKline.Data();
                        stockKlineData.setKlineDatas(klineItemModeDatas);
                        stockKlineData.setPeroid(period);
                        
                        
                    } else {
                        // Non-index answers use the same field mapping and the same date split as
                        // the index branch above.
                        QuoteKlinePacket quoteKlinePacket = new QuoteKlinePacket(event.getMessageBody());
                        int klineSize = quoteKlinePacket.getDataSize();
                        StockKline.Item klineItemModeData;
                        for (int kline = 0; kline < klineSize; kline++) {
                            klineItemModeData = new StockKline.Item();
                            quoteKlinePacket.setIndex(kline);
                            klineItemModeData.setClosePrice(quoteKlinePacket.getClosePrice());
                            klineItemModeData.setOpenPrice(quoteKlinePacket.getOpenPrice());
                            klineItemModeData.setLowPrice(quoteKlinePacket.getMinPrice());
                            klineItemModeData.setHighPrice(quoteKlinePacket.getMaxPrice());
                            klineItemModeData.setSettlement(quoteKlinePacket.getPreClosePrice());
                            klineItemModeData.setMoney(quoteKlinePacket.getTotalDealAmountOfMoney());
                            klineItemModeData.setVolume(quoteKlinePacket.getTotalDealAmount());

                            if (period == QWQuoteBase.KLinePeroid.PEROID_DAY || period == QWQuoteBase.KLinePeroid.PEROID_MONTH || period == QWQuoteBase.KLinePeroid.PEROID_WEEK) {
                                klineItemModeData.setDate((int) (quoteKlinePacket.getDate()));
                                klineItemModeData.setTime(0);
                            } else {
                                long date = quoteKlinePacket.getDate() % 100000000;

                                // getKlineYear chooses this year or last for the month-day, so a
                                // 1230 bar read on 2 January is dated the year before.
                                klineItemModeData.setDate((int) (getKlineYear(date / 10000) * 10000 + date / 10000));
                                klineItemModeData.setTime((int) (quoteKlinePacket.getDate() % 10000));
                            }
                            klineItemModeDatas.add(klineItemModeData);
                        }
                        stockKlineData = new StockKline.Data();
                        stockKlineData.setKlineDatas(klineItemModeDatas);
                        stockKlineData.setPeroid(period);
                    }
                    // Replies go out as what 6002 with the caller's userInfo.
                    DTKDataCenter.this.sendMessage(stockKlineData, handler, 6002, userInfo);

                }

            }

        });

    }

    /**
     * Kline request combined with an ex-rights restoration packet, sent together in one combo
     * request. The period is translated with getDTKKlinePeriod, and the
     * reply is delivered as what 1026.
     */
    public void loadKline(final CodeInfo codeinfo, int begin,
                          final short period, short count, final Handler handler,
                          final Object userInfo, int xrkind) {
        QuoteComboPacket quoteComboPacket = new QuoteComboPacket();
        QuoteKlinePacket klinePacket;
        // Both branches set the same begin position, code, count and period; only the packet class
        // differs, and it must match the class parsed from answer 1 below.
        if (DTKQuoteUtil.isIndex(codeinfo.getCodeType())) {
            klinePacket = new QuoteBigKlinePacket();
            klinePacket.setReqBeginPosition(begin);
            klinePacket.setReqCodeInfo(codeinfo);
            klinePacket.setReqDay(count);
            klinePacket.setReqPeriod(getDTKKlinePeriod(period));
        } else {
            klinePacket = new QuoteKlinePacket();
            klinePacket.setReqBeginPosition(begin);
            klinePacket.setReqCodeInfo(codeinfo);
            klinePacket.setReqDay(count);
            klinePacket.setReqPeriod(getDTKKlinePeriod(period));
        }

        // ex-rights restoration request, HK stocks use their own packet
        if (!DTKQuoteUtil.isHK(codeinfo.getCodeType())) {
            // For non-HK codes, the XR packet is handed to the kline packet's restore call and
            // then added to the combo ahead of the kline packet. That keeps the XR answer at index
            // 0 and the kline answer at index 1.
            QuoteSimpleXR quoteSimpleXR = new QuoteSimpleXR();
            quoteSimpleXR.setReqCodeInfo(codeinfo);
            switch (xrkind) {
                case XR_FORWARD:
                    klinePacket.fowardRestoreXR(quoteSimpleXR);
                    break;
                case XR_BACK:
                    klinePacket.backwardRestoreXR(quoteSimpleXR);
                    break;
                case XR_MARK:
                    klinePacket.fixedRestoreXR(quoteSimpleXR, 0);
                    break;
                case XR_CANCEL:
                    // Cancel takes no XR packet, yet the XR packet is still added to the combo
                    // afterwards, so the kline answer stays at index 1.
                    klinePacket.cancelRestoreXR();
                    break;
                default:
                    break;
            }
            quoteComboPacket.addReqPacket(quoteSimpleXR);
        } else {
            // HK codes add their XR packet to the combo first and then choose the mode. The combo
            // order, XR then kline, is the same as in the non-HK branch.
            QuoteSimpleXRHK quoteSimpleXRHK = new QuoteSimpleXRHK();
            quoteSimpleXRHK.setReqCodeInfo(codeinfo);
            quoteComboPacket.addReqPacket(quoteSimpleXRHK);
            switch (xrkind) {
                case XR_FORWARD:
                    klinePacket.fowardRestoreXRHK(quoteSimpleXRHK);
                    break;
                case XR_BACK:
                    klinePacket.backwardRestoreXRHK(quoteSimpleXRHK);
                    break;
                case XR_MARK:
                    klinePacket.fixedRestoreXRHK(quoteSimpleXRHK, 0);
                    break;
                case XR_CANCEL:
                    klinePacket.cancelRestoreXR();
                    break;
                default:
                    break;
            }
        }
        // The kline packet goes in last, which is why the reply reads the kline from answer index
        // 1.
        quoteComboPacket.addReqPacket(klinePacket);

        mConnectionManager.sendRequest(quoteComboPacket, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.obj instanceof INetworkEvent) {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    ArrayList<StockKline.Item> klineItemModeDatas = new ArrayList<StockKline.Item>();
                    StockKline.Data stockKlineData;
                    // The reply is split into the combo's answer packets; the kline answer
                    // is the second one, after the XR answer.
                    QuoteComboPacket comboPacket = new QuoteComboPacket(event.getMessageBody());
                    // Index and non-index parsing mirror the date/time overload, except that they
                    // read from the combo's second answer.
                    if (DTKQuoteUtil.isIndex(codeinfo.getCodeType())) {
                        QuoteBigKlinePacket quoteBigKlinePacket = new QuoteBigKlinePacket(comboPacket.getAnsPacket(1));
                        int klineSize = quoteBigKlinePacket.getDataSize();
                        StockKline.Item klineItemModeData;
                        for (int kline = 0; kline < klineSize; kline++) {
                            klineItemModeData = new StockKline.Item();
                            quoteBigKlinePacket.setIndex(kline);

                            klineItemModeData.setClosePrice(quoteBigKlinePacket.getClosePrice());
                            klineItemModeData.setOpenPrice(quoteBigKlinePacket.getOpenPrice());
                            klineItemModeData.setLowPrice(quoteBigKlinePacket.getMinPrice());
                            klineItemModeData.setHighPrice(quoteBigKlinePacket.getMaxPrice());
                            klineItemModeData.setSettlement(quoteBigKlinePacket.getPreClosePrice());
                            klineItemModeData.setMoney(quoteBigKlinePacket.getTotalDealAmountOfMoney());
                            klineItemModeData.setVolume(quoteBigKlinePacket.getTotalDealAmount());
                            if (period == QWQuoteBase.KLinePeroid.PEROID_DAY || period == QWQuoteBase.KLinePeroid.PEROID_MONTH || period == QWQuoteBase.KLinePeroid.PEROID_WEEK) {
                                klineItemModeData.setDate((int) (quoteBigKlinePacket.getDate()));
                                klineItemModeData.setTime(0);
                            } else {
                                long date = quoteBigKlinePacket.getDate() % 100000000;

                                klineItemModeData.setDate((int) (getKlineYear(date / 10000) * 10000 + date / 10000));
                                klineItemModeData.setTime((int) (quoteBigKlinePacket.getDate() % 10000));
                            }
                            klineItemModeDatas.add(klineItemModeData);
                        }
                        stockKlineData = new StockKline.Data();
                        stockKlineData.setKlineDatas(klineItemModeDatas);
                        stockKlineData.setPeroid(period);
                    } else {
                        QuoteKlinePacket quoteKlinePacket = new QuoteKlinePacket(comboPacket.getAnsPacket(1));
                        int klineSize = quoteKlinePacket.getDataSize();
                        StockKline.Item klineItemModeData;
                        for (int kline = 0; kline < klineSize; kline++) {
                            klineItemModeData = new StockKline.Item();
                            quoteKlinePacket.setIndex(kline);
                            klineItemModeData.setClosePrice(quoteKlinePacket.getClosePrice());
                            klineItemModeData.setOpenPrice(quoteKlinePacket.getOpenPrice());
                            klineItemModeData.setLowPrice(quoteKlinePacket.getMinPrice());
                            klineItemModeData.setHighPrice(quoteKlinePacket.getMaxPrice());
                            klineItemModeData.setSettlement(quoteKlinePacket.getPreClosePrice());
                            klineItemModeData.setMoney(quoteKlinePacket.getTotalDealAmountOfMoney());
                            klineItemModeData.setVolume(quoteKlinePacket.getTotalDealAmount());

                            if (period == QWQuoteBase.KLinePeroid.PEROID_DAY || period == QWQuoteBase.KLinePeroid.PEROID_MONTH || period == QWQuoteBase.KLinePeroid.PEROID_WEEK) {
                                klineItemModeData.setDate((int) (quoteKlinePacket.getDate()));
                                klineItemModeData.setTime(0);
                            } else {
                                long date = quoteKlinePacket.getDate() % 100000000;

                                klineItemModeData.setDate((int) (getKlineYear(date / 10000) * 10000 + date / 10000));
                                klineItemModeData.setTime((int) (quoteKlinePacket.getDate() % 10000));
                            }
                            klineItemModeDatas.add(klineItemModeData);
                        }
                        stockKlineData = new StockKline.Data();
                        stockKlineData.setKlineDatas(klineItemModeDatas);
                        stockKlineData.setPeroid(period);
                    }
                    // The reply goes out under what 1026 with the string "loadKline" as userInfo,
                    // whatever userInfo the caller passed.
                    DTKDataCenter.this.sendMessage(stockKlineData, handler, 1026, "loadKline");

                }

            }

        });

    }

    public void loadRealtime(final CodeInfo codeinfo, final Handler handler,
                             final Object userInfo) {
        // Default field list for this code type; unlike loadListRealtime, this overload never
        // takes caller field ids.
        List<Byte> fieldList = getStockRealTimeFields(codeinfo.getCodeType());
        final QuoteComboPacket quoteComboPacket = new QuoteComboPacket();
        QuoteFieldsPacket fieldsPacket = new QuoteFieldsPacket();

        byte[] fields = new byte[fieldList.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fieldList.get(i);
        }

        fieldsPacket.addFields(fields);
        fieldsPacket.addCodeInfo(codeinfo);

        // Fields 1, 2, 77 and 72 are added after the defaults, which already include 1, 2 and 77,
        // so those three appear twice in the request.
        fieldsPacket.addField((byte) 1);
        fieldsPacket.addField((byte) 2);
        fieldsPacket.addField((byte) 77);
        fieldsPacket.addField((byte) 72);

        QuoteRealTimePacket realTimepacket = new QuoteRealTimePacket();
        realTimepacket.setReqCodeInfo(codeinfo);

        // Fields packet first, realtime packet second: the handler reads answers 0 and 1 in that
        // order.
        quoteComboPacket.addReqPacket(fieldsPacket);
        quoteComboPacket.addReqPacket(realTimepacket);


        final INetworkEvent fieldEvent = EventFactory.getEvent();
        fieldEvent.setBizPacket(quoteComboPacket);
        // Sent as an event with sendEvent; the reply Handler runs on the main looper.
        mConnectionManager.sendEvent(fieldEvent, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj instanceof INetworkEvent) {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    QuoteComboPacket comboPacket = new QuoteComboPacket(event.getMessageBody());
                    QuoteFieldsPacket fieldsPacket = new QuoteFieldsPacket(comboPacket.getAnsPacket(0));
                    QuoteRealTimePacket realTimePacket = new QuoteRealTimePacket(comboPacket.getAnsPacket(1));
                    Stock stock = new Stock();

                    // Both answers must carry data and contain the requested code, otherwise no
                    // 3001 is sent.
                    if (fieldsPacket.getAnsDataObj() == null || realTimePacket.getAnsDataObj() == null
                            || !fieldsPacket.setAnsCodeInfo(codeinfo) || !realTimePacket.setAnsCodeInfo(codeinfo))
                        return;
                    // The snapshot is built from both answers and sent on its own, not in a list,
                    // under what 3001 with the caller's userInfo.
                    Realtime realtime = fillRealtimeData(stock, codeinfo, fieldsPacket, realTimePacket);
                    DTKDataCenter.this.sendMessage(realtime, handler, 3001, userInfo);
                }
            }

        });

    }

    /**
     * 上证综指，回复以 "SHINDEXPRICE" 标记
     */
    @Override
    public void loadSHIndexPrice(Handler handler) {
        // The composite-index config is split on commas and its first entry used. A value without
        // a comma still works here, while loadSZIndexPrice needs a second entry.
        String[] indexs = DTKParamConfig.getInstance().getConfig(DTKParamConfig.KEY_COMPOSITE_INDEX).split(",");
        loadRealtime(new CodeInfo(indexs[0]), handler, "SHINDEXPRICE");
    }

    /**
     * Level-2 订阅：立即并按刷新间隔推送快照（4001）与逐笔成交（4002），直到取消订阅
     */
    @Override
    public void addSubscriber(final Handler handler, final Stock stock, int funcid) {
        // The key joins the handler's hashCode, the serialized stock and funcid, so one handler
        // can hold one subscription per stock and function. A repeat call with the same three
        // values is ignored.
        String key = handler.hashCode() + QWQuoteBase.serializeStock(stock) + funcid;
        if (mSubscribers.containsKey(key)) {
            return;
        }
        // The relay renames replies: what 3001 from loadRealtime becomes 4001, and any other what,
        // here the 6005 tick reply, becomes 4002. msg.obj, the QiiDataCenterMessage, is passed on
        // unchanged.
        final Handler relay = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                handler.sendMessage(handler.obtainMessage(msg.what == 3001 ? 4001 : 4002, msg.obj));
            }
        };
        // Each run sends a snapshot request and a request for 50 ticks, both with null userInfo;
        // the period comes from QuoteUtils.getRefreshTime().
        TimerTask task = new TimerTask(QuoteUtils.getRefreshTime()) {
            public void run() {
                loadRealtime(stock, relay, null);
                loadStockTick(stock, 0, 50, relay, null);
            }
        };
        // The task is stored under the key before it is registered, so removeSubscriber can find
        // it with a key built the same way.
        mSubscribers.put(key, task);
        mConnectionManager.regiestAutoRequest(task);
    }

    @Override
    public void removeSubscriber(Handler handler, Stock stock, int funcid) {
        // Builds the key exactly as addSubscriber does. For an unknown key, remove returns null,
        // and that null is what goes to cancelAtuoRequest.
        mConnectionManager.cancelAtuoRequest(mSubscribers.remove(handler.hashCode() + QWQuoteBase.serializeStock(stock) + funcid));
    }

    /**
     * 深证成指，回复与上证综指一样以 "SHINDEXPRICE" 标记（页面只认这一个标记）
     */
    @Override
    public void loadSZIndexPrice(Handler handler) {
        String[] indexs = DTKParamConfig.getInstance().getConfig(DTKParamConfig.KEY_COMPOSITE_INDEX).split(",");
        // Reads the second comma-separated entry, so the composite-index config must hold at least
        // two codes, or this line throws ArrayIndexOutOfBoundsException.
        loadRealtime(new CodeInfo(indexs[1]), handler, "SHINDEXPRICE");
    }

    /**
     * 沪/深港通额度余额：额度代码（如 HK2SH、SH2HK）的实时行情，余额在持仓量里
     */
    @Override
    public void loadShangHaiSharesBalance(Stock[] pStock, int[] fields,
                                          String level, String marketType, Handler handler,
                                          Object userInfo) {
        // Passes null fields, so loadListRealtime requests the default snapshot fields of the
        // first stock's code type plus fields 1, 2, 77 and 72. The answer is the usual 3001 list.
        loadListRealtime(pStock, null, level, marketType, handler, userInfo);
    }

    /**
     * 含有该证券的板块，按涨跌幅降序，回复 8002
     */
    @Override
    public void loadStockRelatedBlocks(Stock stock, Handler handler,
                                       Object userInfo) {
        if (stock != null) {
            // The query is sent on the XBHS market type with begin 0 and count Short.MAX_VALUE
            // (32767), so every block holding the stock fits in one reply. It uses sort id 10057
            // and order byte 1.
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setCode(stock.getStockCode());
            codeInfo.setCodeType((short) QWQuoteBase.getDTKMarketType(stock.getCodeType()));
            QuoteMacsBlockPacket packet = new QuoteMacsBlockPacket();
            packet.setMarketType(QWQuoteBase.getDTKMarketType("XBHS"));
            packet.setBegin((short) 0);
            packet.setCount(Short.MAX_VALUE);
            packet.setSequenceId(getSortField(QWQuoteBase.SORT.PRICE_CHANGE_PERCENT));
            packet.setOrder((byte) 1);
            packet.addRequestStock(codeInfo);
            sendRankingRequest(packet, handler, 8002, userInfo);
        }
    }

    /**
     * F10 的一篇正文（fileter 为篇目的 filepk），回复 2007：正文的字符串列表
     */
    @Override
    public void loadF10StockInfo(Stock stock, Handler handler, long fileter) {
        // The stock code and fileter are joined into the query as they are. The stock is read
        // without a null test, so a null stock throws on the calling thread before any request
        // starts.
        loadInfoDocument("/f10", "code=" + stock.getStockCode() + "&filepk=" + fileter, handler, 2007);
    }

    /**
     * F10 篇目，回复 2006：{title, filepk} 的列表
     */
    @Override
    public void loadF10StockInfoTitleList(Stock stock, Handler handler) {
        // Sends only the code; the call returns at once, and the 2006 list arrives later from the
        // background thread.
        loadInfoDocument("/f10_titles", "code=" + stock.getStockCode(), handler, 2006);
    }

    /**
     * 美股公司资料，回复 66666：应答 JSONObject，由 parserUSStockCompanyInfo 解析
     */
    @Override
    public void loadNewUSStockCompanyInfo(Stock stock, Handler handler, long fileter) {
        // fileter is not sent; only the stock code goes into the query.
        loadInfoDocument("/us_company", "code=" + stock.getStockCode(), handler, 66666);
    }

    /**
     * 美股财务数据，回复 66667：应答 JSONObject，由 parserUSStockCompanyFinace 解析
     */
    @Override
    public void loadNewUSStockFinance(Stock stock, String state_type, int year, int type, Handler handler, long fileter) {
        // state_type, year, type and fileter are not sent, so every call for a given stock asks
        // for the same document.
        loadInfoDocument("/us_finance", "code=" + stock.getStockCode(), handler, 66667);
    }

    /**
     * 资讯服务（QuoteUtils.QII_INFO_PATH_QUERY）上的 F10、公司与财务资料：后台 GET，2006、2007 的应答
     * 转成列表后回复，其它回复应答本身；请求失败时不回复
     */
    private void loadInfoDocument(final String path, final String query, final Handler handler, final int msgWhat) {
        // Each call starts its own thread, so replies to several calls can arrive in any order.
        // Handler.sendMessage hands the result to the handler's own looper.
        new Thread() {
            public void run() {
                try {
                    // The GET goes to the info path plus the suffix, with the shared authorization
                    // value. Any failure, including a reply that is not a JSON object, ends in the
                    // catch below and sends nothing.
                    JSONObject reply = new JSONObject(HttpRequestManager.sendGet(QuoteUtils.QII_INFO_PATH_QUERY + path, query,
                            ConnectionManager.AC_AUTHORIZATION));
                    Object data = reply;
                    // For 2006, each element of data becomes a map with title and filepk strings,
                    // in array order; a missing key throws and drops the whole reply.
                    if (msgWhat == 2006) {
                        ArrayList<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
                        JSONArray array = reply.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, String> title = new HashMap<String, String>();
                            title.put("title", array.getJSONObject(i).getString("title"));
                            title.put("filepk", array.getJSONObject(i).getString("filepk"));
                            titles.add(title);
                        }
                        data = titles;
                    } else if (msgWhat == 2007) {
                        // For 2007, data must be an array of strings, copied in order.
                        ArrayList<String> texts = new ArrayList<String>();
                        JSONArray array = reply.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            texts.add(array.getString(i));
                        }
                        data = texts;
                    }
                    // Replies from this method always carry null userInfo.
                    DTKDataCenter.this.sendMessage(data, handler, msgWhat, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 期货合约资料，回复 76666：应答 JSONObject，data 为 名称→数值，由 parserFurtureInfo 解析
     */
    @Override
    public void loadNewFurtureContractInfo(Stock stock, Handler handler) {
        // The whole JSONObject goes out under 76666, for parserFurtureInfo to read.
        loadInfoDocument("/future_contract", "code=" + stock.getStockCode(), handler, 76666);
    }

    /**
     * 公司资料：应答 data 为 {name, value} 的列表，按顺序转成 名称→数值
     */
    @Override
    public HashMap<String, String> parserUSStockCompanyInfo(Stock stock, JSONObject result) {
        // LinkedHashMap keeps the rows in reply order. A repeated name keeps its first position
        // but takes the later value, and a missing data array gives an empty map.
        LinkedHashMap<String, String> rows = new LinkedHashMap<String, String>();
        JSONArray data = result.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            rows.put(data.optJSONObject(i).optString("name"), data.optJSONObject(i).optString("value"));
        }
        return rows;
    }

    /**
     * 财务数据：应答 data 为各期报表，每期为 {name, value} 的列表，最新的在前
     */
    @Override
    public ArrayList<HashMap<String, String>> parserUSStockCompanyFinace(Stock stock, JSONObject result) {
        // Each report array is wrapped in a new object under "data", so parserUSStockCompanyInfo
        // can parse it. The result is one ordered map per report in reply order, or an empty list
        // when data is missing.
        ArrayList<HashMap<String, String>> reports = new ArrayList<HashMap<String, String>>();
        JSONArray data = result.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            // A fresh wrapper object per report keeps earlier maps from sharing state.
            JSONObject report = new JSONObject();
            try {
                report.put("data", data.optJSONArray(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reports.add(parserUSStockCompanyInfo(stock, report));
        }
        return reports;
    }

    /**
     * 查询字段的一般固定的
     */
    private List<Byte> getStockRealTimeFields(int codeType) {
        // Base snapshot fields requested for every code type, followed by extras chosen by type;
        // callers copy the list into a byte array in this order.
        List<Byte> fieldList = new ArrayList<Byte>();
        fieldList.add((byte) 2);
        fieldList.add((byte) 3);
        fieldList.add((byte) 4);
        fieldList.add((byte) 5);
        fieldList.add((byte) 8);
        fieldList.add((byte) 41);
        fieldList.add((byte) 1);
        fieldList.add((byte) 77);
        fieldList.add((byte) -9);

        // Every code type except an index also requests field 118.
        if (!DTKQuoteUtil.isIndex(codeType)) {
            fieldList.add((byte) 118);
        }

        //期货
        if (DTKQuoteUtil.isFutures(codeType)) {
            fieldList.add((byte) 82);
            fieldList.add((byte) 83);
        }

        //详细信息
        if ((codeType & 0xff) == 2) {
            // A low byte of 2 requests field 12, and any other low byte field 14.
            // sendRankingRequest reads the same pair, 12 when a row's kind is 2 and 14 otherwise,
            // for the circulating base.
            fieldList.add((byte) 12);
        } else {
            fieldList.add((byte) 14);
        }

        // Tests run in order, and only the first match adds fields. Top bits 0x1000 with low byte
        // 3 add nothing; then come stock options, then the strait types, then code type 0x2601
        // exactly. Every other type gets 40 and 7.
        if ((codeType & 0xf000) == 0x1000
                && (codeType & 0xff) == 3) {
            // no extra fields for this type
        } else if (DTKQuoteUtil.isStockOption(codeType)) {
            fieldList.add((byte) 117);
        } else if (DTKQuoteUtil.isStrait(codeType)) {
            // The strait list adds fourteen ids in the array's order.
            byte[] fileds = new byte[]{
                    49, //新价
                    50, //现量
                    51, //金额
                    47, //最高
                    48, //最低
                    46, //开盘价
                    98, //持仓量
                    84,
                    72,
                    52, //买一价
                    53, //买一量
                    62, //卖一价
                    63, //卖一量
                    78,
            };
            for (int i = 0; i < fileds.length; i++) {
                fieldList.add(fileds[i]);
            }
        } else if (codeType == 0x2601) {
            fieldList.add((byte) 6);
            fieldList.add((byte) 8);
            fieldList.add((byte) 120);
            fieldList.add((byte) 40);
            fieldList.add((byte) 31);
            fieldList.add((byte) 41);
            fieldList.add((byte) 17);
            fieldList.add((byte) 121);
            fieldList.add((byte) 44);
            fieldList.add((byte) 42);
            fieldList.add((byte) 18);
        } else {
            // sendRankingRequest reads 40 and 7 together when it computes PE for a ranking row.
            fieldList.add((byte) 40);
            fieldList.add((byte) 7);
        }

        Map<String, LayerInfo> layerInfos = MacsLayerInfoPacket.getLayerInfos();
        // Three-board codes request field -18 only once MacsLayerInfoPacket holds at least one
        // layer entry; with a null or empty map, the field is left out.
        if (DTKQuoteUtil.isThreeBoad(codeType) && layerInfos != null
                && layerInfos.size() > 0) {
            fieldList.add((byte) -18);
        }

        return fieldList;
    }


    /**
     * Wraps data and userInfo in a QiiDataCenterMessage under msgWhat and posts it to the handler.
     * A null handler drops the reply without error.
     */
    protected void sendMessage(Object data, Handler handler, int msgWhat, Object userInfo) {
        if (handler != null) {
            QiiDataCenterMessage messageData = new QiiDataCenterMessage();
            messageData.setUserInfo(userInfo);
            messageData.setMessageData(data);
            Message message = handler.obtainMessage();
            message.what = msgWhat;
            message.obj = messageData;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns null for a null or empty array, and callers read null as "use the default fields".
     * Otherwise each id is mapped one by one, in the same order.
     */
    private byte[] getDTKFields(int[] h5fields) {
        byte[] dtkfields = null;
        if (h5fields != null && h5fields.length != 0) {
            int size = h5fields.length;
            dtkfields = new byte[size];
            for (int i = 0; i < size; i++) {
                dtkfields[i] = getDTKField(h5fields[i]);
            }
        }
        return dtkfields;
    }

    /**
     * Maps one H5 field id to a DTK field byte. Ids 30 and 20037 both map to 99, so two caller ids
     * can ask for the same field.
     */
    private byte getDTKField(int h5field) {
        byte dtkfield;
        if (h5field == 55) {
            dtkfield = (byte) 1;
        } else if (h5field == 31) {
            dtkfield = (byte) 49;
        } else if (h5field == 140) {
            dtkfield = (byte) 2;
        } else if (h5field == 387) {
            dtkfield = (byte) 50;
        } else if (h5field == 8504) {
            dtkfield = (byte) 51;
        } else if (h5field == 332) {
            dtkfield = (byte) 47;
        } else if (h5field == 333) {
            dtkfield = (byte) 48;
        } else if (h5field == 112) {
            dtkfield = (byte) 40;
        } else if (h5field == 10204) {
            dtkfield = (byte) 79;
        } else if (h5field == 28) {
            dtkfield = (byte) 77;
        } else if (h5field == 20033) {
            dtkfield = (byte) 101;
        } else if (h5field == 20034) {
            dtkfield = (byte) 100;
        } else if (h5field == 30) {
            dtkfield = (byte) 99;
        } else if (h5field == 20037) {
            dtkfield = (byte) 99;
        } else if (h5field == 10178) {
            dtkfield = (byte) 93;
        } else if (h5field == 95) {
            dtkfield = (byte) 98;
        } else if (h5field == 20029) {
            dtkfield = (byte) 83;
        } else if (h5field == 20028) {
            dtkfield = (byte) 82;
        } else if (h5field == 72) {
            dtkfield = (byte) 72;
        } else if (h5field == 27) {
            dtkfield = (byte) 78;
        } else {
            // Any id not listed falls back to 49, the same byte as id 31.
            dtkfield = (byte) 49;
        }

        return dtkfield;
    }

    private Realtime fillRealtimeData(Stock stock, CodeInfo codeinfo,
                                      QuoteFieldsPacket fieldsPacket, QuoteRealTimePacket realTimePacket) {

        // The result's Stock is built from the fields answer's current code, which setAnsCodeInfo
        // has positioned on the requested code; the stock argument is not read.
        Stock stock1 = new Stock();
        stock1.setStockCode(fieldsPacket.getCodeInfo().getCode());
        stock1.setCodeType(QWQuoteBase.getH5MarketType(fieldsPacket
                .getCodeInfo().getCodeType()));
        stock1.setStockName(fieldsPacket.getStockName());
        stock1.setSpecialMarker(fieldsPacket.getSpecialMarker());
        // RealtimeFactory picks the Realtime type from the display code, so the Stock needs its
        // code type and special marker before this call.
        Realtime realtime = RealtimeFactory.getRealtime(QWQuoteBase.getDisplayCode(stock1));
        realtime.setStock(stock1);
        realtime.setTimestamp(fieldsPacket.getTime());

        realtime.setTradeStatus(realTimePacket.getTradeState());
        realtime.setTradeMinutes(realTimePacket.getMinute());

        realtime.setFuturesAmount(realTimePacket.getChiCangLiang()); //持仓量

        realtime.setPreClosePrice(fieldsPacket.getPreClosePrice());
        stock1.setPreClosePrice(fieldsPacket.getPreClosePrice());
        realtime.setOpenPrice(realTimePacket.getOpenPrice());
        realtime.setNewPrice(realTimePacket.getNewPrice());
        realtime.setHighPrice(realTimePacket.getMaxDealPrice());
        realtime.setLowPrice(realTimePacket.getMinDealPrice());
        // Limit prices are set to 1.1 and 0.9 times the previous close: 10.00 gives 11.00 and
        // 9.00.
        realtime.setHighLimitPrice(realtime.getPreClosePrice() * 1.1f);
        realtime.setLowLimitPrice(realtime.getPreClosePrice() * 0.9f);

        realtime.setAveragePrice(realTimePacket.getAveragePrice());
        realtime.setCurrent((int) realTimePacket.getCurrent());
        realtime.setClosePrice(realTimePacket.getCurrentClose());

        realtime.setTotalVolume(realTimePacket.getTotalDealAmount());
        realtime.setTotalMoney(realTimePacket.getTotalAmountOfMoney());
        realtime.setInside(realTimePacket.getInside());
        realtime.setOutside(realTimePacket.getOutside());

        // The entrust ratio arrives as text such as "12.5%". The part before the percent sign is
        // parsed and divided by 100, giving 0.125, while "--" becomes 0; text without '%' makes
        // substring throw.
        String entrustratestr = realTimePacket.getWeiBi();
        if (entrustratestr.equals("--"))
            realtime.setEntrustRate(0);
        else {

            int pindex = entrustratestr.indexOf('%');
            realtime.setEntrustRate(Float.valueOf(entrustratestr.substring(0, pindex)) / 100);
        }

        realtime.setEntrustDiff(realTimePacket.getWeiCha());
        // The realtime packet computes the volume ratio against the five-day volume from the
        // fields answer. "--" becomes 0, and other text is parsed as a float.
        String volumeratiostr = realTimePacket.getLiangBi(fieldsPacket.getFiveDayVol());
        if (volumeratiostr.equals("--"))
            realtime.setVolumeRatio(0);
        else
            realtime.setVolumeRatio(Float.valueOf(volumeratiostr));

        // A new price of 0 sets both change values to "--"; otherwise both are computed against
        // the fields answer's previous close.
        if (0 == realtime.getNewPrice()) {
            realtime.setPriceChange("--");
            realtime.setPriceChangePrecent("--");
        } else {
            realtime.setPriceChange(realTimePacket.getUpdown(fieldsPacket.getPreClosePrice()));
            realtime.setPriceChangePrecent(realTimePacket.getUpdownPercent(fieldsPacket.getPreClosePrice()));
        }

        realtime.setHand(realTimePacket.getHand());

        // 换手率
        float capitalization;
        // Kind 2 takes getCapitalizationB and every other kind getCapitalizationPassA, each scaled
        // by 10000, so a stored 50 becomes 500000.
        if (codeinfo.getKind() == 0x02)
            capitalization = 10000f * fieldsPacket.getCapitalizationB();
        else
            capitalization = 10000f * fieldsPacket.getCapitalizationPassA();

        float capitalizationTotal = 10000f * fieldsPacket.getCapitalizationTotal();
        // Market 0x2000 scales the total by a further 100 and uses it for both values: a stored
        // total of 50 becomes 500000, then 50000000, for market value and circulating value alike.
        if (codeinfo.getMarket() == 0x2000) {
            capitalizationTotal = 100 * capitalizationTotal;
            capitalization = capitalizationTotal;
        }
        // The turnover text, for example "3.2%", becomes 0.032, and "--" becomes 0.
        String turnoverratio = realTimePacket.getChangedHand(capitalization);
        if (turnoverratio.equals("--")) {
            realtime.setTurnoverRatio(0);
        } else {
            int pindex = turnoverratio.indexOf('%');
            realtime.setTurnoverRatio(Float.valueOf(
                    turnoverratio.substring(0, pindex)) / 100);
        }

        // PE is new price over per-share income. On market 0x1000 it is multiplied by quarter/4,
        // so price 20, income 0.5 and quarter 2 give 40 * 0.5 = 20; kind 3, or a zero income or
        // quarter, gives -1 there.
        float earningsAtioPer = realtime.getNewPrice() / fieldsPacket.getFinancePerIncome();
        if (codeinfo.getMarket() == 0x1000) {
            earningsAtioPer *= fieldsPacket.getCurrentQuarter() / 4f;
            if (codeinfo.getKind() == 0x03 || 0 == fieldsPacket.getFinancePerIncome() * fieldsPacket.getCurrentQuarter())
                earningsAtioPer = -1;
        }

        // The same PE string is stored on the Realtime and in the FinancialItem.
        realtime.setPE((earningsAtioPer) + "");

        FinancialItem fitem = new FinancialItem();
        fitem.setPE((earningsAtioPer) + "");
        // Market value uses the total capitalization and circulating value uses the base chosen
        // above; each is multiplied by the new price and formatted by
        // QWFormatUtils.formatBigNumber.
        fitem.setMarketValue(QWFormatUtils.formatBigNumber(realTimePacket.getNewPrice() * capitalizationTotal));
        realtime.setFinancial(fitem);

        fitem.setCirculationValue(QWFormatUtils.formatBigNumber(realtime.getNewPrice() * capitalization));

        //买卖盘的处理
        int perhand = realTimePacket.getPerHandAmount();
        // Ten bid levels in order 1 to 10. Each volume is the level's count times the per-hand
        // amount, so 12 at 100 per hand gives 1200.
        ArrayList<PriceVolumeItem> buyPriceList = new ArrayList<Realtime.PriceVolumeItem>();
        PriceVolumeItem buyPriVolItem1 = new PriceVolumeItem();
        buyPriVolItem1.price = realTimePacket.getBuyPrice1();
        buyPriVolItem1.volume = realTimePacket.getBuyCount1() * perhand;

        buyPriceList.add(buyPriVolItem1);

        PriceVolumeItem buyPriVolItem2 = new PriceVolumeItem();
        buyPriVolItem2.price = realTimePacket.getBuyPrice2();
        buyPriVolItem2.volume = realTimePacket.getBuyCount2() * perhand;
        buyPriceList.add(buyPriVolItem2);

        PriceVolumeItem buyPriVolItem3 = new PriceVolumeItem();
        buyPriVolItem3.price = realTimePacket.getBuyPrice3();
        buyPriVolItem3.volume = realTimePacket.getBuyCount3() * perhand;
        buyPriceList.add(buyPriVolItem3);

        PriceVolumeItem buyPriVolItem4 = new PriceVolumeItem();
        buyPriVolItem4.price = realTimePacket.getBuyPrice4();
        buyPriVolItem4.volume = realTimePacket.getBuyCount4() * perhand;
        buyPriceList.add(buyPriVolItem4);

        PriceVolumeItem buyPriVolItem5 = new PriceVolumeItem();
        buyPriVolItem5.price = realTimePacket.getBuyPrice5();
        buyPriVolItem5.volume = realTimePacket.getBuyCount5() * perhand;
        buyPriceList.add(buyPriVolItem5);

        PriceVolumeItem buyPriVolItem6 = new PriceVolumeItem();
        buyPriVolItem6.price = realTimePacket.getBuyPrice6();
        buyPriVolItem6.volume = realTimePacket.getBuyCount6() * perhand;
        buyPriceList.add(buyPriVolItem6);

        PriceVolumeItem buyPriVolItem7 = new PriceVolumeItem();
        buyPriVolItem7.price = realTimePacket.getBuyPrice7();
        buyPriVolItem7.volume = realTimePacket.getBuyCount7() * perhand;
        buyPriceList.add(buyPriVolItem7);

        PriceVolumeItem buyPriVolItem8 = new PriceVolumeItem();
        buyPriVolItem8.price = realTimePacket.getBuyPrice8();
        buyPriVolItem8.volume = realTimePacket.getBuyCount8() * perhand;
        buyPriceList.add(buyPriVolItem8);

        PriceVolumeItem buyPriVolItem9 = new PriceVolumeItem();
        buyPriVolItem9.price = realTimePacket.getBuyPrice9();
        buyPriVolItem9.volume = realTimePacket.getBuyCount9() * perhand;
        buyPriceList.add(buyPriVolItem9);

        PriceVolumeItem buyPriVolItem10 = new PriceVolumeItem();
        buyPriVolItem10.price = realTimePacket.getBuyPrice10();
        buyPriVolItem10.volume = realTimePacket.getBuyCount10() * perhand;
        buyPriceList.add(buyPriVolItem10);

        realtime.setBuyPriceList(buyPriceList);
        // Ten ask levels built the same way, level 1 first.
        ArrayList<PriceVolumeItem> sellPriceList = new ArrayList<Realtime.PriceVolumeItem>();
        PriceVolumeItem sellPriVolItem1 = new PriceVolumeItem();
        sellPriVolItem1.price = realTimePacket.getSellPrice1();
        sellPriVolItem1.volume = realTimePacket.getSellCount1() * perhand;
        sellPriceList.add(sellPriVolItem1);

        PriceVolumeItem sellPriceVolItem2 = new PriceVolumeItem();
        sellPriceVolItem2.price = realTimePacket.getSellPrice2();
        sellPriceVolItem2.volume = realTimePacket.getSellCount2() * perhand;
        sellPriceList.add(sellPriceVolItem2);

        PriceVolumeItem sellPriceVolItem3 = new PriceVolumeItem();
        sellPriceVolItem3.price = realTimePacket.getSellPrice3();
        sellPriceVolItem3.volume = realTimePacket.getSellCount3() * perhand;
        sellPriceList.add(sellPriceVolItem3);

        PriceVolumeItem sellPriceVolItem4 = new PriceVolumeItem();
        sellPriceVolItem4.price = realTimePacket.getSellPrice4();
        sellPriceVolItem4.volume = realTimePacket.getSellCount4() * perhand;
        sellPriceList.add(sellPriceVolItem4);

        PriceVolumeItem sellPriceVolItem5 = new PriceVolumeItem();
        sellPriceVolItem5.price = realTimePacket.getSellPrice5();
        sellPriceVolItem5.volume = realTimePacket.getSellCount5() * perhand;
        sellPriceList.add(sellPriceVolItem5);

        PriceVolumeItem sellPriceVolItem6 = new PriceVolumeItem();
        sellPriceVolItem6.price = realTimePacket.getSellPrice6();
        sellPriceVolItem6.volume = realTimePacket.getSellCount6() * perhand;
        sellPriceList.add(sellPriceVolItem6);

        PriceVolumeItem sellPriceVolItem7 = new PriceVolumeItem();
        sellPriceVolItem7.price = realTimePacket.getSellPrice7();
        sellPriceVolItem7.volume = realTimePacket.getSellCount7() * perhand;
        sellPriceList.add(sellPriceVolItem7);

        PriceVolumeItem sellPriceVolItem8 = new PriceVolumeItem();
        sellPriceVolItem8.price = realTimePacket.getSellPrice8();
        sellPriceVolItem8.volume = realTimePacket.getSellCount8() * perhand;
        sellPriceList.add(sellPriceVolItem8);

        PriceVolumeItem sellPriceVolItem9 = new PriceVolumeItem();
        sellPriceVolItem9.price = realTimePacket.getSellPrice9();
        sellPriceVolItem9.volume = realTimePacket.getSellCount9() * perhand;
        sellPriceList.add(sellPriceVolItem9);

        PriceVolumeItem sellPriceVolItem10 = new PriceVolumeItem();
        sellPriceVolItem10.price = realTimePacket.getSellPrice10();
        sellPriceVolItem10.volume = realTimePacket.getSellCount10() * perhand;
        sellPriceList.add(sellPriceVolItem10);

        realtime.setSellPriceList(sellPriceList);

        // 指数、板块：成分股涨跌平家数与领涨、领跌股
        realtime.setRiseCount(fieldsPacket.getRiseCount());
        realtime.setFallCount(fieldsPacket.getFallCount());
        realtime.setFlatCount(fieldsPacket.getFlatCount());
        // The leading lists hold one Realtime per leader in the fields answer, rising leaders
        // first and then falling.
        realtime.setRiseLeading(getLeading(fieldsPacket, true));
        realtime.setFallLeading(getLeading(fieldsPacket, false));
        return realtime;
    }

    /**
     * Each leader carries only code, type, name, new price and previous close; any other Realtime
     * fields are left as RealtimeFactory returns them. The order follows fieldsPacket.getLeading.
     */
    private ArrayList<Realtime> getLeading(QuoteFieldsPacket fieldsPacket, boolean rise) {
        ArrayList<Realtime> leading = new ArrayList<Realtime>();
        for (QuoteFieldsPacket leader : fieldsPacket.getLeading(rise)) {
            Stock stock = new Stock(leader.getCodeInfo().getCode(), QWQuoteBase.getH5MarketType(leader.getCodeInfo().getCodeType()));
            stock.setStockName(leader.getStockName());
            Realtime realtime = RealtimeFactory.getRealtime(QWQuoteBase.getDisplayCode(stock));
            realtime.setStock(stock);
            realtime.setNewPrice(leader.getNewPrice());
            realtime.setPreClosePrice(leader.getPreClosePrice());
            leading.add(realtime);
        }
        return leading;
    }

    /**
     * Year for an intraday bar's month-day: this year, or the year before when that month-day is
     * still ahead of tomorrow, since a market east of the device's time zone may already be on the
     * next day.
     */
    private static int getKlineYear(long monthDay) {
        // Moving one day ahead gives a day of margin. Run on 31 December, now becomes 1 January of
        // the next year, so a 1231 bar gets that year minus one, the current year, while a 0101
        // bar gets the next year.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, 1);
        // Month-day as MMDD, so 15 March becomes 315, on the same scale as the bar's month-day.
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return monthDay > today ? now.get(Calendar.YEAR) - 1 : now.get(Calendar.YEAR);
    }

    /**
     * Unlisted periods return 0.
     */
    private short getDTKKlinePeriod(int h5period) {
        int period = 0;
        // The widget period arrives as an int and is compared with the KLinePeroid constants;
        // loadKline passes its short period, which widens without loss.
        if (h5period == QWQuoteBase.KLinePeroid.PEROID_DAY) {
            period = 16;
        } else if (h5period == QWQuoteBase.KLinePeroid.PEROID_WEEK) {
            period = 128;
        } else if (h5period == QWQuoteBase.KLinePeroid.PEROID_MONTH) {
            period = 144;
        } else if (h5period == QWQuoteBase.KLinePeroid.PEROID_1MIN) {
            period = 192;
        } else if (h5period == QWQuoteBase.KLinePeroid.PEROID_5MIN) {
            period = 48;
        } else if (h5period == QWQuoteBase.KLinePeroid.PEROID_15MIN) {
            period = 64;
        } else if (h5period == QWQuoteBase.KLinePeroid.PEROID_30MIN) {
            period = 96;
        } else if (h5period == QWQuoteBase.KLinePeroid.PEROID_60MIN) {
            period = 112;
        }
        return (short) period;
    }

    /**
     * Members of a block, ranked; delivered as what 8001. Defaults the block field ids when none are
     * given. codeinfo is read before its null test, so a null code fails on the first use.
     */
    public void loadBlockRankingStocksData(CodeInfo codeinfo, short begin, short count,
                                           int sequenceid, byte orderType,
                                           int specialMarker, byte[] fields, Handler handler,
                                           Object userInfo) {
        // Ten default block field ids, used when the caller gives none.
        if (fields == null)
            fields = new byte[]{113, 112, 116, 108, 110, 119, 109, 111, 115, 114};
        QuoteMacsBlockPacket quoteMacsBlockPacket = new QuoteMacsBlockPacket();
        // The block's own code type is sent as the market type, and the block code itself is added
        // as the request stock.
        quoteMacsBlockPacket.setMarketType(codeinfo.getCodeType());
        quoteMacsBlockPacket.setBegin(begin);
        quoteMacsBlockPacket.setCount(count);
        quoteMacsBlockPacket.setSequenceId(sequenceid);

        quoteMacsBlockPacket.setOrder(orderType);
        if (fields != null) {
            quoteMacsBlockPacket.setFieldTagList(fields);
        }
        if (codeinfo != null)
            quoteMacsBlockPacket.addRequestStock(codeinfo);
        sendRankingRequest(quoteMacsBlockPacket, handler, 8001, userInfo);
    }

    public void loadRankingStocksData(CodeInfo codeinfo, byte[] fields
            , short begin, short count, int sequenceid, byte orderType, int specialMarker, Handler handler, Object userInfo) {
        // Default ranking fields when the caller passes null. sendRankingRequest parses ids such
        // as 46, 47, 48, 49, 50 and 51, so a custom list without them leaves those values unset.
        if (fields == null)
            fields = new byte[]{1,
                    49,
                    2, //前收
                    50, //成交量
                    51, //成交额
                    47, //最高价
                    48, //最低价
                    7,
                    40,
                    41,
                    14,
                    12,
                    8,
                    3,
                    93,
                    72,
                    98,
                    46,
                    47,
                    79,
                    78};

        QuoteMacsSortPacket quoteMacsSortPacket = new QuoteMacsSortPacket();

        // The market comes from the CodeInfo's code type alone; its code is not sent.
        quoteMacsSortPacket.setMarketType(codeinfo.getCodeType());
        quoteMacsSortPacket.setBegin(begin);
        quoteMacsSortPacket.setCount(count);
        quoteMacsSortPacket.setSequenceId(sequenceid);
        // specialMarker is forwarded here, unlike in the block overload above.
        quoteMacsSortPacket.setSpecialMarker(specialMarker);

        quoteMacsSortPacket.setOrder(orderType);
        if (fields != null) {
            quoteMacsSortPacket.setFieldTagList(fields);
        }
        // Market rankings reply under 5001 with the caller's userInfo.
        sendRankingRequest(quoteMacsSortPacket, handler, 5001, userInfo);
    }

    /**
     * Sends a sort or block packet; the rows come back to the caller's handler as a list of
     * Realtime under the given what.
     */
    private void sendRankingRequest(IBizPacket packet, final Handler handler, final int what, final Object userInfo) {
        INetworkEvent event = EventFactory.getEvent();
        event.setBizPacket(packet);

        // Every answer is parsed as a QuoteMacsSortPacket, whichever packet was sent, and each row
        // becomes one Realtime in server order.
        mConnectionManager.sendEvent(event, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.obj instanceof INetworkEvent) {
                            INetworkEvent event = (INetworkEvent) msg.obj;
                            ArrayList<Realtime> stockRealtimes = new ArrayList<Realtime>();
                            // This local event shadows the request event of the outer method.
                            QuoteMacsSortPacket macsSortPacket = new QuoteMacsSortPacket(event.getMessageBody());
                            int count = macsSortPacket.getDataSize();
                            for (int i = 0;i<count;i++) {
                                macsSortPacket.setIndex(i);
                                CodeInfo codeinfo = macsSortPacket.getCodeInfo();
                                Stock stock = new Stock();
                                stock.setStockCode(codeinfo.getCode());
                                stock.setCodeType(QWQuoteBase
                                        .getH5MarketType(codeinfo.getCodeType()));
                                // Field 1 supplies the name, and RealtimeFactory then picks the
                                // Realtime type from the stock's display code.
                                stock.setStockName(macsSortPacket
                                        .getSortFieldDataToStr((byte) 1));
                                Realtime realtime = RealtimeFactory
                                        .getRealtime(QWQuoteBase.getDisplayCode(stock));

                                realtime.setStock(stock);
                                // Fields 93 and 98 are parsed with Long.parseLong. A present value
                                // that is not an integer string throws out of handleMessage, and
                                // the whole reply is lost.
                                if (macsSortPacket.getSortFieldDataToStr((byte) 93) != null)
                                    realtime.setTimestamp(Long.parseLong(macsSortPacket.getSortFieldDataToStr((byte) 93)));
                                if (macsSortPacket.getSortFieldDataToStr((byte) 98) != null)
                                    realtime.setFuturesAmount(Long.parseLong(macsSortPacket.getSortFieldDataToStr((byte) 98)));

                                // 解析前收价
                                if (QWQuoteBase.isFuture(stock)) {
                                    // Futures take the previous close from field 77 and the close
                                    // from 78; other codes take them from 2 and 79. Each price is
                                    // the field value divided by 1000, so "12340" becomes 12.34.
                                    if (macsSortPacket.getSortFieldDataToStr((byte) 77) != null)
                                        realtime.setPreClosePrice(Float
                                                .parseFloat(macsSortPacket
                                                        .getSortFieldDataToStr((byte) 77)) / 1000);
                                    if (macsSortPacket.getSortFieldDataToStr((byte) 78) != null)
                                        realtime.setClosePrice(Float
                                                .parseFloat(macsSortPacket
                                                        .getSortFieldDataToStr((byte) 78)) / 1000);
                                } else {
                                    if (macsSortPacket.getSortFieldDataToStr((byte) 2) != null)
                                        realtime.setPreClosePrice(Float
                                                .parseFloat(macsSortPacket
                                                        .getSortFieldDataToStr((byte) 2)) / 1000);
                                    if (macsSortPacket.getSortFieldDataToStr((byte) 79) != null)
                                        realtime.setClosePrice(Float
                                                .parseFloat(macsSortPacket
                                                        .getSortFieldDataToStr((byte) 79)) / 1000);
                                }
                                // Copied to the Stock after the branch, so both objects hold the
                                // same previous close, or 0 when the field is absent.
                                stock.setPreClosePrice(realtime.getPreClosePrice());
                                // 解析开盘价
                                if (macsSortPacket
                                        .getSortFieldDataToStr((byte) 46) != null)
                                    realtime.setOpenPrice(Float
                                            .parseFloat(macsSortPacket
                                                    .getSortFieldDataToStr((byte) 46)) / 1000);
                                // 解析现价
                                if (macsSortPacket
                                        .getSortFieldDataToStr((byte) 49) != null)
                                    realtime.setNewPrice(Float
                                            .parseFloat(macsSortPacket
                                                    .getSortFieldDataToStr((byte) 49)) / 1000);

                                // High (47) and low (48) are divided by 1000 like the other
                                // prices. Volume (50) is parsed as a long and money (51) as a
                                // float, both without scaling, and 101 and 100 fill inside and
                                // outside.
                                if (macsSortPacket.getSortFieldDataToStr((byte) 47) != null)
                                    realtime.setHighPrice(Float
                                            .parseFloat(macsSortPacket
                                                    .getSortFieldDataToStr((byte) 47)) / 1000);
                                if (macsSortPacket
                                        .getSortFieldDataToStr((byte) 48) != null)
                                    realtime.setLowPrice(Float
                                            .parseFloat(macsSortPacket
                                                    .getSortFieldDataToStr((byte) 48)) / 1000);

                                // 解析成交量
                                if (macsSortPacket.getSortFieldDataToStr((byte) 50) != null)
                                    realtime.setTotalVolume(Long
                                            .parseLong(macsSortPacket
                                                    .getSortFieldDataToStr((byte) 50)));

                                // 解析成交额
                                if (macsSortPacket
                                        .getSortFieldDataToStr((byte) 51) != null)
                                    realtime.setTotalMoney(Float
                                            .parseFloat(macsSortPacket
                                                    .getSortFieldDataToStr((byte) 51)));
                                //内盘
                                if (macsSortPacket.getSortFieldDataToStr((byte) 101) != null)
                                    realtime.setInside(Long
                                            .parseLong(macsSortPacket.getSortFieldDataToStr((byte) 101)
                                            ));
                                //外盘
                                if (macsSortPacket.getSortFieldDataToStr((byte) 100) != null)
                                    realtime.setOutside(Long
                                            .parseLong(macsSortPacket.getSortFieldDataToStr((byte) 100)
                                            ));
                                // 前收、现价->计算上涨的金额，涨跌幅
                                if (0 == realtime.getNewPrice() || realtime.getPreClosePrice() == 0) {
                                    realtime.setPriceChange("--");
                                    realtime.setPriceChangePrecent("--");
                                } else {
                                    realtime.setPriceChange(""
                                            + (realtime.getNewPrice() - realtime
                                            .getPreClosePrice()));

                                    // New price 11 over previous close 10 gives change "1.0" and
                                    // percent 10.0, sent as "10.0%"; either price 0 sets both to
                                    // "--".
                                    float percentf = (realtime.getNewPrice() - realtime
                                            .getPreClosePrice())
                                            / realtime.getPreClosePrice()
                                            * 100;
                                    realtime.setPriceChangePrecent(percentf + "%");
                                }
                                // Field 72 is cast straight to Integer, and only applied when it
                                // is present.
                                if (macsSortPacket.getSortFieldData((byte) 72) != null)
                                    realtime.setHand((Integer) macsSortPacket
                                            .getSortFieldData((byte) 72));
                                // Circulating base: rows of kind 2 read field 12, other rows field
                                // 14, each times 10000. The total base is field 8 times 10000, and
                                // an absent field leaves 0.
                                float capitalization = 0;
                                float capitalizationTotal = 0;

                                if (macsSortPacket.getCodeInfo().getKind() == 2) {
                                    if (macsSortPacket.getSortFieldDataToStr((byte) 12) != null)
                                        capitalization = 10000 * Float
                                                .parseFloat(macsSortPacket.getSortFieldDataToStr((byte) 12));
                                } else {
                                    if (macsSortPacket.getSortFieldDataToStr((byte) 14) != null)
                                        capitalization = 10000 * Float
                                                .parseFloat(macsSortPacket
                                                        .getSortFieldDataToStr((byte) 14));
                                }

                                if (macsSortPacket
                                        .getSortFieldDataToStr((byte) 8) != null)
                                    capitalizationTotal = 10000 * Float
                                            .parseFloat(macsSortPacket
                                                    .getSortFieldDataToStr((byte) 8));
                                // Market 0x2000 multiplies the total by a further 100 and uses it
                                // for both bases, as fillRealtimeData does.
                                if (macsSortPacket.getCodeInfo().getMarket() == 0x2000) {
                                    capitalizationTotal = 100 * capitalizationTotal;
                                    capitalization = capitalizationTotal;
                                }

                                // Turnover here is total volume over the circulating base as a
                                // plain ratio, with no percent text, so volume 2000000 over base
                                // 1000000 gives 2.0; a zero base leaves turnover unset.
                                if (capitalization != 0) {
                                    float turnoverratiof = realtime
                                            .getTotalVolume() / capitalization;
                                    realtime.setTurnoverRatio(turnoverratiof);
                                }
                                FinancialItem fitem = new FinancialItem();
                                // PE is set only when fields 40 and 7 are both present. It uses
                                // the row's CodeInfo and the same rule as fillRealtimeData: price
                                // over income, times quarter/4 on market 0x1000, and -1 for kind 3
                                // or a zero product.
                                if (macsSortPacket.getSortFieldDataToStr((byte) 40) != null && macsSortPacket.getSortFieldDataToStr((byte) 7) != null) {
                                    float preincom = Float.parseFloat(macsSortPacket.getSortFieldDataToStr((byte) 40));
                                    float curquart = Float.parseFloat(macsSortPacket.getSortFieldDataToStr((byte) 7));
                                    float earningsAtioPer = realtime.getNewPrice() / preincom;
                                    // The PE test reads the row's code info.
                                    if (codeinfo.getMarket() == 0x1000) {
                                        earningsAtioPer *= curquart / 4f;
                                        if (codeinfo.getKind() == 0x03 || 0 == preincom * curquart)
                                            earningsAtioPer = -1;
                                    }
                                    realtime.setPE(earningsAtioPer + "");
                                    fitem.setPE(earningsAtioPer + "");
                                }

                                // Market and circulating values are the new price times each base,
                                // formatted as in fillRealtimeData.
                                fitem.setMarketValue(QWFormatUtils.formatBigNumber(realtime.getNewPrice() * capitalizationTotal));
                                fitem.setCirculationValue(QWFormatUtils.formatBigNumber(realtime.getNewPrice() * capitalization));
                                realtime.setFinancial(fitem);
                                // 板块：成分股涨跌平家数
                                if (macsSortPacket.getSortFieldDataToStr((byte) 108) != null) {
                                    // Counts are read only when field 108 is present, and then 109
                                    // and 110 must be present integer strings too, or parseInt
                                    // throws.
                                    realtime.setRiseCount(Integer.parseInt(macsSortPacket.getSortFieldDataToStr((byte) 108)));
                                    realtime.setFallCount(Integer.parseInt(macsSortPacket.getSortFieldDataToStr((byte) 109)));
                                    realtime.setFlatCount(Integer.parseInt(macsSortPacket.getSortFieldDataToStr((byte) 110)));
                                }

                                if (realtime != null)
                                    stockRealtimes.add(realtime);
                            }
                            // Ranking results are delivered in server order.
                            DTKDataCenter.this.sendMessage(stockRealtimes,handler,what,userInfo);
                        }
                    }
                });
    }

    /**
     * Ranking over a fixed stock list: begin is 0 and count is the list size. The code type of the
     * first stock is used as the market type.
     */
    public void loadRankingStocksData(ArrayList<CodeInfo> codeinfos, byte[] fields, int sequenceid, byte orderType,
                                      Handler handler, Object userInfo) {
        // A null or empty list sends nothing. The list is ranked as one group, with the first
        // entry's code type as the market and the count set to its size.
        if (codeinfos == null || codeinfos.size() == 0) return;
        if (fields == null)
            fields = new byte[]{1,
                    49,
                    2, //前收
                    50, //成交量
                    51, //成交额
                    47, //最高价
                    48, //最低价
                    7,
                    40,
                    41,
                    14,
                    12,
                    3,
                    93,
                    72};

        QuoteMacsSortPacket quoteMacsSortPacket = new QuoteMacsSortPacket();
        // Narrowing to short means a list of more than 32767 codes wraps the count.
        quoteMacsSortPacket.setMarketType(codeinfos.get(0).getCodeType());
        quoteMacsSortPacket.setBegin((short) 0);
        quoteMacsSortPacket.setCount((short) codeinfos.size());
        quoteMacsSortPacket.setSequenceId(sequenceid);

        quoteMacsSortPacket.setOrder(orderType);
        if (fields != null) {
            quoteMacsSortPacket.setFieldTagList(fields);
        }
        if (codeinfos != null) {
            // The stock list limits the ranking to these codes, and the count is set again to the
            // same size.
            quoteMacsSortPacket.setStockList(codeinfos);
            quoteMacsSortPacket.setCount((short) codeinfos.size());
        }
        // Replies come back under 5001, the same what as market rankings.
        sendRankingRequest(quoteMacsSortPacket, handler, 5001, userInfo);
    }

    /**
     * Maps a tick's minute index through the two session windows to a minute of the day, subtracts
     * 8 and wraps into 0..1439. For aTime 1 on any type but 4096, offset 0 lands at 570, giving
     * 562, logged as 09:22. Index 0 on code type 4096 returns 925 directly.
     */
    public int getStockTickTime(int aTime, short codetype) {
        int nRealTime = 0;
        int offset = aTime - 1;
        if (-1 == offset && 4096 == codetype) {
            return 925;
        }
        // trading sessions in minutes of the day: 9:30-11:30 and 13:00-15:00
        ArrayList<SecuTypeTime> openCloseTimeList = new ArrayList<SecuTypeTime>();
        openCloseTimeList.add(new SecuTypeTime((short) 570, (short) 690));
        openCloseTimeList.add(new SecuTypeTime((short) 780, (short) 900));
        for (int index = 0; index < openCloseTimeList.size(); index++) {
            SecuTypeTime time = openCloseTimeList.get(index);
            int nTimeOffset = time.getCloseTime() - time.getOpenTime();
            // A window is used when open + offset does not pass its close; otherwise its length is
            // taken off offset and the next window tried. aTime 122 gives offset 121, past 690, so
            // offset becomes 1 and the result is 781 before the zone step.
            if (time.getOpenTime() + offset <= time.getCloseTime()) {
                nRealTime += time.getOpenTime() + offset;
                break;
            }
            offset -= nTimeOffset;
        }
        // The zone value is added to a minute count. Adding 1440 keeps a negative sum on the
        // clock: an offset past both windows leaves 0, so -8 wraps to 1432.
        int zoneTime = -8;
        int gmtTime = zoneTime + nRealTime;
        if (gmtTime < 0) {
            gmtTime += 1440;
        }
        nRealTime = gmtTime % 1440;
        // Hour and minute are formatted to two digits only for the debug log; the method returns
        // the minute of the day.
        DecimalFormat df = new DecimalFormat("00");
        df.setMaximumIntegerDigits(2);
        String hour = df.format((short) (nRealTime / 60));
        String min = df.format((short) (nRealTime % 60));
        Log.d("loadStockTick", hour + ":" + min);
        return nRealTime;
    }

    /**
     * Converts a tick's minute index into a packed time of hour * 10^7 + minute * 10^5. This is
     * the variant loadStockTick uses. For example, aTime 1 gives offset 0, which is minute 570,
     * that is 9:30, so the result is 93000000.
     */
    public int GetStockTickTime(int aTime, short codetype) {
        int nRealTime = 0;
        int offset = aTime - 1;
        int tickTime;
        // Index 0 on code type 4096 maps straight to the fixed value 92500000, before any session
        // arithmetic is applied.
        if (-1 == offset && 4096 == codetype) {
            tickTime = 92500000;
        } else {
            // offset counts trading minutes from the 9:30 open, skipping the 120 minute midday break
            if (offset + 570 <= 690) {
                nRealTime += offset + 570;
            } else {
                // A larger offset skips the 120-minute break and continues from 780. aTime 121
                // gives 690, 11:30, packed as 113000000, while aTime 122 gives 781, 13:01, packed
                // as 130100000. Nothing caps the afternoon, so aTime 300 gives 959, 15:59.
                offset -= 120;
                nRealTime += offset + 780;
            }
            // hour * 10^7 + minute * 10^5
            tickTime = nRealTime / 60 * 10000000 + nRealTime % 60 * 100000;
        }
        return tickTime;
    }

}
