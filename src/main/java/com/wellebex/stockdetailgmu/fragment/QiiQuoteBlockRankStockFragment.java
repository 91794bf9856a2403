/*
 * Shows one block's price header and a table of its stocks ranked by a chosen column. onInitPage
 * reads the input parameters and builds the views; onResume loads the block quote and the first
 * ranking page and registers for timer ticks, which onPause removes. Replies arrive on mHandler,
 * whose callback calls processBlockRealtime or processBlockRankingData, and the rendered page is
 * cached for row taps and timer refreshes. The package's listener classes change mBegin,
 * sort_type, mOrderType and mRequestResource directly, then reload.
 */
package com.wellebex.stockdetailgmu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.IGMUPage;
import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListContentWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListHeadWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableListWidget;
import com.wellebex.quotationbase.widget.scrolltable.QwScrollTableRefreshListWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.stockdetailgmu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QiiQuoteBlockRankStockFragment extends  GMUBaseFragment  implements IGMUPage,QWTimer.ITimerCallback {
    QwScrollTableRefreshListWidget scrollTableRefreshView = null;
    /**
     * Last ranking page rendered; null until the first reply, replaced whole on each reply, and
     * read by row taps and refreshScrollTable.
     */
    List<RealtimeViewModel> mBlockRealtimeViewModels = null;
    /**
     * Order type sent with every ranking request and applied to the matching header; set by
     * RankSortClickListener.
     */
    int mOrderType = 1;
    QWQuoteBase.SORT sort_type = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT; // 排序类型
    /**
     * Start row of the ranking request; paged by PullRefreshListener and reset to 0 on each sort.
     */
    int mBegin = 0;
    // 每次请求的股票个数
    private int mRequestCount = 30;
    /**
     * When false, pulling for the next page only ends the refresh animation.
     */
    boolean canTurnPage = true;
    /**
     * The rise, fall and flat counts keep "--" unless the input parameters carry them; onInitPage
     * shows them once and block quote replies do not change them.
     */
    private String mRise = "--";
    private String mFall = "--";
    private String mFlat = "--";
    //ui
    private LinearLayout mBlockRankStockMainBg; //板块排行页面的主背景
    private TextView mBlockNameTV;// 板块名称
    private TextView mRiseCountTV; // 板块上涨家数
    private TextView mFlatCountTV; // 板块平盘家数
    private TextView mFallCountTV; // 板块下跌家数
    private TextView mPercentTV; // 板块涨跌幅度
    private TextView mNewPriceTV; // 板块当前价格


    QwScrollTableListWidget mScrollTableListView;
    private BlockItem mBlockItem;
    Context mContext;

    private IDataCenter mDataCenter;

    /**
     * Tag built in refreshScrollTable and sent with the timer-driven ranking request.
     */
    private String mCurrentSortFlag;
    private int mSortIndex;
    /**
     * Source of the latest request; processBlockRankingData and onTimer branch on it.
     */
    RequestResource mRequestResource = RequestResource.General;

    private JSONObject mGmuStyleConfig = null;
    private JSONObject mGmuPConfig = null;
    private boolean showMarketFlag = false;
    private boolean showBusiFlag = false;

    public static String getGMUName(){return "block_rank";}

    private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener = new RankSortClickListener(this);

    /**
     * 列表每行的点击事件
     */
    private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener = new BlockStockItemClickListener(this);

    /**
     * Built with only a callback, this Handler uses the Looper of the thread that constructs the
     * fragment, so data-center replies are handled there.
     */
    Handler mHandler = new Handler(new DataMessageCallback(this));


    private void getParam(JSONObject jsonObject) {

        if(jsonObject!=null){


            // mBlockItem is created only for a non-null input; every key is optional and a missing
            // one leaves its field at the default.
            mBlockItem = new BlockItem();
            try{
                if (jsonObject.has("stockCode")) {
                    mBlockItem.setStockCode(jsonObject.getString("stockCode"));
                }
                if (jsonObject.has("stockName")) {
                    mBlockItem.setStockName(jsonObject.getString("stockName"));
                }
                if (jsonObject.has("stocktype")) {
                    mBlockItem.setCodeType(jsonObject.getString("stocktype"));
                }
                if (jsonObject.has("fallCount")) {
                    mBlockItem.setFallCount(jsonObject.getString("fallCount"));
                    mFall = mBlockItem.getFallCount();
                }
                if (jsonObject.has("flatCount")) {
                    mBlockItem.setFlatCount(jsonObject.getString("flatCount"));
                    mFlat = mBlockItem.getFlatCount();
                }
                if (jsonObject.has("riseCount")) {
                    mBlockItem.setRiseCount(jsonObject.getString("riseCount"));
                    mRise = mBlockItem.getRiseCount();
                }
            } catch (Exception e){
                // A failure on one key skips the keys after it; the ones already read stay set.
                e.printStackTrace();
            }
        }

        // The style config later feeds setBlockRankStockGmuStyleConfigInfo, and showSpecialTags
        // sets showBusiFlag, which every table render passes on.
        if (mGmuConfig != null) {
            mGmuStyleConfig = mGmuConfig.getStyle();
            mGmuPConfig = mGmuConfig.getConfig();
            if (mGmuPConfig != null){
                if (mGmuPConfig.has("showSpecialTags")) {
                    try {
                        showBusiFlag = mGmuPConfig.getBoolean("showSpecialTags");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 滚动表单的标头
     */
    private List<RankHeader> getScrollTalbleRankColumnHeaders() {
        // Integer.MIN_VALUE is passed as the header color when there is no GMU config.
        int headerColor = Integer.MIN_VALUE;
        if (mGmuConfig != null) {
            headerColor = mGmuConfig.getStyleColor("headerTextColor");
        }

        List<RankHeader> rankHeaders = new ArrayList<RankHeader>();
        // A new list is built on every call, so only the header matched below carries a sort
        // order.
        rankHeaders.add(new RankHeader(4098, "名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1,headerColor)); // 名称/代码
        rankHeaders.add(new RankHeader(4097, "名称/代码", "", true, false, QWQuoteBase.SORT.NO, -1,headerColor)); // 名称/代码
        rankHeaders.add(new RankHeader(4099, "现价", "", false, false, QWQuoteBase.SORT.NO, -1,headerColor)); // 现价
        rankHeaders.add(new RankHeader(4116, "涨跌幅", "", false, true, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, -1,headerColor)); // 涨跌幅
        rankHeaders.add(new RankHeader(4117, "涨跌", "", false, false, QWQuoteBase.SORT.NO, -1,headerColor)); // 涨跌
        rankHeaders.add(new RankHeader(4119, "成交量", "", false, false, QWQuoteBase.SORT.NO, -1,headerColor)); // 成交量
        rankHeaders.add(new RankHeader(4115, "换手率", "", false, false, QWQuoteBase.SORT.NO, -1,headerColor)); // 换手率

        // mSortIndex keeps its default of 0 in this class, so the key is the first entry of
        // getSortKeys(). The first header with that key receives the current order, and the loop
        // stops there.
        int sortKey = QWQuoteBase.getSortKeys()[mSortIndex];
        for (int index = 0; index < rankHeaders.size(); index++) {
            RankHeader header = rankHeaders.get(index);
            if (sortKey == header.key) {
                header.setAscending(mOrderType);
                break;
            }
        }

        return rankHeaders;
    }

    /**
     * 加载板块的实时行情
     */
    private void loadRealtime() {
        // Uses mDataCenter, which onInitPage sets, so it must not run before onInitPage; the reply
        // reaches processBlockRealtime through mHandler.
        mDataCenter.loadRealtime(mBlockItem, mHandler, null);
    }

    /**
     * 加载板块排行的股票们
     */
    protected void loadRankingStocksData() {
        // Requests mRequestCount rows from mBegin, sorted by sort_type and mOrderType. The reply
        // goes through mHandler to processBlockRankingData, which reads mRequestResource to decide
        // how to redraw.
        DataCenterFactory.getDataCenter(getActivity()).loadBlockRankingStocksData(mBlockItem, mBegin, mRequestCount, sort_type, mOrderType, mHandler, null);
        Log.v("Time:", "-------" +System.currentTimeMillis());
    }

    /**
     * 处理板块排行的股票们的数据
     */
    final void processBlockRankingData(QiiDataCenterMessage message) {
        @SuppressWarnings("unchecked")
        ArrayList<Realtime> realtimes = (ArrayList<Realtime>) message.getMessageData(null);
        List<RealtimeViewModel> viewModels = new ArrayList<RealtimeViewModel>();
        int size = realtimes.size();
        for (int i = 0; i < size; i++) {
            Realtime realtime = realtimes.get(i);
            RealtimeViewModel viewModel = new RealtimeViewModel();
            viewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));

            viewModel.setRealtime(realtime);
            viewModels.add(viewModel);
        }

        // 加载到表单中
        if (mRequestResource != RequestResource.TimeRefresh) {// 时间刷新 不从第一行开始加载
            mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, viewModels, getScrollTalbleRankColumnHeaders(), true, showMarketFlag, showBusiFlag);
        } else {
            mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Rank, viewModels, getScrollTalbleRankColumnHeaders(), false, showMarketFlag, showBusiFlag);
        }

        // The refresh animation ends after every reply, including page turns started by
        // PullRefreshListener.
        scrollTableRefreshView.onRefreshComplete();
        // 缓存数据
        mBlockRealtimeViewModels = viewModels;
    }

    /**
     * 处理板块的实时数据
     */
    final void processBlockRealtime(QiiDataCenterMessage message) {

        Realtime realtime = (Realtime) message.getMessageData(null);

        RealtimeViewModel model = new RealtimeViewModel();
        model.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));

        model.setRealtime(realtime);

        float newPriceValue = realtime.getNewPrice();
        float preClose = realtime.getPreClosePrice();
        // One color, from comparing the new price with the previous close, is used for both the
        // price and the percent.
        int fontColor = ColorUtils.getColor(newPriceValue, preClose);
        // 设置新的现价和涨跌幅
        // 设置现价的值和颜色
        mNewPriceTV.setText(QWFormatUtils.formatPrice(model.getStock(), newPriceValue));
        mNewPriceTV.setTextColor(fontColor);
        // 设置涨跌幅度的值和颜色
        mPercentTV.setText(model.getPriceChangePercent());
        mPercentTV.setTextColor(fontColor);

        // The same reply's timestamp and trade status feed the header's second title.
        this.changeSecondTitle(realtime);
    }

    /**
     * 刷新表单部分
     */
    private void refreshScrollTable() {
        // With no cached page there are no stocks to ask for, so the timer tick does nothing.
        if (mBlockRealtimeViewModels == null) {
            return;
        }
        if (mBlockRealtimeViewModels.size() == 0) {
            return;
        }

        // The stocks are collected in cached order, so a timer tick asks again for the rows
        // already on screen rather than for a new page.
        Stock[] stocks = new Stock[mBlockRealtimeViewModels.size()];
        int i = 0;
        for (RealtimeViewModel realtimeViewModel : mBlockRealtimeViewModels) {
            stocks[i] = realtimeViewModel.getStock();
            i++;
        }
        // The tag joins sort type, order, request source and start row into one string; e.g. with
        // mOrderType 1, TimeRefresh and mBegin 20, it ends in "1TimeRefresh20".
        mCurrentSortFlag = sort_type.toString() + mOrderType + mRequestResource.toString() + mBegin;
        DataCenterFactory.getDataCenter(getActivity()).loadRankingStocksData(stocks, sort_type, mOrderType, mHandler, mCurrentSortFlag);
    }

    private void setBlockRankStockGmuStyleConfigInfo() {
        // Without a style config the layout's own colors stay; otherwise the background and block
        // name colors come from the backgroundColor and stockNameColor keys.
        if (mGmuStyleConfig != null) {
            int backgroundColor = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "backgroundColor");
            mBlockRankStockMainBg.setBackgroundColor(backgroundColor);
            int mStockNameColor = GmuConfig.getGmuStyleColorValue(mGmuStyleConfig, "stockNameColor");
            mBlockNameTV.setTextColor(mStockNameColor);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(inflater.getContext(), R.layout.hlsdg_activity_qii_quote_block_stocks_ranking, null);
    }

    @Override
    protected void onInitPage() {
        // getParam must run first, because the title, block name and counts below read the
        // mBlockItem and count fields it fills.
        getParam(mInputParam);
        mContext=getActivity();
        setTitle(mBlockItem.getStockName());
        // findViews
        mBlockRankStockMainBg = (LinearLayout) findViewById(R.id.BlockRankStockMainBg);
        mBlockNameTV = (TextView) findViewById(R.id.quote_block_name);
        mRiseCountTV = (TextView) findViewById(R.id.quote_rise_count);
        mFlatCountTV = (TextView) findViewById(R.id.quote_flat_count);
        mFallCountTV = (TextView) findViewById(R.id.quote_fall_count);
        mPercentTV = (TextView) findViewById(R.id.quote_updown_percent);
        mNewPriceTV = (TextView) findViewById(R.id.quote_new_price);

        //设置个性化样式
        setBlockRankStockGmuStyleConfigInfo();

        // The same header list sets both the title row and the default rows; the real rows come
        // later from processBlockRankingData.
        List<RankHeader> rankColumnHeaders = getScrollTalbleRankColumnHeaders(); // 每列的头部
        // -------------------- 初始化滚动表单 --------------------------
        mScrollTableListView = (QwScrollTableListWidget)findViewById(R.id.combining_table_view);
        mScrollTableListView.setTurnPage(false); // 默认上拉不翻页 如果设置了上拉可翻页 则必须有 getScrollTableRefreshView() 的事件处理
        mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Rank, rankColumnHeaders); // 设置标头
        mScrollTableListView.setScrollTableTitleSortOnClickListener(scrollTableTitleSortOnClickListener);// 设置排序点击事件
        mScrollTableListView.setScrollTableListItemOnClickListener(mListViewOnItemClickListener);// 设置列表点击事件
        mScrollTableListView.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Block, rankColumnHeaders, false, false);
        QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig); //GMU 个性化设置

        // setScrollTableRefreshListener attaches PullRefreshListener; the next line re-reads the
        // same refresh view into the field.
        setScrollTableRefreshListener();
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();

        // Cached here for loadRealtime, whereas ranking requests fetch the data center from the
        // factory on each call.
        mDataCenter = DataCenterFactory.getDataCenter(getActivity());

        mBlockNameTV.setText(mBlockItem.getStockName());
        mRiseCountTV.setText("" + mRise);
        mFlatCountTV.setText("" + mFlat);
        mFallCountTV.setText("" + mFall);
        // The rise and fall counts get fixed ARGB colors; the flat count keeps the layout's color.
        mRiseCountTV.setTextColor(0xffd61100);
        mFallCountTV.setTextColor(0xff2d8133);

    }

    @Override
    public void onPause() {
        // Removing the timer while paused stops refreshScrollTable from sending requests for a
        // page that is not shown.
        QWTimer.getInstance().remove(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // load initial data.
        mRequestResource = RequestResource.General;
        loadRealtime();
        loadRankingStocksData();

        QWTimer.getInstance().register(this);
    }

    @Override
    public void onTimer() {
        // 刷新表单部分
        if (mRequestResource != RequestResource.TurnPage) {
            mRequestResource = RequestResource.TimeRefresh;
            refreshScrollTable();
        }
    }

    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    protected void changeSecondTitle(Realtime realtime) {
        long time = realtime.getTimestamp(); // 行情时间

        StringBuilder builder = new StringBuilder();
        // A timestamp of 1000 or less shows "00:00:00". Values giving fewer than five digits after
        // division are padded with leading zeros before the colons are inserted.
        if (time>1000) {
            // Dividing by 1000 and splitting off the last four digits into two pairs gives
            // H:MM:SS, e.g. 93015000 gives 93015, then "9:3015", then "9:30:15"; 5000 gives
            // "00005", shown as "0:00:05".
            builder.append(time/1000);
            while (builder.length() < 5) {
                builder.insert(0, '0');
            }
            builder.insert(builder.length() - 4, ":");
            builder.insert(builder.length() - 2, ":");
        }else{
            builder.append("00:00:00");
        }
        builder.insert(0, "  ");
        // 交易日期和交易状态
        long tradeDate = QWQuoteBase.getMarketTypeTradeDate(mBlockItem);
        // A trade date of zero or less leaves out both the date and the trade status.
        if (0 < tradeDate) {
            // The date is placed in front, its first four characters are dropped and a slash is
            // put after the next two, e.g. 12345678 gives "56/78"; a trade status name, when
            // non-empty, goes before the date.
            builder.insert(0, tradeDate);
            builder.delete(0, 4);
            builder.insert(2, "/");
            builder.insert(0, "  ");
            String symbolStatus = QuoteGmuUtils.getTradeStatusName(realtime.getTradeStatus());
            if (!TextUtils.isEmpty(symbolStatus)) {
                builder.insert(0, symbolStatus);
            }
        }

        // US stocks get their market time zone appended.
        if (QWQuoteBase.isUsStock(mBlockItem)) {
            builder.append(" ").append(QWQuoteBase.getMarketTypeTimeZone(mBlockItem.getCodeType()));
        }
        // Without a header the built text is discarded.
        if(getHeader() !=null) {
            getHeader().setSecondTitle(builder.toString());
        }
    }

    /**
     * 滚动表单的上拉下拉加载监听事件
     */
    private void setScrollTableRefreshListener() {

        // Pull paging works only when the table provides a refresh view; otherwise no listener is
        // set.
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
        // 上拉下拉刷新

        if (scrollTableRefreshView != null) {
            scrollTableRefreshView.setOnRefreshListener(new PullRefreshListener(this));
        }
    }
}
