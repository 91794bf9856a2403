/*
 * Drives a ranking screen. loadViewsAttr turns the config's views array and the input parameters
 * into one RankFragmentConfig per category, and onInitPage builds the tabs and scroll table from
 * them. loadRankingStocksData asks the data center for the first mRequestCount rows of the current
 * category, sorted by mCurrentSortType and mCurrentOrderType, with replies going to
 * RankDataHandler through mHandler. Becoming visible starts a load and registers with the shared
 * QWTimer, whose ticks reload unless a page turn is in progress; becoming invisible unregisters.
 * The listener classes receive this fragment and work on its package-visible fields.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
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
 * 个股排行（模板 stock_rank）：市场或板块内的证券按所选列排序，页签切换配置的各类别，下拉刷新、上拉加载更多，
 * 可带一个关联指数。参数：title、markets、qii_sorting_market_type（逗号分隔，作为未配市场的类别的默认市场）、
 * block、sortId、orderType（asc/desc）、specialMarker、fields、relatedIndex（JSON 文本）。
 */
public class RankFragment extends GMUBaseFragment implements QWTimer.ITimerCallback {

    QwScrollTableListWidget mScrollTableListView;
    QwScrollTableRefreshListWidget scrollTableRefreshView;
    List<RealtimeViewModel> mRankStockModels = new ArrayList<RealtimeViewModel>();
    /**
     * Cached header list for the current category; setting it to null makes
     * getScrollTalbleRankColumnHeaders rebuild and redraw it.
     */
    List<RankHeader> mScrollTalbleRankColumnHeaders;

    QWQuoteBase.SORT mCurrentSortType = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
    /**
     * 1 means descending and 0 ascending, matching parseOrderType and the header's arrow codes.
     */
    int mCurrentOrderType;
    /**
     * Rebuilt before every request and passed to the data center along with it.
     */
    String mCurrentSortFlag;
    /**
     * General for the load on becoming visible and Refresh for a timed reload. While it is
     * TurnPage, the timer does not reload.
     */
    RankFragmentRequestType mRequestResource = RankFragmentRequestType.General;
    List<RankFragmentConfig> viewAttrs = new ArrayList<RankFragmentConfig>();
    /**
     * Index into viewAttrs of the category shown; the header cache and every request read from it.
     */
    int mCurrentViewIndex = 0;
    /**
     * Every request starts at offset 0 and asks for this many rows.
     */
    int mRequestCount = 20;
    boolean showMarketFlag = false;
    boolean showBusiFlag = false;
    boolean scollFlag = false;
    Context mContext;

    // 关联指数
    View relateIndexContainer;
    TextView relatedIndexStockName;
    TextView relatedIndexStockCode;
    TextView relatedIndexNewPrice;
    TextView relatedIndexPriceChange;
    TextView extraParams1;
    TextView extraParams2;
    String extraPam1;
    String extraPam2;
    Realtime relatedIndexRealtime;
    private Stock mRelatedIndex;

    private int mSpecialMarker = 0;
    private QwScrollNavigateView mScrollNavigateView;
    /**
     * Both handlers are built with callback objects holding this fragment, and run on the looper
     * of the thread that creates the fragment.
     */
    Handler mHandler = new Handler(new RankDataHandler(this));
    private Handler mRelatedIndexHandler = new Handler(new RelatedIndexHandler(this));

    public static String getGMUName() {
        return "stock_rank";
    }

