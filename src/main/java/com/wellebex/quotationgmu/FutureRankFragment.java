/*
 * Shows a paged, sortable ranking table of futures for the markets and fields it is given,
 * optionally above a summary of one related index. onInitPage reads the parameters, builds the
 * column headers and wires the sort, item-click and pull-refresh listeners. onVisible requests the
 * first page and registers with QWTimer, whose onTimer calls re-request the rows currently shown
 * until onInVisible removes the registration. Results come back through mHandler and
 * relatedIndexHanler. The helper listener and handler classes are built with this fragment and
 * share its request fields (sort type, order, begin, count and request source).
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureRankFragment extends GMUBaseFragment implements QWTimer.ITimerCallback {

    private static final String TAG = FutureRankFragment.class.getSimpleName();

    LinearLayout relateIndexContainer;
    TextView summary_stockName;
    TextView summary_stockCode;
    TextView summary_newPrice;
    TextView summary_totalMoney;
    Realtime relatedIndexRealtime;

    QwScrollTableListWidget mScrollTableListView; // 滚动表格
    QwScrollTableRefreshListWidget scrollTableRefreshView = null;

    //当前列表数据
    List<RealtimeViewModel> mRealtimeViewModels = null;
    private String[] mMarkets = null; //需要获取数据的市场列表
    private String[] mFeilds = null; //需要显示的指标
    String mCurrentSortFlag; //当前将要使用的排序标识

    /**
     * Parsed from the order-type extra, where "0" is used for ascending; it is passed unchanged to
     * each ranking request and to the sorted header.
     */
    int mOrderType; // 排序方向
    QWQuoteBase.SORT sort_type = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
    private String mSortId; //用户此时选中的排序指标ID
    int mBegin = 0; //排序分页开始位置
    int mRequestCount = 0; //排序分页请求条数

    String title = "";
    /**
     * General on each onVisible and TimeRefresh on timer ticks; while it is TurnPage, timer
     * refreshes are skipped.
     */
    RankRequestType mRequestResource = RankRequestType.General;
    boolean showMarketFlag = false;
    boolean showBusiFlag = false; //是否显示特殊板块标签
    List<RankHeader> mScrollTalbleRankColumnHeaders;
    private JSONObject relatedIndexJSONObject;
    Context mContext;


    public static String getGMUName() {
        return "futurerank";
    }

    /**
     * A null array gives null, not an empty array; entries that are missing or not strings become
     * "" through optString.
     */
    private static String[] toArray(JSONArray array) {
        String[] result = array == null ? null : new String[array.length()];
        for (int i = 0; result != null && i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * 初始化参数获取
     */
    private void getParam() {
        Intent intent = getActivity().getIntent();
        // Intent extras take priority: a replacement intent is built from mInputParam only when
        // the order-type extra is absent and JSON params exist.
        if (!intent.hasExtra("qii_sorting_order_type") && mInputParam != null) {
            // Opened with JSON params (e.g. a section's "more"): the same values come from them.
            intent = new Intent();
            intent.putExtra("key_qii_sorting_field", mInputParam.optString("sortId"));
            // "asc" in any letter case maps to "0"; anything else, including a missing value, maps
            // to "1".
            intent.putExtra("qii_sorting_order_type", "asc".equalsIgnoreCase(mInputParam.optString("orderType")) ? "0" : "1");
            intent.putExtra("title", mInputParam.optString("title"));
            intent.putExtra("relatedIndex", mInputParam.optString("relatedIndex"));
            // Defaults to true when there is no config or the key is missing.
            intent.putExtra("showSpecialTags", mGmuConfig.getConfig() == null || mGmuConfig.getConfig().optBoolean("showSpecialTags", true));
            intent.putExtra("qii_sorting_market_type", toArray(mInputParam.optJSONArray("markets")));
            intent.putExtra("key_qii_fields", toArray(mInputParam.optJSONArray("fields")));
        }
        mSortId = intent.getStringExtra("key_qii_sorting_field");
        String strSortType = intent.getStringExtra("qii_sorting_order_type");
        mMarkets = intent.getStringArrayExtra("qii_sorting_market_type");
        mFeilds = intent.getStringArrayExtra("key_qii_fields");
        title = intent.getStringExtra("title");
        showBusiFlag = intent.getBooleanExtra("showSpecialTags", false);
        // Coming from a fund page always hides the special tags, whatever the intent requested,
        // and records the flag in AppConfig.
        if(intent.hasExtra("isFromFund")){
            showBusiFlag = false;
            AppConfig.setConfig("isFromFund", "true");
        }
        String tempString = intent.getStringExtra("relatedIndex");
        // A missing or empty value clears the object, so onInitPage skips the related-index block;
        // malformed JSON leaves the field at its previous value.
        if(tempString != null && !TextUtils.isEmpty(tempString)) {
            try {
                relatedIndexJSONObject = new JSONObject(tempString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            relatedIndexJSONObject = null;
        }
        // The sort direction and sort type both come from the values read above, so later requests
        // and headers follow the incoming parameters.
        mOrderType = Integer.parseInt(strSortType);
        sort_type = QWQuoteBase.getSortType(mSortId);
    }

    /**
     * 获取滚动表头的所有表头项对象RankHeader
     */
    final List<RankHeader> getScrollTalbleRankColumnHeaders() {
        // Integer.MIN_VALUE stays as the header color when there is no GMU config.
        int color = Integer.MIN_VALUE;
        if (mGmuConfig != null) {
            color = mGmuConfig.getStyleColor("headerTextColor");
        }
        mScrollTalbleRankColumnHeaders = new ArrayList<RankHeader>();
        // Two fixed name/code columns always come before the configurable field columns.
        mScrollTalbleRankColumnHeaders.add(new RankHeader(4098, "名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1, color));
        mScrollTalbleRankColumnHeaders.add(new RankHeader(4097, "名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1, color));
        if (mFeilds != null) {
            for (int i = 0; i < mFeilds.length; i++) {
                String item = mFeilds[i];
                // Fields that cannot be sorted are drawn in gray, and sortable ones use the
                // configured header color.
                RankHeader header = new RankHeader(QWQuoteBase.sortNametoSortIntvalue(item), QWQuoteBase.sortNametoChineseName(item), "", false, QWQuoteBase.isSupportSort(item), QWQuoteBase.getSortType(item), -1, QWQuoteBase.isSupportSort(item) ? color : Color.GRAY);
                mScrollTalbleRankColumnHeaders.add(header);
            }
        } else {
            Log.e("FutureRankFragment", "mFeilds is null");
        }
        // Only the first header whose key matches the current sort field gets the order direction;
        // if none matches, no header shows one.
        int key = QWQuoteBase.sortNametoSortIntvalue(mSortId);
        for (int i = 0; i < mScrollTalbleRankColumnHeaders.size(); i++) {
            RankHeader rankHeader = mScrollTalbleRankColumnHeaders.get(i);
            if (key == rankHeader.key) {
                rankHeader.setAscending(mOrderType);
                break;
            }
        }
        return mScrollTalbleRankColumnHeaders;
    }

    /**
     * If stockCode or codeType is missing, getString throws, the exception is caught, and no
     * realtime request is made.
     */
    private void loadRelatedIndexData(){
        try {
            String stockCode = relatedIndexJSONObject.getString("stockCode");
            String codeType = relatedIndexJSONObject.getString("codeType");
            Stock stock = new Stock(stockCode, codeType);
            IDataCenter dataCenterManager = DataCenterFactory.getDataCenter(mContext);
            dataCenterManager.loadRealtime(stock, relatedIndexHanler, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 关联指数行情回调
    private Handler relatedIndexHanler = new Handler(new FutureRankRealtimeHandler(this));

    /**
     * 刷新当前列表中的股票数据
     */
    private void refreshScrollTable() {
        // An empty or missing list sends no request, so timer ticks do nothing until the first
        // page has arrived.
        if (mRealtimeViewModels == null || mRealtimeViewModels.size() == 0) {
            return;
        }
        // Stocks are collected in display order, so the refresh asks for exactly the rows shown
        // rather than for a market page.
        Stock[] stocks = new Stock[mRealtimeViewModels.size()];
        int index = 0;
        for (RealtimeViewModel realtimeViewModel : mRealtimeViewModels) {
            stocks[index++] = realtimeViewModel.getStock();
        }

        // The flag joins the sort type, order, request source and page start, so requests that
        // differ in any of these carry different flags.
        mCurrentSortFlag = sort_type.toString() + mOrderType + mRequestResource.toString() + mBegin;//当前排序唯一标识
        IDataCenter dataCenterManager = DataCenterFactory.getDataCenter(mContext);
        dataCenterManager.loadRankingStocksData(stocks, sort_type, mOrderType, mHandler, mCurrentSortFlag);//持续刷新模式
    }

    /**
     * 设置下拉监听
     */
    private void setScrollTableRefreshListener() {
        // When the widget has no refresh view, pull-to-refresh is never wired.
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
        if (scrollTableRefreshView != null) {
            // 获取更多数据回调
            scrollTableRefreshView.setOnRefreshListener(new FutureRankRefreshListener(this));
        }
    }


    /**
     * 请求排行榜数据 在onVisible处调用
     */
    protected void loadRankingStocksData() {
        IDataCenter dataCenterManager = DataCenterFactory.getDataCenter(mContext);
        // Built in the same format as in refreshScrollTable, so a full page request and a timer
        // refresh with equal parameters carry equal flags.
        mCurrentSortFlag = sort_type.toString() + mOrderType + mRequestResource.toString() + mBegin;//当前排序唯一标识
        // 请求数据
        dataCenterManager.loadRankingStocksData(mMarkets, mBegin, mRequestCount,sort_type, mOrderType, mHandler, mCurrentSortFlag);
    }


    /**
     * 滚动表头的点击排序事件监听
     */
    private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new FutureRankSortListener(this);


    private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new FutureRankItemClickListener(this);

    // 排行数据回调
    Handler mHandler = new Handler(new FutureRankDataHandler(this));


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(inflater.getContext(), R.layout.hlqg_activity_qii_rank_future, null);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Resetting to General means a page request left over from earlier no longer blocks timer
        // refreshes once the page is shown again.
        mRequestResource = RankRequestType.General;
        loadRankingStocksData();
        // Registered after the first request, so timer refreshes begin once the page is visible
        // and end in onInVisible.
        QWTimer.getInstance().register(this);
        if (!TextUtils.isEmpty(title)) {
            getActivity().runOnUiThread(new FutureRankDelayedTitleRunnable(this));
        }
    }

    @Override
    public void onInVisible() {
        // The timer is removed before the base class handles invisibility, so no refresh starts
        // after the page is hidden.
        QWTimer.getInstance().remove(this);
        super.onInVisible();
    }

    @Override
    protected void onInitPage() {
        setTitle("股指期货");
        // Must run before the headers are built, because those read mFeilds, mSortId and
        // mOrderType; mContext is set afterwards but is not used by getParam.
        getParam();
        mContext = getActivity();

        // 一屏展现 50只股票
        mRequestCount = 50;
        mScrollTableListView = (QwScrollTableListWidget) findViewById(R.id.combining_table_view);
        if (mGmuConfig != null) {
            QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
        }
        List<RankHeader> scrollTalbleRankColumnHeaders = getScrollTalbleRankColumnHeaders();
        mScrollTableListView.setTurnPage(true);
        mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, scrollTalbleRankColumnHeaders);
        mScrollTableListView.setScrollTableTitleSortOnClickListener(scrollTableTitleSortOnClickListener);
        mScrollTableListView.setScrollTableListItemOnClickListener(mListViewOnItemClickListener);
        mScrollTableListView.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Rank, scrollTalbleRankColumnHeaders, false, false);

        // The summary views are looked up and the index data is requested only when getParam
        // produced a related-index object.
        if(relatedIndexJSONObject != null) {
            relateIndexContainer = (LinearLayout) findViewById(R.id.relateIndexContainer);
            relateIndexContainer.setVisibility(View.VISIBLE);
            summary_stockName = (TextView) findViewById(R.id.summary_stockName);
            summary_stockCode = (TextView) findViewById(R.id.summary_stockCode);
            summary_newPrice = (TextView) findViewById(R.id.summary_newPrice);
            summary_totalMoney = (TextView) findViewById(R.id.summary_totalMoney);
            if (mGmuConfig != null) {
                summary_stockName.setTextColor(mGmuConfig.getStyleColor("stockNameColor"));
                summary_stockCode.setTextColor(mGmuConfig.getStyleColor("stockCodeColor"));
            }
            loadRelatedIndexData();
        }
        setScrollTableRefreshListener();

        // The parameter title replaces the default title set at the top of this method.
        if (!TextUtils.isEmpty(title)) {
            getActivity().runOnUiThread(new FutureRankTitleRunnable(this));
        }

    }

    @Override
    public void onTimer() {
        // Page-turn requests are not interrupted by timer refreshes; any other state is marked
        // TimeRefresh before the current rows are re-requested.
        if (mRequestResource != RankRequestType.TurnPage) {
            mRequestResource = RankRequestType.TimeRefresh;
            refreshScrollTable();
        }
    }

    @Override
    public void setTimerInterval() {
        // The timer interval comes from QuoteUtils.getRefreshTime rather than from this fragment.
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }
}
