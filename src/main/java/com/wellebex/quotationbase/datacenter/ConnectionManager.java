/*
 * Keeps a set of quote-server sessions that together cover every market listed in the client
 * section of `www/quote_servers.json`, and sends messages through them. Server and client configs
 * are read from that asset. `createNecessarySession` opens sessions until the markets are covered,
 * skipping servers tried too recently or too often. `send` and `createMessage` route each message
 * to the first session that serves the `"free"` level for its market. After a session syncs its
 * template it logs in, and the reply's market info is parsed into `QWQuoteBase`'s static maps.
 * Sessions, configs and the `SessionReady` callback are static, so every instance shares them.
 * Session failures and connectivity broadcasts both end in `createNecessarySession`.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsSessionException;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5SessionSettings;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.ISessionReady;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.message.net.HsSessionManager;
import com.wellebex.message.net.NetworkAddr;
import com.wellebex.message.net.SessionEvents;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.consts.QuoteConstants;
import com.wellebex.quotationbase.item.QiiClientQuoteServerConfigItem;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯层管理类
 */
public class ConnectionManager {
    /**
     * `initSession` fills `APP_KEY` and `APP_SECRET` from the main GMU config keys `hsAppKey` and
     * `hsAppSecret` when those keys exist. `AC_AUTHORIZATION` is set once the login reply arrives.
     */
    public static String APP_KEY = "";
    public static String APP_SECRET = "";
    public static String LEVEL2_SECRET = "";
    public static String AC_AUTHORIZATION = "";

    /**
     * Shared by all sessions. The listener set up in `initSession` calls it, so both constructors
     * create it before any session can raise an event.
     */
    static SessionReady sSessionReady;

    /**
     * Kept in step with `sQiiSessionItems`: every add and remove in this class touches both. This
     * map finds a session's item in `loadMarketInfo` and in failure handling.
     */
    private static HashMap<IH5Session, QiiSessionItem> sQiiSessionItemMaps;
    private static ArrayList<QiiSessionItem> sQiiSessionItems;//按key 顺序，存放相应的个数

    /**
     * Each config carries `lastCheckTime` and `tryCount`, which `createNecessarySession` reads to
     * decide whether the server may be tried again.
     */
    private static ArrayList<QiiServerConfigItem> sQiiServerConfigItems;
    /**
     * Only `loadServerConfigs` sets this. While it or its `supportLevelMarkets` is null,
     * `createNecessarySession` returns at once and no session is created.
     */
    private static QiiClientQuoteServerConfigItem sQiiClientQuoteServerConfigItem;

    /**
     * The app's private files directory. It is used as the session template path and as the folder
     * of the market file.
     */
    private static String ABSOLUTE_PATH;
    /**
     * Both constructors assign this, so the instance built last is the one `getInstance` returns.
     */
    private static ConnectionManager mInstance;
    private Context mContext;
    private static int sQiiSessionIndex;

    private QuoteGmuUtils mQuoteGmuUtils;

    /**
     * Worked example of the three limits: a server last checked 1.5 s ago is skipped, since 1500 <
     * 2000. One checked 25 s ago has its `tryCount` reset, since 25000 > 20000. Between those, a
     * server with 3 or more tries is skipped.
     */
    private static final int MIN_TRY_INTERVAL = 2000;   //连续连接的最小时间间隔
    private static final int MAX_TRY_INTERVAL = 20000;  //连续连接的最大时间间隔
    private static final int MAX_TRY_COUNT = 3;         //最大尝试次数
    private String tag = "ConnectionManager.java";

    /**
     * 初始化ConnectionManager对象
     *
     * @param context
     */
    private ConnectionManager(Context context) {
        mContext = context;
        sQiiSessionItemMaps = new HashMap<IH5Session, QiiSessionItem>();
        sQiiSessionItems = new ArrayList<>();
        ABSOLUTE_PATH = mContext.getFilesDir().getAbsolutePath();
        mQuoteGmuUtils = new QuoteGmuUtils(context);
        // Must run before `createNecessarySession`. Without the client config that call returns
        // early and nothing connects.
        loadServerConfigs();
        // Created before any session exists, because session events call `sSessionReady.onReady`.
        sSessionReady = new SessionReady();
        createNecessarySession();
        // The receiver is registered on the stored context and handles later connectivity changes.
        registerNetStateReceiver(context);
        mInstance = this;
    }