    private static String[] toArray(JSONArray array) throws JSONException {
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.getString(i);
        }
        return result;
    }

    private static int parseOrderType(String orderType) {
        // Only the text asc, in any letter case, gives 0 (ascending); desc and any other text give
        // 1.
        return "asc".equalsIgnoreCase(orderType) ? 0 : 1;
    }

    /**
     * 配置 views[] 每项一个类别（没有时一个默认类别），再用输入参数覆盖
     */
    private void loadViewsAttr() throws JSONException {
        // A missing config or views array leaves the loop idle, and the default category below is
        // then added.
        JSONObject config = mGmuConfig == null ? null : mGmuConfig.getConfig();
        JSONArray views = config == null ? null : config.optJSONArray("views");
        for (int i = 0; views != null && i < views.length(); i++) {
            JSONObject view = views.getJSONObject(i);
            RankFragmentConfig attr = new RankFragmentConfig(this);
            attr.setName(view.optString("name"));
            attr.setJsonParams(view);
            // Each key is copied only when present, so a view without sortId or orderType keeps
            // RankFragmentConfig's own values.
            if (view.has("markets")) {
                attr.setMarkets(toArray(view.getJSONArray("markets")));
            }
            if (view.has("fields")) {
                attr.setColumns(toArray(view.getJSONArray("fields")));
            }
            if (view.has("sortId")) {
                attr.setSortType(QWQuoteBase.getSortType(view.getString("sortId")));
            }
            if (view.has("orderType")) {
                attr.setOrderType(parseOrderType(view.getString("orderType")));
            }
            viewAttrs.add(attr);
        }
        // Guarantees at least one category, which viewAttrs.get(0) in onInitPage and
        // get(mCurrentViewIndex) rely on.
        if (viewAttrs.isEmpty()) {
            viewAttrs.add(new RankFragmentConfig(this));
        }
        if (config != null && config.has("showSpecialTags")) {
            showBusiFlag = config.getBoolean("showSpecialTags");
        }
        JSONObject input = mInputParam == null ? new JSONObject() : mInputParam;
        // qii_sorting_market_type fills only categories whose view JSON lacks markets; an input
        // markets key then overrides every category. Example: view A with markets, view B without,
        // input qii_sorting_market_type 1,2. A keeps its own markets and B gets the two entries 1
        // and 2.
        String defaultMarkets = input.optString("qii_sorting_market_type", null);
        for (RankFragmentConfig attr : viewAttrs) {
            if (!TextUtils.isEmpty(defaultMarkets)
                    && (attr.getJsonParams() == null || !attr.getJsonParams().has("markets"))) {
                attr.setMarkets(defaultMarkets.split(","));
            }
            if (input.has("markets")) {
                attr.setMarkets(toArray(input.getJSONArray("markets")));
            }
            // Input block, fields, sortId and orderType likewise apply to every category,
            // replacing what the views set. The block needs both stockCode and codeType, or
            // getString throws JSONException.
            if (input.has("block")) {
                JSONObject block = input.getJSONObject("block");
                attr.setBlock(new BlockItem(block.getString("stockCode"), block.getString("codeType")));
            }
            if (input.has("fields")) {
                attr.setColumns(toArray(input.getJSONArray("fields")));
            }
            if (input.has("sortId")) {
                attr.setSortType(QWQuoteBase.getSortType(input.getString("sortId")));
            }
            if (input.has("orderType")) {
                attr.setOrderType(parseOrderType(input.getString("orderType")));
            }
            // Integer.MIN_VALUE is the unset marker; a category still without an order falls back
            // to descending.
            if (attr.getOrderType() == Integer.MIN_VALUE) {
                attr.setOrderType(1);
            }
        }
        if (!TextUtils.isEmpty(input.optString("specialMarker"))) {
            // Non-numeric text makes parseInt throw NumberFormatException out of loadViewsAttr.
            mSpecialMarker = Integer.parseInt(input.getString("specialMarker"));
        }
        String related = input.optString("relatedIndex");
        // optString returns an empty text when the key is absent, so only text beginning with { is
        // parsed, as an object with stockCode and codeType.
        if (related.startsWith("{")) {
            JSONObject index = new JSONObject(related);
            mRelatedIndex = new Stock(index.getString("stockCode"), index.getString("codeType"));
        }
        if (!TextUtils.isEmpty(input.optString("title"))) {
            setTitle(input.optString("title"));
        }
    }

    /**
     * 页签：每个类别一个，键为其序号；只有一个类别时不显示
     */
    private List<RankHeader> getNavigateHeaders() {
        List<RankHeader> headers = new ArrayList<RankHeader>();
        // Integer.MIN_VALUE when there is no config; RankHeader receives it unchanged.
        int textColor = mGmuConfig == null ? Integer.MIN_VALUE : mGmuConfig.getStyleColor("tabViewTextColor");
        int selectedColor = mGmuConfig == null ? Integer.MIN_VALUE : mGmuConfig.getStyleColor("tabViewSelectedTextColor");
        // The size check in the loop condition keeps the list empty when there is a single
        // category. Tab keys are indexes as text: three categories give 0, 1 and 2.
        for (int i = 0; viewAttrs.size() > 1 && i < viewAttrs.size(); i++) {
            headers.add(new RankHeader(viewAttrs.get(i).getName(), String.valueOf(i), textColor, selectedColor));
        }
        return headers;
    }

    /**
     * 当前类别的表头（名称/代码 + 各列），排序列标上当前方向；字段置空后重建
     */
    final List<RankHeader> getScrollTalbleRankColumnHeaders() {
        // Built once per cache reset from the current category's columns, so switching categories
        // needs the cache cleared first.
        if (mScrollTalbleRankColumnHeaders == null) {
            int color = mGmuConfig == null ? Integer.MIN_VALUE : mGmuConfig.getStyleColor("headerTextColor");
            List<RankHeader> headers = new ArrayList<RankHeader>();
            headers.add(new RankHeader(4098, "名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1, color));
            headers.add(new RankHeader(4097, "名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1, color));
            for (String column : viewAttrs.get(mCurrentViewIndex).getColumns()) {
                RankHeader header = new RankHeader(QWQuoteBase.sortNametoSortIntvalue(column),
                        QWQuoteBase.sortNametoChineseName(column), "", false, QWQuoteBase.isSupportSort(column),
                        QWQuoteBase.getSortType(column), -1, color);
                // Only a sortable column whose sort type equals the current one is marked, so the
                // arrow follows mCurrentSortType and mCurrentOrderType.
                if (header.sortable && header.sortType == mCurrentSortType) {
                    header.setAscending(mCurrentOrderType);
                }
                headers.add(header);
            }
            mScrollTalbleRankColumnHeaders = headers;
            // Building also pushes the list into the table header, so the first call after a reset
            // redraws it; mScrollTableListView must already be assigned.
            mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, headers);
        }
        return mScrollTalbleRankColumnHeaders;
    }

    /**
     * 按当前类别、排序与条数请求排行；板块类别请求板块成分股
     */
    void loadRankingStocksData() {
        RankFragmentConfig attr = viewAttrs.get(mCurrentViewIndex);
        mCurrentSortFlag = mCurrentSortType.toString() + mCurrentOrderType + mRequestResource.toString();
        IDataCenter dataCenter = DataCenterFactory.getDataCenter(mContext);
        // A block in the category takes precedence over its markets; both calls start at offset 0
        // and send results to mHandler.
        if (attr.getBlock() != null) {
            dataCenter.loadBlockRankingStocksData(attr.getBlock(), 0, mRequestCount, mCurrentSortType,
                    mCurrentOrderType, mHandler, mCurrentSortFlag);
        } else {
            dataCenter.loadRankingStocksData(attr.getMarkets(), 0, mRequestCount, mCurrentSortType,
                    mCurrentOrderType, mSpecialMarker, mHandler, mCurrentSortFlag);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(inflater.getContext(), R.layout.hlqg_activity_qii_quote_complex_ranking, null);
    }

    @Override
    protected void onInitPage() {
        mContext = getActivity();
        try {
            // A JSONException stops parsing where it occurs; categories and settings read before
            // it are kept.
            loadViewsAttr();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts with the first category's sort, matching mCurrentViewIndex 0.
        mCurrentSortType = viewAttrs.get(0).getSortType();
        mCurrentOrderType = viewAttrs.get(0).getOrderType();

        mScrollNavigateView = (QwScrollNavigateView) findViewById(R.id.navigation_view);
        List<RankHeader> tabs = getNavigateHeaders();
        // An empty tab list, that is a single category, hides the tab bar.
        mScrollNavigateView.setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
        mScrollNavigateView.setType("complex_column_header");
        mScrollNavigateView.setColumnHeader(tabs);
        mScrollNavigateView.buildScrollNavigateView();
        mScrollNavigateView.setCommonColumnHeaderListener(new RankColumnHeaderListener(this));
        mScrollNavigateView.setScroll(true);
        int bgColor = mGmuConfig == null ? Integer.MIN_VALUE : mGmuConfig.getStyleColor("tabViewBackgroundColor");
        // Uses the style colour from the config when set, otherwise the resource colour.
        mScrollNavigateView.setBackgroundColor(bgColor != Integer.MIN_VALUE ? bgColor
                : getResources().getColor(R.color.hlqg_common_hsv_bg));

        // Must be assigned before getScrollTalbleRankColumnHeaders, which writes the headers into
        // this widget.
        mScrollTableListView = (QwScrollTableListWidget) findViewById(R.id.combining_table_view);
        QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
        List<RankHeader> headers = getScrollTalbleRankColumnHeaders();
        // Turn-page mode lets the user pull up for more rows as well as pull down to refresh.
        mScrollTableListView.setTurnPage(true);
        mScrollTableListView.setScrollTableTitleSortOnClickListener(new RankSortClickListener(this));
        mScrollTableListView.setScrollTableListItemOnClickListener(new RankItemClickListener(this));
        // Shows the headers over an empty body until the first reply arrives.
        mScrollTableListView.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Rank, headers,
                showMarketFlag, showBusiFlag);
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
        scrollTableRefreshView.setOnRefreshListener(new RankRefreshListener(this));

        relateIndexContainer = findViewById(R.id.relateIndexContainer);
        relatedIndexStockName = (TextView) findViewById(R.id.summary_stockName);
        relatedIndexStockCode = (TextView) findViewById(R.id.summary_stockCode);
        relatedIndexNewPrice = (TextView) findViewById(R.id.summary_newPrice);
        relatedIndexPriceChange = (TextView) findViewById(R.id.summary_priceChange);
        extraParams1 = (TextView) findViewById(R.id.extraParams1);
        extraParams2 = (TextView) findViewById(R.id.extraParams2);
        // The container is only switched on here; without a parsed relatedIndex it keeps the
        // layout's visibility.
        if (mRelatedIndex != null) {
            relateIndexContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reset to General so a visit after a page turn reloads the first rows and lets timer
        // ticks reload again.
        mRequestResource = RankFragmentRequestType.General;
        loadRankingStocksData();
        if (mRelatedIndex != null) {
            // The related index is loaded once per visit; the timer reloads only the ranking.
            DataCenterFactory.getDataCenter(mContext).loadRealtime(mRelatedIndex, mRelatedIndexHandler, null);
        }
        // Undone in onInVisible, so timed reloads run only while the fragment is visible.
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        QWTimer.getInstance().remove(this);
    }

    @Override
    public void onTimer() {
        // While mRequestResource is TurnPage the tick is skipped; otherwise the reload is tagged
        // Refresh.
        if (mRequestResource != RankFragmentRequestType.TurnPage) {
            mRequestResource = RankFragmentRequestType.Refresh;
            loadRankingStocksData();
        }
    }

    @Override
    public void setTimerInterval() {
        // Sets the interval on the shared QWTimer instance from QuoteUtils.getRefreshTime.
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }
}
