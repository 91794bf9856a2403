/*
 * Shows a stock's realtime quote panel above a scroll table of the blocks related to that stock.
 * onInitPage reads the stock and GmuConfig from the intent's "extraParams" bundle. It picks the
 * quote fields from the config's "reportForm" entry that matches the stock's market, or falls back
 * to a default set, and inserts the realtime widget into the frame container. Requests go to
 * mDataCenter with mHandler as the reply target. stockSnapshotDataParser and
 * stocksSnapshotDataParser turn the data-center messages into view models for the quote widget and
 * the block table. Each onResume starts a load task, posts table setup 20 ms later and registers
 * with the shared QWTimer; onPause unregisters it.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;
import com.wellebex.stockdetailgmu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个股相关板块界面。
 */
public class QiiQuoteStockRelatedBlockActivity extends QiiStockBaseActivity implements QWTimer.ITimerCallback, XScrollView.IXScrollViewListener {

    /**
     * 实时行情数据。
     */
    protected Realtime mStockRealtime;

    /**
     * 实时行情上部显示字段。
     */
    private String[] upInfomation = null;

    /**
     * 实时行情下部显示字段。
     */
    private String[] downInfomation = null;

    /**
     * 是否调试
     */
    private boolean DEBUG = true;

    /**
     * 刷新个股实时。
     */
    private Runnable mRefreshRunnable = new RelatedBlockRefreshRunnable(this);

    /**
     * 个股实时行情控件。
     */
    private QWStockRealtimeWidget mRealtimeWidget;

    /**
     * 个股相关板块列表。
     */
    QwScrollTableListWidget mStockRelatedBlockScollTable;

    /**
     * 板块。
     */
    ArrayList<BlockItem> mBlockItems;

    /**
     * DataCenter。
     */
    IDataCenter mDataCenter;

    /**
     * 排序类型。
     */
    private int mOrderType;

    /**
     * 排序Id。
     */
    private int mSortIndex;

    /**
     * 个股关联板块对象集合。
     */
    private List<RealtimeViewModel> mStockRelatedBlockViewModes = new ArrayList<RealtimeViewModel>();

    /**
     * Rebuilt from every stock snapshot and handed to mRealtimeWidget.
     */
    private ViewModel mRealtimeViewModel;

    /**
     * 个股关联板块点击对象。
     */
    QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new RelatedBlockItemClickListener(this);

    private String mRightItemAction = "";

    private String mLeftItemAction = "";

    /**
     * 数据刷新与显示。
     */
    Handler mHandler = new Handler(new StockRelatedBlockHandler(this));

    /**
     * 延迟加载。
     */
    Runnable mDelayLoadRelatedBlockWidget = new RelatedBlockTableSetupRunnable(this);

    /**
     * 刷新支持
     */
    private XScrollView mXScrollView;

    /**
     * Root of the inflated layout; initScrollView returns it, and it holds mXScrollView.
     */
    private LinearLayout mContainerView;

    /**
     * onInitPage looks this up inside mXScrollView, so initScrollView must already have run. The
     * realtime widget is inserted at index 0, and onResume posts the delayed table setup through
     * this view.
     */
    LinearLayout mFrameContainer;

    /**
     * Replaced with a new RealtimeLoadTask on every onResume, because an Android AsyncTask
     * instance can be executed only once.
     */
    private AsyncTask mLoadDataTask = new InitialLoadDataTask(this);

    /**
     * The config's "reportForm" array. Each entry carries a "markets" list and a "fields" list.
     * When it is null, the default quote fields are used.
     */
    private JSONArray mGumReportFormArray;///<GMU选择报表

    /**
     * Formats the current time as month-day hour:minute:second with the Chinese locale. The result
     * is used as the scroll view's last-refresh label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Ends any pull-refresh or load-more state and stamps the refresh time. It runs at the start
     * of every stock snapshot parse, so a refresh ends when its data arrives.
     */
    private void onLoad() {
        mXScrollView.stopRefresh();
        mXScrollView.stopLoadMore();
        mXScrollView.setRefreshTime(getTime());
    }

    /**
     * A pull refresh reloads both the stock quote and the related block data.
     */
    @Override
    public void onRefresh() {
        loadRealtimeAndRelatedBlockData();
    }

    @Override
    public void onLoadMore() {
    }