    /**
     * 使用外部传递的参数初始化ConnectionManager对象（如外部准备了各种session、外部配置了各种服务器信息，
     * 都可以使用这个构造函数初始化）
     *
     * @param context            上下文对象
     * @param sessionArray       session对象列表
     * @param serverConfigArray  服务器配置信息列表
     */
    public ConnectionManager(Context context, ArrayList<IH5Session> sessionArray, ArrayList<JsonObject> serverConfigArray) {

        // Checked before any static state is replaced, so a bad call leaves the existing sessions
        // and maps as they were.
        if (sessionArray == null || serverConfigArray == null){
            throw new NullPointerException("!!!ERROR: sessionArray or serverConfigArray should not be null pointer!");
        }

        // Sessions and configs are paired by index, so both lists need the same length.
        if (sessionArray.size() != serverConfigArray.size()){
            throw new IndexOutOfBoundsException("!!!ERROR: session array's size should be equal to serverConfigArray's size!");
        }

        mContext = context;
        // Replaces the shared collections, so sessions tracked by an earlier instance are dropped
        // from them without `destroy` being called.
        sQiiSessionItemMaps = new HashMap<IH5Session, QiiSessionItem>();
        sQiiSessionItems = new ArrayList<>();

        ABSOLUTE_PATH = mContext.getFilesDir().getAbsolutePath();
        mQuoteGmuUtils = new QuoteGmuUtils(context);
        sSessionReady = new SessionReady();

        // Session i is paired with config i. `initSession` is not called here, no receiver is
        // registered and `createNecessarySession` is not run. The caller's sessions are used as
        // they are.
        int loop = sessionArray.size();
        for (int i = 0; i < loop; ++i){
            JsonObject jsonServerConfig = serverConfigArray.get(i);
            IH5Session session = sessionArray.get(i);
            QiiServerConfigItem serverConfig = new QiiServerConfigItem(jsonServerConfig);
            QiiSessionItem qiiSessionItem = new QiiSessionItem(session, serverConfig);
            sQiiSessionItemMaps.put(session, qiiSessionItem);
            sQiiSessionItems.add(qiiSessionItem);
        }
        mInstance = this;
    }

