/*
 * Shows a ranking table of stocks, with a strip of tabs above it built from the configured views.
 * onInitPage first reads the GmuConfig from the fragment arguments into viewAttrs, letting input
 * params override every view. It then builds the tab headers and the table column headers, and
 * attaches the sort, item, column and pull-to-refresh listeners. Quotes for mCustomStockList are
 * requested through the data center whenever the fragment becomes visible, on each timer tick, and
 * after loadCustomStockListData. Each request hands the data center mHandler and a tag,
 * RANK_STOCKLIST or RANK_CUSTOM_STOCKLIST. When paging is on, mCurrentPage, mSinglePageItems and
 * mPageNums pick which slice of the list is sent.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QwScrollNavigateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a QWTimer callback: it registers in onVisible, unregisters in onInVisible, and each tick
 * reloads the data unless a page turn is in progress.
 */
public class RankListFragment extends GMUBaseFragment implements QWTimer.ITimerCallback {
    /**
     * Tag passed with sorted ranking requests, so replies arriving at mHandler can be told apart
     * from unsorted realtime replies.
     */
    public static final String RANK_STOCKLIST = "rsl";
    /**
     * Tag passed with unsorted realtime requests, which are made when mCurrentOrderType is -1.
     */
    public static final String RANK_CUSTOM_STOCKLIST = "rcsl";
    /**
     * Message code that loadRankingStocksData posts to mHandler just before each unsorted realtime
     * request.
     */
    public static final int RESET_RANK_HEAD = 6002;

    /**
     * Obtained from the table in setScrollTableRefreshListener and null before that; onInitPage
     * later dereferences it to apply the separator color.
     */
    QwScrollTableRefreshListWidget scrollTableRefreshView = null;

    /* 各种排行数据模型 */
    List<RealtimeViewModel> mRankStockModels = null;

    /**
     * Set from a view's orderType, where "desc" gives 1 and anything else gives 0, or from
     * loadCustomStockListData; a value of -1 makes loadRankingStocksData ask for plain realtime
     * data instead of a sorted ranking.
     */
    int mCurrentOrderType;
    QWQuoteBase.SORT mCurrentSortType = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
    String mCurrentSortFlag = null;
    /**
     * Index into viewAttrs of the view whose columns build the table headers; tab headers use the
     * same index as their key.
     */
    int mCurrentViewIndex = 0;
    private int mRequestCount = 0;
    /**
     * Cache filled once by getScrollTalbleRankColumnHeaders; while it is non-null the headers are
     * not rebuilt.
     */
    List<RankHeader> mScrollTalbleRankColumnHeaders = null;
    private QwScrollNavigateView mScrollNavigateView;
    // 自选股兼容排行
    Stock[] mCustomStockList = null;

    /**
     * One entry per object in the config's "views" array, kept in config order, so a list position
     * equals the tab index.
     */
    List<RankListViewAttrs> viewAttrs = new ArrayList<RankListViewAttrs>();

    Context mContext;

    // 是否显示所属市场
    boolean showMarketFlag = false;
    // 是否显示 携带业务标志，如融/行权；
    boolean showBusiFlag = false;
    // 是否开启分页
    boolean enableTurnPage = false;
    // 当前页码
    int mCurrentPage = 0;
    private String mRightItemAction = "";
    private String mLeftItemAction = "";
    QwScrollTableListWidget mScrollTableListView;
    /**
     * General when the fragment becomes visible, Refresh on timer ticks; while it is TurnPage,
     * timer ticks do not reload.
     */
    RankListRequestType mRequestResource = RankListRequestType.General;
    private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new RankListSortListener(
            this);

    private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new RankListItemClickListener(this);

    private QwScrollNavigateView.CommonColumnHeaderListener commonColumnHeaderListener = new RankListColumnHeaderListener(this);

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * fragment; data replies and RESET_RANK_HEAD are passed to RankListDataHandler.
     */
    Handler mHandler = new Handler(new RankListDataHandler(this));
    /**
     * Used as the sort name when the config object has no "sortId" key.
     */
    private String keyId = null;