    private long lastRefreshTime;

    /**
     * 刷新个股实时数据以及关联板块行情数据。
     */
    final void loadRealtimeAndRelatedBlockData() {
        // The stock's own snapshot is requested on every call and tagged "stock_snapshot".
        mDataCenter.loadRealtime(mStock, mHandler, "stock_snapshot");

        // While mBlockItems is null or empty, the related block list itself is requested. Once it
        // holds blocks, a single list request fetches quotes for all of them.
        if (mBlockItems == null || mBlockItems.size() == 0) {
            mDataCenter.loadStockRelatedBlocks(mStock, mHandler, null);
        } else {
            try {
                // loadListRealtime takes an array, so the list is copied first. Any exception is
                // only printed, and the stock snapshot request above has already been sent.
                BlockItem[] blockItems = new BlockItem[mBlockItems.size()];
                mBlockItems.toArray(blockItems);
                mDataCenter.loadListRealtime(blockItems, mHandler, "stocks_snapshot");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * 设置小标题的业务标识。
     */
    private void setBizFlags() {
        // The stock from the latest snapshot takes precedence over mStock, so the flags follow the
        // server's data once a snapshot exists. Before that, mStock is used.
        Realtime realtime = mStockRealtime;
        Stock stock = mStock;
        if (realtime != null) {
            stock = realtime.getStock();
        }
        ArrayList<String> bizTypeList = QWQuoteBase.getBizFlags(stock);
        setBizFlags(bizTypeList);
    }

    /**
     * 设置默认的实时行情显示字段。
     */
    private void showDefaultRealtime() {
        // Titles are picked by position. For example, the upper row uses indices 0, 4, 5, 10, 2
        // and 23: open, high, low, turnover rate, volume and volume ratio.
        String[] defaultRealtimeTitle = new String[]{"开盘", "昨收", "成交量", "总市值", "最高", "最低", "市盈率", "每股收益", "52周最高", "52周最低",
                "换手率", "流通市值", "成交额", "振幅", "涨家数", "平家数", "跌家数", "内盘", "外盘", "现手","日增","昨结","持仓","量比","涨停","跌停","均价","加权均价","委比","委差","流通股","总股本","市净率"};
        // The arrays are filled only while mRealtimeWidget is still null. Once the widget is
        // built, this call changes nothing.
        if(null == mRealtimeWidget) {
            upInfomation = new String[]{defaultRealtimeTitle[0], defaultRealtimeTitle[4], defaultRealtimeTitle[5], defaultRealtimeTitle[10], defaultRealtimeTitle[2], defaultRealtimeTitle[23]};
            // The lower row has 18 titles taken by index. It starts with turnover rate (10),
            // average price (26), volume (2) and amount (12), and ends with price-to-book (32).
            downInfomation = new String[]{defaultRealtimeTitle[10], defaultRealtimeTitle[26], defaultRealtimeTitle[2], defaultRealtimeTitle[12], defaultRealtimeTitle[3], defaultRealtimeTitle[11], defaultRealtimeTitle[23], defaultRealtimeTitle[13], defaultRealtimeTitle[17], defaultRealtimeTitle[18], defaultRealtimeTitle[24], defaultRealtimeTitle[25], defaultRealtimeTitle[28], defaultRealtimeTitle[29], defaultRealtimeTitle[30], defaultRealtimeTitle[31], defaultRealtimeTitle[6], defaultRealtimeTitle[32]};
        }
    }

    /**
     * Scans the reportForm entries in order, and the first entry whose markets match the stock is
     * used. Its first four fields fill the upper row and the remaining fields fill the lower row,
     * each mapped through getFieldValue. Any exception is printed and stops the scan. Defaults are
     * applied only if findLocal is still false at that point.
     */
    private void showGmuRealtime(){
        int arrayLen = mGumReportFormArray.length();
        boolean findLocal = false;
        try {
            for(int i=0; i<arrayLen; i++){
                JSONObject jObj = (JSONObject)mGumReportFormArray.get(i);
                JSONArray marketArray = jObj.getJSONArray("markets");
                findLocal = checkQuoteMarketExist(marketArray);
                if(findLocal){
                    JSONArray fieldsArray = jObj.getJSONArray("fields");
                    if(null != fieldsArray){
                        int fieldsLen = fieldsArray.length();
                        // Example: an entry with 10 fields gives 4 upper titles, fields 0 to 3,
                        // and 6 lower titles, fields 4 to 9.
                        upInfomation = new String[4];
                        downInfomation = new String[fieldsLen-4];
                        for(int j=0; j<4; j++){
                            upInfomation[j] = QWStockRealtimeWidget.getFieldValue((String) fieldsArray.get(j));
                        }
                        for(int k=0; k<(fieldsLen-4); k++){
                            downInfomation[k] = QWStockRealtimeWidget.getFieldValue((String) fieldsArray.get(k+4));
                        }
                    }
                    break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(! findLocal){
            showDefaultRealtime();
        }
    }

    /**
     * Each market entry is upper-cased and matched as a prefix of the stock's code type; the code
     * type itself is not upper-cased. For example, an entry "ab" matches the code type "AB12".
     * Empty entries are skipped, and a null array gives false.
     */
    private boolean checkQuoteMarketExist(JSONArray markets) throws JSONException{
        boolean isExisted = false;
        if ( null != markets) {
            int marketLen = markets.length();
            String stockMarket = mStock.getCodeType();
            for(int i=0; i<marketLen; i++){
                String marketItem = ((String) markets.get(i)).toUpperCase();
                if(! TextUtils.isEmpty(marketItem) && stockMarket.startsWith(marketItem)){
                    isExisted = true;
                    break;
                }
            }
        }
        return isExisted;
    }

    /**
     * Reads the Stock stored under "stock_key" in the intent extras. It returns null when the
     * intent has no extras.
     */
    private Stock getIntentStock() {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : (Stock) extras.get("stock_key");
    }

    /**
     * 初始化个股实时信息。
     */
    private void initRealtimeWidget() {
        if(mGumReportFormArray == null)
        {
            showDefaultRealtime();
        }
        else
        {
            showGmuRealtime();
        }

        // Inserting at index 0 places the quote panel above any other children of the frame
        // container.
        QWStockRealtimeWidget stockRealtimeWidget = new QWStockRealtimeWidget(this, upInfomation, downInfomation, downInfomation, 2, false, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stockRealtimeWidget.setLayoutParams(params);
        mFrameContainer.addView(stockRealtimeWidget, 0);
        mRealtimeWidget = stockRealtimeWidget;


        // Field colors are set only when a config is present. initTextValueAndColor is called
        // last, after any colors have been applied.
        if (mGmuConfig != null) {
            int stockFieldNameColor = mGmuConfig.getStyleColor("stockFieldNameColor");
            int stockFieldValueColor = mGmuConfig.getStyleColor("stockFieldValueColor");

            mRealtimeWidget.setStockFieldNameColor(stockFieldNameColor);
            mRealtimeWidget.setStockFieldValueColor(stockFieldValueColor);
        }

        mRealtimeWidget.initTextValueAndColor();
    }

    @Override
    public Boolean computeScrollVerticalDistance() {
        return true;
    }

    /**
     * 股票数据处理。
     *
     * @param msg 消息。
     */
    final void stockSnapshotDataParser(QiiDataCenterMessage msg) {
        onLoad();
        Realtime realtime = msg.getMessageData(null);

        mStockRealtime = realtime;
        changeSecondTitle(mStockRealtime);

        setBizFlags();

        String name = mStockRealtime.getName();
        if (!TextUtils.isEmpty(name)) {
            mStock.setStockName(name);
            setPrimaryTitle();
        }

        mStock.setPreClosePrice(realtime.getPreClosePrice());

        mRealtimeViewModel = new RealtimeViewModel();
        mRealtimeViewModel.setRealtime(realtime);
        mRealtimeWidget.setRealtimeViewModel(mRealtimeViewModel);
    }

    /**
     * 股票关联的板块列表数据处理。
     *
     * @param msg 消息。
     */
    final void stocksSnapshotDataParser(QiiDataCenterMessage msg) {
        mStockRelatedBlockViewModes = new ArrayList<RealtimeViewModel>();
        ArrayList<Realtime> blockContainer = msg.getMessageData(null);
        int size = blockContainer.size();

        for (int i = 0; i < size; i++) {
            Realtime block = blockContainer.get(i);
            RealtimeViewModel viewModel = new RealtimeViewModel();
            viewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(block.getStock()));
            viewModel.setRealtime(block);
            //设置板块涨跌家数
            try {
                mBlockItems.get(i).setRiseCount(viewModel.getRiseCount());
                mBlockItems.get(i).setFallCount(viewModel.getFallCount());
                mBlockItems.get(i).setFlatCount(viewModel.getFlatCount());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mStockRelatedBlockViewModes.add(viewModel);
        }
        mStockRelatedBlockScollTable
                .setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Block, mStockRelatedBlockViewModes,
                        getScrollTalbleRankColumnHeaders(), false, false, true);
    }

    /**
     * Returns four fixed columns: block name, its change percent, the leading stock and that
     * stock's change percent. The header color stays Integer.MIN_VALUE when there is no config.
     * The first column whose key equals getSortKeys()[mSortIndex] gets mOrderType as its order. If
     * no column matches, none is marked.
     */
    final List<RankHeader> getScrollTalbleRankColumnHeaders() {
        int headerTextColor = Integer.MIN_VALUE;
        if (mGmuConfig != null) {
            headerTextColor = mGmuConfig.getStyleColor("headerTextColor");
        }
        List<RankHeader> list = new ArrayList<RankHeader>();
        list.add(new RankHeader(4133, "关联板块", "", false, false, QWQuoteBase.SORT.NO, -1, headerTextColor));
        list.add(new RankHeader(4134, "涨跌幅", "", false, false, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, -1, headerTextColor));
        list.add(new RankHeader(4135, "领涨股", "", false, false, QWQuoteBase.SORT.NO, -1, headerTextColor));
        list.add(new RankHeader(4137, "涨跌幅", "", false, false, QWQuoteBase.SORT.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT, -1, headerTextColor));

        int sortKey = QWQuoteBase.getSortKeys()[mSortIndex];
        for (int i = 0; i < list.size(); i++) {
            RankHeader rankHeader = list.get(i);
            if (sortKey == rankHeader.key) {
                rankHeader.setAscending(mOrderType);
                break;
            }
        }
        return list;
    }

    @Override
    public void setTimerInterval() {
        // The timer period comes from QuoteUtils.getRefreshTime.
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    @Override
    public void onTimer() {
        // 交易状态为5时不再刷新
        if (null != mStockRealtime && mStockRealtime.getTradeStatus() == 5) {
            return;
        } else {
            runOnUiThread(mRefreshRunnable);
        }
    }

    /**
     * 设置布局。
     *
     * @param container 布局最外容器。
     */
    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        View view = initScrollView(context);
        mLayout.getContent().addView(view);
    }

    /**
     * 布局。
     *
     * @return view。
     */
    View initScrollView(Context context) {

        mContainerView = (LinearLayout) View.inflate(context, R.layout.hlsdg_activity_quote_stock_related_block_scrollview, null);

        mXScrollView = (XScrollView) mContainerView.findViewById(R.id.scroll_view);
        mXScrollView.setPullRefreshEnable(false);
        mXScrollView.setPullLoadEnable(false);
        mXScrollView.setAutoLoadEnable(false);
        mXScrollView.setIXScrollViewListener(this);

        mXScrollView.setRefreshTime(getTime());

        mXScrollView.setViewByRes(R.layout.hlsdg_activity_quote_stock_related_stock);

        if (mGmuConfig != null) {
            int backgroundColor = mGmuConfig.getStyleColor("backgroundColor");
            mContainerView.setBackgroundColor(backgroundColor);
        }

        return mContainerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoadDataTask = new RealtimeLoadTask(this);
        mLoadDataTask.execute();
        mFrameContainer.postDelayed(mDelayLoadRelatedBlockWidget, 20);
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        QWTimer.getInstance().remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInitPage() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extraParams");
        if(bundle != null){
            Stock stock = (Stock) bundle.getSerializable("stock");
            if (stock != null) {
                mStock = stock;
            }
            mGmuConfig = (GmuConfig) bundle.getParcelable("bundle_key_gmu_config");
        }
        if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
            mGumReportFormArray = mGmuConfig.getConfig().optJSONArray("reportForm");
        }

        mContext = this;

        setPrimaryTitle();

        mFrameContainer = (LinearLayout) (mXScrollView.findViewById(R.id.frame_container));
        mDataCenter = DataCenterFactory.getDataCenter(this);

        initRealtimeWidget();
    }


}