    /**
     * Creates the instance lazily on the first call; later calls ignore `context`.
     */
    public static ConnectionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConnectionManager(context);
        }
        return mInstance;
    }

    /**
     * Picks a session by market and sends through it. If no session serves the market, the message
     * is dropped and `handler` is never called; a reconnect starts only when the network is up.
     */
    public void send(HsCommMessage msg,
                     INetworkResponse handler, String marketType) {
        if (marketType == null) {
            marketType = "XSHG";
        }

        // Only the part before the first dot is kept, so `"XSHG.ESA"` becomes `"XSHG"`. A null
        // market type means `"XSHG"`.
        String market = marketType.split("\\.")[0];
        IH5Session session = getSession("free", market);
        if(session == null) {
            // Second try with the market code as converted by
            // `QWQuoteBase.convertAbbreviationMarketType`.
            market = QWQuoteBase.convertAbbreviationMarketType(market);
            session = getSession("free", market);
        }

        if (session == null) {
            if (NetworkManager.getInstance().isNetworkConnected()) {
                reConnect();
            }
        } else {
            session.sendMessage(msg, handler);
        }
    }

    /**
     * 创建必须的连接
     */
    public synchronized void createNecessarySession() {
        if (sQiiClientQuoteServerConfigItem == null || sQiiClientQuoteServerConfigItem.supportLevelMarkets == null) {
            return;
        }

        // A copy, so removing covered markets leaves the config's own set untouched.
        HashSet<String> necessaryMarket = new HashSet<>(sQiiClientQuoteServerConfigItem.supportLevelMarkets);//权限默认是全市场支持

        // Markets already served by a session whose config is flagged `isUsed` need no new
        // connection.
        Set<Map.Entry<IH5Session, QiiSessionItem>> entries = sQiiSessionItemMaps.entrySet();
        for (Map.Entry<IH5Session, QiiSessionItem> itemEntry: entries) {
            QiiSessionItem qiiSessionItem = itemEntry.getValue();
            if (qiiSessionItem != null && qiiSessionItem.serverConfig.isUsed) {
                necessaryMarket.removeAll(qiiSessionItem.getSupportLevelMarkets());//已有连接的，剔除
            }
        }

        if (necessaryMarket.isEmpty()) {
            return;
        }

        //**********生成连接对象(服务器支持的情况)********
        ArrayList<QiiServerConfigItem> serverList= new ArrayList<>(sQiiServerConfigItems);
        ArrayList<QiiServerConfigItem> server2RemoveList = new ArrayList<>();
        int size = sQiiServerConfigItems.size();
        int i;
        long nowTime = System.currentTimeMillis();
        for (i = 0; i < size; i++) {
            QiiServerConfigItem item = sQiiServerConfigItems.get(i);
            // Milliseconds since this server was last checked. `interval` drives both the reset of
            // `tryCount` and the minimum-gap rule.
            long interval = nowTime - item.lastCheckTime ;
            if(interval > MAX_TRY_INTERVAL){
                //重置时间
                item.tryCount = 0;
            }

            if(item.isUsed || item.tryCount >= MAX_TRY_COUNT || interval < MIN_TRY_INTERVAL){
                //满足下列任意1个条件的 则删除
                // 1：已使用
                // 2：连续尝试次数超过阀值
                // 3：上次连接时间小于最小间隔
                server2RemoveList.add(item);
            }
        }

        // If every server is filtered out, the missing markets stay uncovered until the next call,
        // for example from a failure or a reconnect.
        serverList.removeAll(server2RemoveList);//去除不符合的服务器
        if(serverList.isEmpty()){
            return;
        }

        //依次创建连接，直到所有市场都覆盖
        for (i = 0; i < serverList.size() && !necessaryMarket.isEmpty(); i++) {
            QiiServerConfigItem qiiServerConfigItem = serverList.get(i);
            String key = qiiServerConfigItem.serverHost + "_" + qiiServerConfigItem.serverPort;
            // The session connects asynchronously. Success or failure arrives later through
            // `sSessionReady`, which may remove this item again.
            IH5Session session = initSession(key, qiiServerConfigItem, ABSOLUTE_PATH);
            QiiSessionItem qiiSessionItem = new QiiSessionItem(session, qiiServerConfigItem);
            //更新map
            sQiiSessionItemMaps.put(session, qiiSessionItem);
            necessaryMarket.removeAll(qiiSessionItem.getSupportLevelMarkets());
            //更新数组
            sQiiSessionItems.add(qiiSessionItem);

        }

    }

    /**
     * 根据市场和类型
     *
     * @param level
     * @param market
     * @return
     */
    public synchronized IH5Session getSession(String level, String market) {

        // A linear scan in list order: the first item that supports the level and market and has a
        // non-null session wins. Returns null when none matches.
        IH5Session session = null;
        for (QiiSessionItem it : sQiiSessionItems) {
            if (it.isSupportMarket(level, market)) {
                session = it.session;
                if (null != session) {
                    break;
                }
            }
        }

        return session;
    }

    /**
     * Picks the session as send does. Returns null when no "free" session serves the market, and
     * then starts a reconnect.
     */
    public HsCommMessage createMessage(int biz, int funcId, int packageType,
                                       String marketType) {

        HsCommMessage message = null;
        if (marketType == null) {
            marketType = "XSHG";
        }
        String market = marketType.split("\\.")[0];
        IH5Session session = getSession("free", market);
        if (session == null) {
            session = getSession("free", QWQuoteBase.convertAbbreviationMarketType(market));
        }
        // `reConnect` checks connectivity itself, so the outcome here matches that of `send`.
        if (session == null) {
            reConnect();
        } else {
            message = session.createMessage(biz,
                    funcId,
                    packageType);
        }
        return message;
    }

    /**
     * 创建 session 对象
     *
     * @param key            server 关键字
     * @param configItem     server 配置信息
     * @param templatepath 工作路径
     */
    private IH5Session initSession(String key,
                                   QiiServerConfigItem configItem,
                                   String templatepath) {
        // Builds a session for one server. It sets the address, the template path (with a trailing
        // slash), the queue size and the client type, then the credentials, then starts the
        // connection with the event listener below.
        IH5Session session = null;
        try {
            session = HsSessionManager.createSession(key);
            IH5SessionSettings settings = session.getSessionSettings();
            NetworkAddr address = new NetworkAddr();
            address.setServerIP(configItem.serverHost);
            address.setServerPort(configItem.serverPort);
            settings.setNetworkAddr(address);
            settings.setTemplatePath(templatepath + "/");
            settings.setQueueSize(100);
            settings.setClientType("mobile");
            // The credentials are reread from the main GMU config for each new session,
            // overwriting the static `APP_KEY` and `APP_SECRET`.
            GmuConfig main= GmuManager.getInstance().getMainGmuConfig();
            JSONObject config = null;
            if(main != null)
            {
                config=main.getConfig();
                if(config!=null&&config.has("hsAppKey"))
                {
                    APP_KEY=config.getString("hsAppKey");
                }
                if(config!=null&&config.has("hsAppSecret"))
                {
                    APP_SECRET=config.getString("hsAppSecret");
                }
            }
            settings.setAppKey(APP_KEY);
            // A server named `"Level2"` gets `LEVEL2_SECRET`; every other server gets
            // `APP_SECRET`.
            if("Level2".equals(configItem.serverName))
            {
                settings.setAppSecret(LEVEL2_SECRET);
            }else {
                settings.setAppSecret(APP_SECRET);
            }

            // When `APP_SECRET` is empty or the text `"null"`, a fixed fallback secret is stored
            // and applied. This replaces the secret set just above, including the Level2 one.
            if(TextUtils.isEmpty( APP_SECRET) || APP_SECRET.equals("null")){
                APP_SECRET  = "YOUR_DEFAULT_APP_SECRET";
                settings.setAppSecret(APP_SECRET);
            }
        } catch (HsSessionException e) {
            // 处理异常
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Event flow: `TEMPLATE_SYNC_SUCCESS` starts a login; its reply sets the user level and
        // the token, then loads market info. `LOGIN_SUCCESS` and `CONNECTED_FAIL` go to
        // `sSessionReady`. Other events are ignored.
        session.initiate(new IOnSessionEvent() {
            @Override
            public void onEvent(SessionEvents event,
                                String eventInfo,
                                IH5Session session) {
                switch (event) {
                    case LOGIN_SUCCESS: {
                        LogUtils.d("ConnectionManager","LOGIN_SUCCESS : "+ session.getSessionSettings().getAppSecret());
                        sSessionReady.onReady(IH5Session.SessionErrors.SUCCESS, session);
                    }
                    break;
                    // A server that cannot be reached (or reached again) gives up its markets to
                    // the other servers.
                    case CONNECTED_FAIL:
                        sSessionReady.onReady(IH5Session.SessionErrors.CONNECT_FAIL, session);
                        break;
                    case TEMPLATE_SYNC_SUCCESS: {
                        // Logs in with an empty user and password; the result arrives
                        // asynchronously in `onResponse`.
                        session.loginByUser("", "", new IUserOperationCallback() {
                            @Override
                            public void onResponse(HashMap<String, String> result, IH5Session loginSession){
                                if(result != null){
                                    String auth = result.get("auth_string");
                                    if(auth != null && auth.length() > 0){
                                        // For example, an auth string containing `"XSHGL2"` stores
                                        // user level `"2"`, and any other non-empty string stores
                                        // `"1"`. A missing or empty auth string leaves the stored
                                        // level unchanged.
                                        if(auth.contains("XSHGL2")){
                                            AppConfig.setConfig("user_level", "2");

                                        }else {
                                            AppConfig.setConfig("user_level", "1");
                                        }
                                    }
                                }
                                // The OpenAPI token, sent by the HTTP requests that pass AC_AUTHORIZATION.
                                AC_AUTHORIZATION = OpenAPIDataCenter.getInstance(mContext).getToken(APP_KEY + ":" + APP_SECRET);
                                // Uses the event's session rather than `loginSession`. That
                                // session must still be in `sQiiSessionItemMaps` for the request
                                // to be built.
                                ConnectionManager.this.loadMarketInfo(session);
                            }
                        });
                    }
                    break;

                    default:
                        break;
                }
            }

        });

        return session;
    }


    /**
     * 加载市场消息
     *
     * @param session
     */
    public void loadMarketInfo(IH5Session session) {

        // Asks the server for info on every market the session's item lists, one record per market
        // code. The reply is parsed and saved. Any exception, including a session not found in the
        // map, is caught and printed, and then no request is sent.
        try {
            HsCommMessage marketInfoMsg = session.createMessage(3, 2002, 0);
            HsCommSequenceItem marketInfoMsgSeqItem = marketInfoMsg.getBodyRecord().newSequenceField(30065);
            QiiSessionItem item = sQiiSessionItemMaps.get(session);
            // 循环取出每个Session的市场代码
            String[] markets = item.getAllMarkets();
            for(String market: markets) {
                marketInfoMsgSeqItem.newRecord().setFieldValue(20018, market.getBytes());
            }
            session.sendMessage(marketInfoMsg, new INetworkResponse() {
                @Override
                public void handleMessage(IH5Session.MessageErrors result, HsCommMessage msg) {
                    // On MSG_TIMEOUT msg is the request itself, so only a reply is parsed.
                    if (result == IH5Session.MessageErrors.MSG_SUCCESS) {
                        parseMarketInfo(msg, true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills `QWQuoteBase.sMarketItem` keyed by market code and `QWQuoteBase.sMarketTypeMap` keyed
     * by upper-cased type code. A later entry with the same code replaces the earlier one. When
     * the reply lacks the market sequence, nothing is stored or saved.
     */
    private void parseMarketInfo(HsCommMessage msg, boolean needSave) {
        HsCommRecord marketInfoRecords = msg.getBodyRecord();
        HsFieldItem marketInfoItems = marketInfoRecords.getItemByFieldId
                (30065);
        // `HsNoneItem.NoneItem` is the marker for an absent field and is compared by identity.
        if (marketInfoItems != HsNoneItem.NoneItem) {
            HsCommSequenceItem marketInfoSeq = (HsCommSequenceItem) marketInfoItems;
            int marketInfoSize = marketInfoSeq.getRecordCount();
            ArrayList<Market> marketList = new ArrayList();
            for (int m = 0; m < marketInfoSize; m++) {
                HsCommRecord marketInfoRecord = marketInfoSeq.getRecord(m);
                Market market = new Market();
                marketList.add(market);
                market.setMarketCode(marketInfoRecord
                        .getStringValue(20018));
                market.setMarketName(marketInfoRecord
                        .getStringValue(20019));
                market.setMarketDate(marketInfoRecord
                        .getIntValue(230));
                market.setTradeDate(marketInfoRecord
                        .getIntValue(75));
                market.setSummerTimeFlag(marketInfoRecord
                        .getIntValue(20021));
                market.setTimezone(marketInfoRecord
                        .getIntValue(20020));
                market.setPricePrecision(marketInfoRecord
                        .getIntValue(71));
                market.setTimeZoneCode(marketInfoRecord
                        .getStringValue(128));
                market.setMarketDelayMins(marketInfoRecord
                        .getIntValue(20337));
                QWQuoteBase.sMarketItem.put(market.getMarketCode(), market);

                HsFieldItem marketInfoTypeItem = marketInfoRecord
                        .getItemByFieldId(20022);
                // A market without a type sequence keeps no type items, and nothing is added to
                // `sMarketTypeMap` for it.
                if (marketInfoTypeItem != HsNoneItem.NoneItem) {
                    HsCommSequenceItem marketInfoTypeSeq = (HsCommSequenceItem) marketInfoTypeItem;
                    int marketTypeSize = marketInfoTypeSeq.getRecordCount();
                    ArrayList<Market.TypeItem> marketTypes = new ArrayList();
                    market.setTypeItems(marketTypes);
                    for (int i = 0; i < marketTypeSize; i++) {
                        HsCommRecord record = marketInfoTypeSeq.getRecord(i);
                        // The type code joins the market code and the record's type with a dot.
                        // For example, `"XSHG"` and `"esa"` give `"XSHG.ESA"` after upper-casing
                        // in the default locale.
                        String typeCode = market.getMarketCode() + "."
                                + record
                                .getStringValue
                                        (167);
                        typeCode = typeCode.toUpperCase(Locale.getDefault());
                        Market.TypeItem marketTypeItem = new Market.TypeItem();
                        marketTypeItem
                                .setMarketTypeCode(typeCode);
                        marketTypeItem
                                .setMarketTypeName(record
                                        .getStringValue(20023));
                        marketTypeItem
                                .setPriceUnit(record
                                        .getIntValue(20024));
                        marketTypeItem
                                .setPricePrecision
                                        (record
                                                .getIntValue
                                                        (71));
                        marketTypeItem
                                .setTradeDate(record
                                        .getIntValue
                                                (75));
                        HsFieldItem fieldItem = record
                                .getItemByFieldId(20025);
                        // A field that is not a sequence is treated as absent, so the type item
                        // gets no trade times.
                        if (!(fieldItem instanceof HsCommSequenceItem)) {
                            fieldItem = null;
                        }
                        marketTypes.add(marketTypeItem);
                        QWQuoteBase.sMarketTypeMap
                                .put(typeCode, marketTypeItem);
                        LogUtils.d("marketInfo", "typeCode:"
                                + typeCode + ",Name:"
                                + marketTypeItem.getMarketTypeName()
                                + ",unit:"
                                + marketTypeItem.getPriceUnit()
                                + ",Precision:"
                                + marketTypeItem.getPricePrecision()
                                + ",date:"
                                + marketTypeItem.getTradeDate());
                        if (fieldItem != null) {
                            ArrayList<TradeTime> tradeTimes = new ArrayList();

                            // Each record gives one `TradeTime` built from two int fields, kept in
                            // record order.
                            for (int j = 0; j < ((HsCommSequenceItem) fieldItem).getRecordCount(); j++) {
                                HsCommRecord timeRecord = ((HsCommSequenceItem) fieldItem)
                                        .getRecord(j);
                                tradeTimes.add(new TradeTime(timeRecord
                                        .getIntValue(20026),
                                        timeRecord
                                                .getIntValue(20027)));
                            }
                            typeCode.toUpperCase(Locale
                                    .getDefault());
                            marketTypeItem.setTradeTimes(tradeTimes);
                        }
                    }
                }
            }
            // Only after all markets are parsed is the whole static market state saved through
            // `QWQuoteBase.saveMarketInfos`.
            if (needSave) {
                QWQuoteBase.saveMarketInfos(mContext);
            }
        }
    }

    /**
     * 加载Server list message
     */
    public void loadServerConfigs() {
        // Reads the first JSON value of the asset: `"client"` becomes the client config and each
        // entry of `"servers"` a server config. On any exception the error is printed. The server
        // list may then be left partly filled, or left as it was if the failure came before the
        // new list was created.
        try {
            InputStream fin = mContext.getAssets().open("www/quote_servers.json");
            JsonStreamParser p = new JsonStreamParser(new InputStreamReader(fin));
            JsonElement a = p.next();
            JsonObject obj = a.getAsJsonObject();

            sQiiClientQuoteServerConfigItem = new QiiClientQuoteServerConfigItem(obj.getAsJsonObject("client"));

            sQiiServerConfigItems = new ArrayList<>();
            JsonArray servers = obj.getAsJsonArray("servers");
            for(JsonElement server : servers) {
                sQiiServerConfigItems.add(new QiiServerConfigItem(server.getAsJsonObject()));
            }
            LogUtils.d("ConnectionManager", "" + sQiiServerConfigItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存市场信息
     *
     */
    private void saveMarkets(HsCommMessage msg) {
        // Overwrites the market file with the raw message buffer, but only when the file already
        // exists; otherwise nothing is written.
        try {
            File file = new File(ABSOLUTE_PATH + "/market_info_market");
            if (file.exists()) {
                FileOutputStream marketFos = new FileOutputStream(file);
                marketFos.write(msg.getMessageBuffer());

                marketFos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The closed flag starts false, so a reconnect on a connectivity broadcast needs an earlier
     * broadcast that found the network down.
     */
    NetStateReceiver  sNetStateReceiver;
    boolean sNetworkClosed;

    /**
     * The receiver object is created once per instance and reused; registration goes through
     * `mContext`, not the `context` argument.
     */
    public  void registerNetStateReceiver(Context context)
    {
        if(sNetStateReceiver==null)
        {
            sNetStateReceiver=new NetStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // The system connectivity broadcast reaches only a receiver registered with the context.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(sNetStateReceiver, intentFilter);
    }
    /**
     * Does nothing when no receiver was ever created.
     */
    public  void unregisterNetStateReceiver(Context context)
    {
        if(sNetStateReceiver!=null)
        {
            mContext.unregisterReceiver(sNetStateReceiver);
        }
    }
    public class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh timer interval is reapplied on every connectivity broadcast.
            QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
            // A reconnect happens only when the network is up after a closed state was seen; a
            // broadcast while offline marks the network as closed and sends REQUEST_ACTIONS.
            boolean connected = NetworkManager.getInstance().isNetworkConnected();
            if(connected && sNetworkClosed)
            {
                sNetworkClosed=false;
                LogUtils.d("NetStateReceiver", "isNetworkConnected");
                reConnect();
                // After the reconnect, listeners get `RESET_ACTIONS` through the local broadcast
                // manager.
                Intent sIntent = new Intent();
                sIntent.setAction(QuoteConstants.RESET_ACTIONS);
                LocalBroadcastManager.getInstance(context).sendBroadcast(sIntent);

            }else if (!connected) {
                LogUtils.d("NetStateReceiver", "isNetworkConnected close");
                sNetworkClosed=true;
                Intent sIntent = new Intent();
                sIntent.setAction(QuoteConstants.REQUEST_ACTIONS);
                LocalBroadcastManager.getInstance(context).sendBroadcast(sIntent);
            }
        }
    }
    /**
     * Does nothing while offline. Otherwise it destroys every session, clears both collections so
     * that all markets count as uncovered, and recreates sessions within the retry limits of
     * `createNecessarySession`.
     */
    private synchronized void reConnect()
    {
        if(NetworkManager.getInstance().isNetworkConnected()) {
            if (sQiiSessionItems.size() == 0) {
                createNecessarySession();
            } else {
                for (int i = 0; i < sQiiSessionItems.size(); ++i) {
                    sQiiSessionItems.get(i).destroy();
                }
                sQiiSessionItems.clear();
                sQiiSessionItemMaps.clear();
                createNecessarySession();
            }
        }

    }

    /**
     * 回调 Session 链接后的状态
     */
    class SessionReady implements ISessionReady {


        @Override
        public void onReady(IH5Session.SessionErrors result, IH5Session session) {

            // Success only logs; the session was already added to both collections when it was
            // created.
            if (IH5Session.SessionErrors.SUCCESS == result) {
                System.out.println("server is connetted");
            } else {

                // On failure the session is removed from the map and the list, then replacement
                // sessions are requested. The retry limits in createNecessarySession keep this
                // from looping without end. The lock is createNecessarySession's, so a session
                // that fails while it is being added is removed after it is in the map.
                synchronized (ConnectionManager.this) {
                    // Returns null when the session is already gone, for example after `reConnect`
                    // cleared the map. Then only `createNecessarySession` runs.
                    QiiSessionItem item = sQiiSessionItemMaps.remove(session);
                    if (item != null) {
                        LogUtils.d("connect" ,"in ConnectionManager,server is connet failed.");
                        sQiiSessionItems.remove(item);//移除 session
                        item.destroy();
                    }

                    createNecessarySession();   //按需求增加新的session
                }
            }

        }
    }
}