    private int specailMakrt = Integer.MIN_VALUE;
    private LinearLayout mComplexRankContainer;
    private View mComplexHeadSeptLine;

    public static String getGMUName() {
        return "stock_rank";
    }

    /*
     * 得到表头数组
     */
    private ArrayList<RankHeader> getComplexColumnHeaderList() {
        // Makes one tab header per view, keyed by its index as a string, so view 2 gets key "2"
        // and a tab can be mapped back to viewAttrs. With zero or one view the navigation strip is
        // hidden and an empty list is returned; with no config the list is empty and the strip is
        // left as it is.
        ArrayList<RankHeader> list = new ArrayList<RankHeader>();
        RankHeader header;
        if (mGmuConfig != null) {
            if (viewAttrs.size() > 1) {
                RankListViewAttrs viewAttr;
                int tabViewTextColor = mGmuConfig.getStyleColor("tabViewTextColor");
                int tabViewSelectedTextColor = mGmuConfig.getStyleColor("tabViewSelectedTextColor");
                for (int i = 0; i < viewAttrs.size(); i++) {
                    viewAttr = viewAttrs.get(i);
                    header = new RankHeader(viewAttr.getName(), String.valueOf(i));
                    header.setHeadFontColor(tabViewTextColor);
                    header.setSelectedFontColor(tabViewSelectedTextColor);
                    list.add(header);
                }
            } else {
                // Needs mScrollNavigateView to be assigned already; onInitPage finds that view
                // before it calls this method.
                mScrollNavigateView.setVisibility(View.GONE);
            }
        }

        return list;
    }

    /**
     * Builds the header list only while the cached field is null, so a changed mCurrentViewIndex
     * takes effect only after that field has been cleared.
     */
    final List<RankHeader> getScrollTalbleRankColumnHeaders() {
        if (mScrollTalbleRankColumnHeaders == null) {
            // Integer.MIN_VALUE stands for "no color configured" here and in every other
            // getStyleColor check in this class.
            int headFontColor = Integer.MIN_VALUE;
            if (mGmuConfig != null) {
                headFontColor = mGmuConfig.getStyleColor("headerTextColor");
            }

            mScrollTalbleRankColumnHeaders = new ArrayList<RankHeader>();

            // The two fixed leading columns must stay at indexes 0 and 1, because the name and
            // code content colors below are applied by position.
            RankHeader nameHeader = new RankHeader(4098, "名称/代码", "", true,
                    false, QWQuoteBase.SORT.NO, -1, headFontColor);
            RankHeader codeHeader = new RankHeader(4097, "名称/代码", "", true,
                    false, QWQuoteBase.SORT.NO, -1, headFontColor);
            mScrollTalbleRankColumnHeaders.add(nameHeader);
            mScrollTalbleRankColumnHeaders.add(codeHeader);
            // Adds one header per configured field of the current view, in config order, each
            // given the key, Chinese title and sort type that QWQuoteBase derives from the field
            // name.
            String[] columns = viewAttrs.get(mCurrentViewIndex).getColumns();
            for (int i = 0; i < columns.length; i++) {
                String baseRank = columns[i];
                RankHeader header = new RankHeader(QWQuoteBase.sortNametoSortIntvalue(baseRank),
                        QWQuoteBase.sortNametoChineseName(baseRank), "", false, true, QWQuoteBase.getSortType(baseRank),
                        -1, headFontColor);
                mScrollTalbleRankColumnHeaders.add(header);
            }

            // set value
            if (mGmuConfig != null) {
                if (headFontColor != Integer.MIN_VALUE) {
                    for (RankHeader header : mScrollTalbleRankColumnHeaders) {
                        header.setHeadFontColor(headFontColor);
                    }
                }

                int stockNameColor = mGmuConfig.getStyleColor("stockNameColor");
                if (stockNameColor != Integer.MIN_VALUE) {
                    mScrollTalbleRankColumnHeaders.get(0).setContentFontColor(stockNameColor);
                }

                int stockCodeColor = mGmuConfig.getStyleColor("stockCodeColor");
                if (stockCodeColor != Integer.MIN_VALUE) {
                    mScrollTalbleRankColumnHeaders.get(1).setContentFontColor(stockCodeColor);
                }

            }
            // The config's sortId takes priority over keyId. The first header whose key matches
            // receives mCurrentOrderType, which marks the initial sort column; if nothing matches,
            // for example when the key stays 0 after a JSON failure, no column is marked.
            int sortKey = 0;
            try {
                if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("sortId")) {
                    sortKey = QWQuoteBase.sortNametoSortIntvalue(mGmuConfig.getConfig().getString("sortId"));
                } else {
                    sortKey = QWQuoteBase.sortNametoSortIntvalue(keyId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < mScrollTalbleRankColumnHeaders.size(); i++) {
                RankHeader temp = mScrollTalbleRankColumnHeaders.get(i);
                if (sortKey == temp.key) {
                    temp.setAscending(mCurrentOrderType);
                    break;
                }
            }
            // Pushes the new headers into the table at once; onInitPage sets the title again
            // afterwards, together with the listeners and default data.
            mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, mScrollTalbleRankColumnHeaders);
        }

        return mScrollTalbleRankColumnHeaders;
    }

    private void loadGmuViewsAttr() {
        // Expects the fragment arguments to carry the config under "bundle_key_gmu_config"; a
        // missing config skips all view parsing but still runs custom stock, color and paging
        // setup.
        Bundle bundle = getArguments();
        mGmuConfig = (GmuConfig) bundle.getParcelable("bundle_key_gmu_config");

        // get config data from config params
        if (mGmuConfig != null) {
            try {
                JSONArray jsonArray = null;
                // Each element of "views" becomes one RankListViewAttrs; a key that is absent
                // leaves that attribute at its default.
                if (mGmuConfig.getConfig().has("views")) {
                    jsonArray = mGmuConfig.getConfig().getJSONArray("views");
                }

                if (null != jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RankListViewAttrs viewAttr = new RankListViewAttrs(this);
                        if (object.has("name")) {
                            viewAttr.setName(object.getString("name"));

                        }

                        if (object.has("markets")) {
                            JSONArray markets = object.getJSONArray("markets");
                            String[] arrayMarkets = new String[markets.length()];
                            for (int j = 0; j < markets.length(); j++) {
                                arrayMarkets[j] = markets.getString(j);
                            }
                            viewAttr.setMarkets(arrayMarkets);
                        }
                        if (object.has("block")) {
                            JSONObject block = object.getJSONObject("block");
                            // A block needs both codeType and stockCode. A missing one throws
                            // JSONException, and because all parsing shares one try, this also
                            // skips the later views and every input-param override.
                            String codeType = block.getString("codeType");
                            String stockCode = block.getString("stockCode");
                            BlockItem blockItem = new BlockItem(stockCode, codeType);
                            viewAttr.block = blockItem;
                        }
                        if (object.has("fields")) {
                            JSONArray fields = object.getJSONArray("fields");
                            String[] arrayFields = new String[fields.length()];
                            for (int j = 0; j < fields.length(); j++) {
                                arrayFields[j] = fields.getString(j);
                            }
                            viewAttr.setColumns(arrayFields);
                        }
                        if (object.has("sortId")) {
                            String sortId = object.getString("sortId");
                            QWQuoteBase.SORT type = QWQuoteBase.getSortType(sortId);
                            viewAttr.setSortType(type);

                        }
                        if (object.has("orderType")) {
                            String orderType = object.getString("orderType");
                            // Only the exact string "desc" gives descending order (1); "asc" or
                            // any other value gives 0.
                            if (orderType.equals("desc")) {
                                viewAttr.setOrderType(1);
                            } else {
                                viewAttr.setOrderType(0);
                            }
                        }

                        viewAttrs.add(viewAttr);

                    }
                }

                // 输入参数中的数据覆盖每个类别的数据
                if (mGmuConfig.getInputParams().has("markets")) {
                    // The same markets array object is handed to every view, so changing it
                    // through one view shows in all of them.
                    JSONArray jsonMarkets = mGmuConfig.getInputParams().getJSONArray("markets");
                    String[] markets = new String[jsonMarkets.length()];
                    for (int i = 0; i < jsonMarkets.length(); i++) {
                        markets[i] = jsonMarkets.getString(i);
                    }

                    for (RankListViewAttrs lViewAttrs : viewAttrs) {
                        lViewAttrs.setMarkets(markets);
                    }
                }
                if (mGmuConfig.getInputParams().has("block")) {
                    JSONObject defaultBlockObj = mGmuConfig.getInputParams().getJSONObject("block");
                    String codeType = defaultBlockObj.getString("codeType");
                    String stockCode = defaultBlockObj.getString("stockCode");
                    // A single BlockItem instance is shared by all views.
                    BlockItem defaultBlock = new BlockItem(stockCode, codeType);
                    for (RankListViewAttrs lViewAttrs : viewAttrs) {
                        lViewAttrs.setBlock(defaultBlock);
                    }
                }
                if (mGmuConfig.getInputParams().has("fields")) {

                    JSONArray jsonFields = mGmuConfig.getInputParams().getJSONArray("fields");
                    String[] fields = new String[jsonFields.length()];
                    for (int i = 0; i < jsonFields.length(); i++) {
                        fields[i] = jsonFields.getString(i);
                    }

                    for (RankListViewAttrs lViewAttrs : viewAttrs) {
                        lViewAttrs.setColumns(fields);
                    }
                }

                // Overrides the sort type of every view. Note that
                // getScrollTalbleRankColumnHeaders reads sortId from the config object, not from
                // these input params, when it marks the initial sort column.
                if (mGmuConfig.getInputParams().has("sortId")) {
                    String sortIdTemp = mGmuConfig.getInputParams().getString("sortId");
                    QWQuoteBase.SORT type = QWQuoteBase.getSortType(sortIdTemp);
                    for (RankListViewAttrs lViewAttrs : viewAttrs) {
                        lViewAttrs.setSortType(type);
                    }
                }

                if (mGmuConfig.getInputParams().has("orderType")) {
                    String orderType = mGmuConfig.getInputParams().getString("orderType");
                    for (RankListViewAttrs lViewAttrs : viewAttrs) {
                        if (orderType.equals("desc")) {
                            lViewAttrs.setOrderType(1);
                        } else {
                            lViewAttrs.setOrderType(0);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Custom stocks are parsed whether or not a config was found.
        parserCustomStocks(bundle);
        try {
            // The rise, fall and stable price colors come from the main GMU's "standard" style;
            // any missing key passes Integer.MIN_VALUE to QWColorUtils.
            JSONObject mainGmuConfig = GmuManager.getInstance().getMainGmuConfig().getStyle()
                    .getJSONObject("standard");
            int riseColor = mainGmuConfig != null && mainGmuConfig.has("riseColor") ?
                    Color.parseColor(mainGmuConfig.getString("riseColor")) : Integer.MIN_VALUE;

            int fallColor = mainGmuConfig != null && mainGmuConfig.has("fallColor") ?
                    Color.parseColor(mainGmuConfig.getString("fallColor")) : Integer.MIN_VALUE;

            int equalColor = mainGmuConfig != null && mainGmuConfig.has("stableColor") ?
                    Color.parseColor(mainGmuConfig.getString("stableColor")) : Integer.MIN_VALUE;

            QWColorUtils.setPriceColor(riseColor, fallColor, equalColor);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bundle.containsKey("enableturnpage")) {
            enableTurnPage = bundle.getBoolean("enableturnpage");
        }
        // A page size is read only when paging is enabled; otherwise it is forced to -1, which
        // means no paging.
        if (enableTurnPage) {
            if (bundle.containsKey("singlepageitems")) {
                mSinglePageItems = bundle.getInt("singlepageitems");
            } else {
                mSinglePageItems = -1;
            }
        } else {
            mSinglePageItems = -1;
        }
    }

    // 每页显示的单元数量；
    private int mSinglePageItems = -1;

    private void parserCustomStocks(Bundle bundle) {
        // A missing key or an empty array leaves mCustomStockList as it was.
        if (bundle == null || !bundle.containsKey("bundle_key_rank_csl")) {
            return;
        }
        String[] customStocks = bundle.getStringArray("bundle_key_rank_csl");

        if (customStocks == null || customStocks.length == 0) {
            return;
        }
        int length = customStocks.length;
        mCustomStockList = new Stock[length];
        for (int i = 0; i < length; i++) {
            // Each string is parsed into a Stock, and its code type is replaced with the market
            // type the service supports.
            this.mCustomStockList[i] = QWQuoteBase.parseStock(customStocks[i]);
            this.mCustomStockList[i].setCodeType(QWQuoteBase.getServiceSurpportMarketType(mCustomStockList[i]
                    .getCodeType()));
        }
    }

    private void setScrollTableRefreshListener() {
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
        if (scrollTableRefreshView != null) {
            // Pull-to-refresh is wired only if the table provides a refresh view.
            scrollTableRefreshView.setOnRefreshListener(new RankListRefreshListener(this));
        }

    }

    public void loadCustomStockListData(Stock[] stocks, QWQuoteBase.SORT sortType, int orderBy) {
        // Same as the four-argument form, with no page size given, so the current paging state is
        // kept.
        loadCustomStockListData(stocks, sortType, orderBy, -1);
    }

    /**
     * Replaces the list, sort type and order, and then loads. An empty or null list clears the
     * table content and sends no request, but the stored list and sort settings are still
     * replaced.
     */
    public void loadCustomStockListData(Stock[] stocks, QWQuoteBase.SORT sortType, int orderBy, int singlePageItems) {
        this.mCustomStockList = stocks;
        this.mCurrentSortType = sortType;
        this.mCurrentOrderType = orderBy;
        if (stocks == null || stocks.length == 0) {
            if (mScrollTableListView != null) {
                mScrollTableListView.clearScrollTableContentAllViews();
            }
            return;
        }
        int length = mCustomStockList.length;
        // Only the first positive page size takes effect, because mSinglePageItems is no longer -1
        // afterwards. Examples: 45 stocks at 20 per page gives 45 % 20 = 5, so 2 + 1 = 3 pages; 40
        // stocks give 2 pages; 10 stocks give 1 page, and the page size shrinks to 10.
        if (mSinglePageItems == -1 && singlePageItems > 0) {
            mSinglePageItems = singlePageItems;
            enableTurnPage = true;
            mScrollTableListView.setTurnPage(enableTurnPage);
            if (mSinglePageItems >= length) {
                mPageNums = 1;
                mSinglePageItems = length;
            } else if (length % mSinglePageItems != 0) {
                mPageNums = (length / mSinglePageItems) + 1;
            } else {
                mPageNums = length / mSinglePageItems;
            }

        }
        // Code types are converted in place on the Stock objects passed in by the caller.
        for (int i = 0; i < length; i++) {
            this.mCustomStockList[i].setCodeType(QWQuoteBase.getServiceSurpportMarketType(mCustomStockList[i]
                    .getCodeType()));
        }
        loadRankingStocksData();
    }

    /**
     * Page count computed in loadCustomStockListData; the default of 1 means the whole list forms
     * one page.
     */
    int mPageNums = 1;

    protected void loadRankingStocksData() {
        IDataCenter dataCente = DataCenterFactory.getDataCenter(getActivity());
        if (mCustomStockList == null || mCustomStockList.length == 0) {

        } else {

            if (enableTurnPage) {
                if (mSinglePageItems != -1) {

                    // Example: 45 stocks, 20 per page, 3 pages, current page 2 gives start 40, and
                    // because it is the last page only 45 - 40 = 5 stocks are requested.
                    int startPostion = mCurrentPage * mSinglePageItems;
                    int requestNums = mSinglePageItems;
                    if (mCurrentPage == (mPageNums - 1)) {
                        // 最后一页只取剩余的股票
                        requestNums = mCustomStockList.length - startPostion;
                    }

                    Stock[] sendStocks = new Stock[requestNums];
                    if (sendStocks == null || mSinglePageItems <= 0) {
                        return;
                    }

                    // 两种情况，一种是不够一页，另一种是多页，
                    if (mPageNums == 1) {
                        // Order type -1 posts RESET_RANK_HEAD and then asks for unsorted realtime
                        // quotes; any other order type asks the data center for a sorted ranking.
                        if (mCurrentOrderType == -1) {

                            mHandler.sendEmptyMessage(RESET_RANK_HEAD);
                            dataCente.loadListRealtime(mCustomStockList, mHandler, RANK_CUSTOM_STOCKLIST);
                        } else {
                            dataCente.loadRankingStocksData(mCustomStockList, mCurrentSortType, mCurrentOrderType,
                                    mHandler, RANK_STOCKLIST);
                        }
                    } else {
                        if (requestNums >= mSinglePageItems) {
                            // Each page entry is a new Stock that carries only the code type and
                            // stock code of its source.
                            for (int i = 0; i < mSinglePageItems; i++) {
                                sendStocks[i] = new Stock();
                                sendStocks[i].setCodeType(mCustomStockList[startPostion + i].getCodeType());
                                sendStocks[i].setStockCode(mCustomStockList[startPostion + i].getStockCode());
                            }
                        } else {
                            for (int i = 0; i < requestNums; i++) {
                                sendStocks[i] = new Stock();
                                sendStocks[i].setCodeType(mCustomStockList[startPostion + i].getCodeType());
                                sendStocks[i].setStockCode(mCustomStockList[startPostion + i].getStockCode());
                            }
                        }
                        if (mCurrentOrderType == -1) {
                            mHandler.sendEmptyMessage(RESET_RANK_HEAD);
                            dataCente.loadListRealtime(sendStocks, mHandler, RANK_CUSTOM_STOCKLIST);
                        } else {
                            dataCente.loadRankingStocksData(sendStocks, mCurrentSortType, mCurrentOrderType, mHandler,
                                    RANK_STOCKLIST);

                        }
                    }
                }

            } else {
                // Without paging, the full list is always sent in one request.
                if (mCurrentOrderType == -1) {
                    mHandler.sendEmptyMessage(RESET_RANK_HEAD);
                    dataCente.loadListRealtime(mCustomStockList, mHandler, RANK_CUSTOM_STOCKLIST);
                } else {
                    dataCente.loadRankingStocksData(mCustomStockList, mCurrentSortType, mCurrentOrderType,
                            mHandler, RANK_STOCKLIST);
                }
            }

        }
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        // Stops timer-driven reloads while the fragment is hidden; onVisible registers the
        // fragment again.
        QWTimer.getInstance().remove(this);
    }

    public void onChangeSortStocks(QWQuoteBase.SORT sortType, int orderBy) {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the page container attaches the returned view.
        return View.inflate(inflater.getContext(), R.layout.hlqg_activity_qii_quote_complex_ranking, null);
    }

    @Override
    protected void onInitPage() {
        // The order of steps matters. Config is parsed first because headers and colors depend on
        // it. The navigation view is found before getComplexColumnHeaderList, which may hide it.
        // The table is found before getScrollTalbleRankColumnHeaders, which writes into it. The
        // refresh listener is set before the separator color, which uses scrollTableRefreshView.
        mComplexRankContainer = (LinearLayout) findViewById(R.id.complexRankContainer);
        mComplexHeadSeptLine = findViewById(R.id.complexHeadSeptLine);
        mContext = this.getActivity();
        // 先解析配置数据;
        loadGmuViewsAttr();
        // The first view supplies the starting sort column and order.
        if (viewAttrs.size() > 0) {
            mCurrentOrderType = viewAttrs.get(0).getOrderType();
            mCurrentSortType = viewAttrs.get(0).getSortType();
        }
        if (getHeader() != null) {
            getHeader().setTitle("自选股");
        }
        mRequestCount = 20;
        mScrollNavigateView = (QwScrollNavigateView) findViewById(R.id.navigation_view);
        mScrollNavigateView.setVisibility(View.VISIBLE);
        mScrollNavigateView.setType("complex_column_header");
        mScrollNavigateView.setColumnHeader(getComplexColumnHeaderList());
        mScrollNavigateView.buildScrollNavigateView();
        mScrollNavigateView.setCommonColumnHeaderListener(commonColumnHeaderListener);
        mScrollNavigateView.setScroll(true);
        int bgColor = Integer.MIN_VALUE;
        if (mGmuConfig != null) {
            bgColor = mGmuConfig.getStyleColor("tabViewBackgroundColor");
        }

        // Falls back to the app's default strip color when the config has none.
        if (bgColor == Integer.MIN_VALUE) {
            bgColor = getResources().getColor(R.color.hlqg_common_hsv_bg);
        }
        mScrollNavigateView.setBackgroundColor(bgColor);

        mScrollTableListView = (QwScrollTableListWidget) findViewById(R.id.combining_table_view);

        if (mGmuConfig != null) {
            QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
            // One configured background color is applied to the table, its container and the head
            // separator line.
            if (mGmuConfig.getStyleColor("backgroundColor") != Integer.MIN_VALUE) {
                mScrollTableListView.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
                mComplexRankContainer.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
                mComplexHeadSeptLine.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
            }
            JSONObject jsonObject = mGmuConfig.getConfig();
            // "showSpecialTags" controls showBusiFlag, which decides whether business tags are
            // shown.
            if (jsonObject != null && jsonObject.has("showSpecialTags")) {
                try {
                    showBusiFlag = jsonObject.getBoolean("showSpecialTags");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        List<RankHeader> rankHeaderList = getScrollTalbleRankColumnHeaders();

        mScrollTableListView.setTurnPage(enableTurnPage);
        mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, rankHeaderList);
        mScrollTableListView.setScrollTableTitleSortOnClickListener(scrollTableTitleSortOnClickListener);
        mScrollTableListView.setScrollTableListItemOnClickListener(mListViewOnItemClickListener);
        mScrollTableListView.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Rank, rankHeaderList, false,
                false);

        setScrollTableRefreshListener();

        if (mGmuConfig != null) {
            int lineColor = mGmuConfig.getStyleColor("seperatorLineColor");
            if(lineColor != Integer.MIN_VALUE) {
                // Relies on setScrollTableRefreshListener having found a refresh view.
                scrollTableRefreshView.getMoveableContentHsv().setBackgroundColor(lineColor);
            }
        }

    }


    @Override
    public Object onMessage(String method, Object object) {
        // Returns null for every method name.
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTimer() {
        // Ticks are ignored while a page turn is in progress; otherwise the request is marked as a
        // Refresh and the current list or page is reloaded.
        if (mRequestResource == RankListRequestType.TurnPage) {

        } else {
            mRequestResource = RankListRequestType.Refresh;
            loadRankingStocksData();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads once right away, then registers for periodic ticks.
        mRequestResource = RankListRequestType.General;
        loadRankingStocksData();
        QWTimer.getInstance().register(this);
    }

    @Override
    public void setTimerInterval() {
        // The tick interval comes from QuoteUtils.getRefreshTime.
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }
}
