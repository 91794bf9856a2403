/*
 * Shows a ranking table of sector blocks, with an optional row of category tabs above it.
 * onInitPage reads the tab definitions from the config's "views" array, then the page input
 * parameters. These decide the markets requested, the sort column, the order and whether tabs are
 * shown. It then builds the header row and attaches the sort, row-click and pull-to-refresh
 * listeners. The headers read the tab at mCurrentViewIndex, so viewAttrs must be loaded before
 * they are built. While the page is visible, onVisible and every tick of the shared QWTimer call
 * loadRankingStocksData, which sends its reply to mHandler.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockListFragment extends GMUBaseFragment implements QWTimer.ITimerCallback {

    /**
     * Replaced by the real display width in onCreateContentView and divided equally among the
     * tabs; for example, 1080 px with 3 tabs gives 360 px per tab.
     */
    private int mScreenWidth = 800;
    private LinearLayout blockNameCategoryContainer;

    public static String getGMUName() {
        return "block_rank";
    }

    QwScrollTableRefreshListWidget scrollTableRefreshView = null;
    /**
     * getParam overrides this from the orderType_ input, and onInitPage overrides it again with
     * the first tab's orderType when tabs are shown.
     */
    int mOrderType = 1;//默认降序：1为降序，0为升序
    List<RankHeader> mScrollTalbleRankColumnHeaders;
    /**
     * Filled from the markets_block input array, in its order.
     */
    private String[] mBlockMarketType = null;
    /**
     * Holds the codes actually sent with each request: the same array as mBlockMarketType when
     * markets_block is given, otherwise the first tab's codes.
     */
    String[] mBlockMarketTypeSend = null;
    QWQuoteBase.SORT sort_type = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
    QwScrollTableListWidget mScrollTableListView ;
    /**
     * The number of rows asked for on every load, always starting at offset 0; it also seeds each
     * tab's entry in categoryRrequestCountHashMap.
     */
    int mRequestCount = 30;
    /**
     * Maps a tab index to its row count; initiateBlockCategoryName puts mRequestCount for every
     * tab.
     */
    HashMap<Integer, Integer> categoryRrequestCountHashMap = new HashMap<>();
    /**
     * ARGB colors for an unselected tab title and for the selected tab's title and underline; both
     * can be replaced from the style config in getParam.
     */
    int mDefaultColor = 0xff666666;
    int mSelectColor = 0xffe81f1f;

    private IDataCenter mDataCenter;

    Context mContext;
    boolean showMarketFlag = false;
    boolean showBusiFlag = false;
    private JSONObject mGmuPConfig;
    private JSONObject mGmuStyleConfig;

    /**
     * Holds one BlockTabInfo per entry of the config "views" array, in config order, so list index
     * i matches tab position i.
     */
    private List<BlockTabInfo> viewAttrs = new ArrayList<BlockTabInfo>();

    /**
     * getParam sets this to true when there is no input, no markets_block, a first market
     * containing "XBHS" or "xbhs", or a JSON error.
     */
    private boolean mShowBlockCategory = false;

    private QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener scrollTableTitleSortOnClickListener =
            new BlockListSortListener(this);

    private QwScrollTableListContentWidget.ScrollTableListItemOnClickListener mListViewOnItemClickListener =
            new BlockStocksClickListener(this);


    BlockItem[] mBlockItems;
    /**
     * Hold the title and underline of the highlighted tab; initiateBlockCategoryName sets them to
     * the first tab.
     */
    View currentBlockLine;
    TextView currentBlockTV;
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(inflater.getContext(), R.layout.hlqg_activity_qii_quote_all_block_ranking, null);
        WindowManager wm = (WindowManager) inflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Keeps the display width so that initiateBlockCategoryName can size each tab.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        return contentView;
    }

    /**
     * Builds the header list only once and returns the cached list on later calls. Column one is a
     * fixed, unsortable name column. Each field name of the current tab adds one column, with its
     * key and title from QWQuoteBase. Sortable columns use headerTextColor and the rest a fixed
     * gray. Finally the column whose key matches the sortIds_ input gets mOrderType as its
     * direction.
     */
    final List<RankHeader> getScrollTalbleRankColumnHeaders() {
        if (mScrollTalbleRankColumnHeaders == null) {
            // Integer.MIN_VALUE stays in place when mGmuConfig is null; elsewhere in this class
            // this value is treated as "no color configured".
            int headerTextColor = Integer.MIN_VALUE;
            if (mGmuConfig != null) {
                headerTextColor = mGmuConfig.getStyleColor("headerTextColor");
            }
            // 初始化表格头
            mScrollTalbleRankColumnHeaders = new ArrayList<RankHeader>();
            // 加入第一列名称
            mScrollTalbleRankColumnHeaders.add(new RankHeader(4133,
                    "板块名称", "", true, false, QWQuoteBase.SORT.NO,
                    Color.WHITE, 0xff888888));
            // 加入其余列
            String[] sortIds =viewAttrs.get(mCurrentViewIndex).getColumnHeaders();
            for(int i = 0;i < sortIds.length;i++ ){
                String sortName = sortIds[i];
                RankHeader rh = new RankHeader(QWQuoteBase.sortNametoSortIntvalue(sortName),
                        QWQuoteBase.sortNametoChineseName(sortName), "", false, QWQuoteBase.isSupportSort(sortName),
                        QWQuoteBase.getSortType(sortName),
                        Color.WHITE, QWQuoteBase.isSupportSort(sortName) ? headerTextColor : 0xff888888);
                mScrollTalbleRankColumnHeaders.add(rh);
            }
            // 根据输入参数的排序列设置升降序
            int rankType = 0;
            JSONObject config = mGmuConfig.getInputParams();
            try {
                if (config.has("sortIds_")) {
                    String sortType = config.getString("sortIds_");
                    rankType = QWQuoteBase.sortNametoSortIntvalue(sortType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < mScrollTalbleRankColumnHeaders.size(); ++i) {
                RankHeader rh = mScrollTalbleRankColumnHeaders.get(i);
                // Only the first header with a matching key is marked; the loop then stops.
                if (rankType == rh.key) {
                    rh.setAscending(mOrderType);
                    break;
                }
            }
           // Pushes the new headers to the table at once; onInitPage also sets them again after
           // this returns.
           mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Block, mScrollTalbleRankColumnHeaders);
        }
        return mScrollTalbleRankColumnHeaders;
    }
    //得到页面输入的参数
    private void getParam() {

        JSONObject config = (JSONObject) this.getGMUInputParam();
        try {
            if (config != null) {
                if (config.has("markets_block")) {
                    // markets过来的数据
                    JSONArray marketsArray = (JSONArray) config.get("markets_block");
                    int marketNums = marketsArray.length();
                    mBlockMarketType = new String[marketNums];
                    for (int i = 0; i < marketNums; i++) {
                        mBlockMarketType[i] = (String) marketsArray.get(i);
                    }
                    mBlockMarketTypeSend = mBlockMarketType;
                    // Only the first market is checked, and only for these two exact spellings.
                    if(mBlockMarketType[0].contains("XBHS")||mBlockMarketType[0].contains("xbhs")){
                    	mShowBlockCategory = true;
                    }
                } else {//如果没有默认的则显示板块分类
                    mShowBlockCategory = true;
                }
             //没有输入参数 也显示板块分类
            } else {
                mShowBlockCategory = true;
            }
            if (config != null) {
                if (config.has("qii_page_title")) {
                    String title = (String) config.get("qii_page_title");
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                    }
                }
                if (config.has("sortIds_")) {// 得到排序id
                    String sortName = (String) config.get("sortIds_");
                    sort_type = QWQuoteBase.getSortType(sortName);
                }

                // opt gives null when the key is missing, and equalsIgnoreCase(null) is false. A
                // missing or unknown value therefore leaves mOrderType as it was.
                String orderType = (String) config.opt("orderType_");
                if ("asc".equalsIgnoreCase(orderType)) {
                    mOrderType = 0;
                } else if ("desc".equalsIgnoreCase(orderType)) {
                    mOrderType = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mShowBlockCategory = true;
        }
        //判断皮肤配置文件是否为空
        if (this.mGmuConfig != null) {
            // With a style object, colors come from hex strings through Color.parseColor.
            // Otherwise they come from the "content" section, where Integer.MIN_VALUE means unset
            // and the defaults are kept.
            this.mGmuStyleConfig = this.mGmuConfig.getStyle();
            if (mGmuStyleConfig != null) {
                if (mGmuStyleConfig.has("tabViewTextColor")) {
                    String color = mGmuStyleConfig.optString("tabViewTextColor");// 普通的颜色
                    mDefaultColor = Color.parseColor(color);
                }
                if (mGmuStyleConfig.has("tabViewSelectedTextColor")) {
                    String selectedColor = mGmuStyleConfig.optString("tabViewSelectedTextColor");
                    mSelectColor = Color.parseColor(selectedColor);// 选择状态下的颜色
                }
            } else {
            	int tabTextColor=mGmuConfig.getStyleColor("content","tabViewTextColor");
                if(tabTextColor!=Integer.MIN_VALUE){
                	mDefaultColor=tabTextColor;
                }
                int tabSelectedTextColor=mGmuConfig.getStyleColor("content","tabViewSelectedTextColor");
                if(tabSelectedTextColor!=Integer.MIN_VALUE){
                	mSelectColor=tabSelectedTextColor;
                }
            }
            this.mGmuPConfig = this.mGmuConfig.getConfig();
            if (mGmuPConfig != null) {
                try {
                    if (mGmuPConfig.has("showSpecialTags")) {
                        // Read into showBusiFlag only when the key is present; otherwise it stays
                        // false.
                        showBusiFlag = this.mGmuPConfig.getBoolean("showSpecialTags");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    // 板块分类
    int mCurrentViewIndex ;
    /**
     * One listener is shared by every tab view; each view carries its BlockTabInfo as its tag, so
     * the listener can tell the tabs apart.
     */
    private View.OnClickListener mHandleBlockLabelOnclickListener = new BlockTabClickListener(this);

    /**
     * Adds one tab view per viewAttrs entry to the container, at position i, and highlights the
     * first tab. With no entries the loop adds nothing.
     */
    private void initiateBlockCategoryName() {
        int index = 0;
        mCurrentViewIndex = 0;
        for (int i = 0; i < viewAttrs.size(); i++) {
            // 显示头部板块名称
            categoryRrequestCountHashMap.put(i, mRequestCount);
            RelativeLayout mBlockNameCategoryItem = (RelativeLayout) View
                    .inflate(getActivity(),
                            R.layout.hlqg_activity_qii_quote_all_block_ranking_cateogryitem,
                            null);
            // Each tab is mScreenWidth divided by the tab count, using integer division; for
            // example, 800 / 3 = 266 px. The loop body runs only when the count is at least 1, so
            // the divisor is never zero.
            mBlockNameCategoryItem.setLayoutParams(new RelativeLayout.LayoutParams(
                    mScreenWidth / (viewAttrs.size()), RelativeLayout.LayoutParams.MATCH_PARENT));
            TextView blockNameTV = (TextView) mBlockNameCategoryItem
                    .findViewById(R.id.blockName);
            View blckNamLine = mBlockNameCategoryItem
                    .findViewById(R.id.blockNameLine);

            blockNameTV.setText(viewAttrs.get(i).getTitle());
            if (index == i) {
                blockNameTV.setTextColor(mSelectColor);
                blckNamLine.setBackgroundColor(mSelectColor);//选中行
                currentBlockTV = blockNameTV;//记录当前板块
                currentBlockLine = blckNamLine;//记录当前行
            } else {
            	// An unselected underline is painted with the same tabViewBackgroundColor that
            	// onInitPage gives the container.
            	blckNamLine.setBackgroundColor(mGmuConfig.getStyleColor("tabViewBackgroundColor"));
            }
            mBlockNameCategoryItem.setTag(viewAttrs.get(i));
            blockNameCategoryContainer.addView(mBlockNameCategoryItem, i);
            mBlockNameCategoryItem.setOnClickListener(mHandleBlockLabelOnclickListener);
        }
    }

    /**
     * Parses each "views" entry into a BlockTabInfo; missing keys leave that BlockTabInfo's
     * defaults. Any exception ends parsing silently, and tabs added before the failing entry are
     * kept.
     */
    private void loadGmuViewsAttr() {
        try {
            JSONArray views = null;
            if (this.mGmuConfig != null) {
                if (this.mGmuConfig.getConfig().has("views")) {
                    views = this.mGmuConfig.getConfig().getJSONArray("views");
                }
            }
            if (views != null) {
                for (int i = 0; i < views.length(); i++) {
                    JSONObject view = views.getJSONObject(i);
                    BlockTabInfo tabInfo = new BlockTabInfo(this);
                    tabInfo.setIndex(i);
                    if (view.has("name")) {
                        tabInfo.setTitle(view.getString("name"));
                    }
                    if (view.has("markets"))//获取markets字段
                    {
                        JSONArray markets = view.getJSONArray("markets");
                        String[] mMarkets = new String[markets.length()];
                        for (int j = 0; j < markets.length(); j++) {
                            mMarkets[j] = markets.getString(j);
                        }
                        tabInfo.setCodes(mMarkets);
                    }
                    if (view.has("block"))//获取block字段
                    {
                        JSONObject block = view.getJSONObject("block");
                        // A "block" entry needs both codeType and stockCode; if either is missing,
                        // the exception ends parsing.
                        String codeType = block.getString("codeType");
                        String stockCode = block.getString("stockCode");
                        tabInfo.blockItem = new BlockItem(stockCode, codeType);
                    }
                    if (view.has("fields"))//获取fields字段
                    {
                        JSONArray fields = view.getJSONArray("fields");
                        String[] mFields = new String[fields.length()];
                        for (int j = 0; j < fields.length(); j++) {
                            mFields[j] = fields.getString(j);//得到fields
                        }
                        tabInfo.setColumnHeaders(mFields);//设置头部元素
                    }
                    if (view.has("sortId"))//根据sortId得到对应的排序类型
                    {
                        String sortId = view.getString("sortId");
                        tabInfo.setSortType(QWQuoteBase.getSortType(sortId));//设置排序列
                    }

                    if (view.has("orderType"))//根据orderType得到对应的值
                    {
                        // This comparison is case-sensitive: "desc" gives 1, and any other value,
                        // including "DESC", gives 0. getParam's orderType_ check, by contrast,
                        // ignores case.
                        if (view.getString("orderType").equals("desc")) {
                            tabInfo.setOrderType(1);//设置升序降序
                        } else {
                            tabInfo.setOrderType(0);
                        }
                    }
                    viewAttrs.add(tabInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    //设置头部下拉刷新事件
    private void setScrollTableRefreshListener() {
        // Only a non-null refresh view gets a listener.
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
        if (scrollTableRefreshView != null) {
            scrollTableRefreshView.setOnRefreshListener(new BlockRefreshListener(this));
        }
    }

    @Override
    protected void onInitPage() {
        mScrollTableListView = (QwScrollTableListWidget) findViewById(R.id.combining_table_view); // 带表头的剪动listview
        blockNameCategoryContainer = (LinearLayout) findViewById(R.id.blockNameCategoryContainer);
        // The tabs are parsed before the input, and both come before the headers are built,
        // because the headers read viewAttrs, sort_type and mOrderType.
        loadGmuViewsAttr();
        getParam();
            blockNameCategoryContainer.setBackgroundColor(mGmuConfig.getStyleColor("tabViewBackgroundColor"));
        QuoteGmuUtils.setScollTableViewGmuStyle(mScrollTableListView, mGmuConfig);
        mContext = this.getActivity();
        LinearLayout linearLayoutBujian = (LinearLayout) findViewById(R.id.BlockAllRankMain);
        if (mGmuStyleConfig != null) {
            linearLayoutBujian.setBackgroundColor(mGmuConfig.getStyleColor(
                    "backgroundColor"));
        }
        if(mShowBlockCategory){
            if(viewAttrs.size() > 0){
                // With tabs shown, the first tab's order and sort always replace the input values.
                // Its market codes are used only when no markets_block input was given.
                mOrderType = viewAttrs.get(0).getOrderType();
                sort_type = viewAttrs.get(0).getSortType();
                if (mBlockMarketTypeSend == null) {
                    mBlockMarketTypeSend = viewAttrs.get(0).getCodes();
                }
                setTitle(viewAttrs.get(0).getTitle());
            }
            initiateBlockCategoryName();
        }else{
            blockNameCategoryContainer.setVisibility(View.GONE);
        }
        List<RankHeader> headers = getScrollTalbleRankColumnHeaders();//获取头部
        mScrollTableListView.setTurnPage(false);
        mScrollTableListView.setScrollTableTitle(QuoteUtils.ScrollTableBusinessType.Block,headers); // 设置表头
        mScrollTableListView.setScrollTableTitleSortOnClickListener(scrollTableTitleSortOnClickListener); // 设置表头点击事件
        mScrollTableListView.setScrollTableListItemOnClickListener(mListViewOnItemClickListener);

        mScrollTableListView.setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType.Block,headers, false, false);
        // Also assigned inside setScrollTableRefreshListener, which runs next.
        scrollTableRefreshView = mScrollTableListView.getScrollTableRefreshView();
        setScrollTableRefreshListener();
        // Every request in loadRankingStocksData uses mDataCenter, so this must be set before the
        // first load.
        mDataCenter = DataCenterFactory.getDataCenter(
                this.getActivity());
    }

    @Override
    public void setTimerInterval() {
        // Sets the shared timer's tick period to QuoteUtils.getRefreshTime().
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // 加载板块排行数据
        loadRankingStocksData();
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        // Unregistering stops the periodic reloads while the page is hidden.
        QWTimer.getInstance().remove(this);
    }

    @Override
    public void onTimer() {
        loadRankingStocksData();
    }

    /**
     * Replies come back on mHandler tagged "all_block_request". Without markets_block the codes
     * are those of the selected tab.
     */
    protected void loadRankingStocksData() {
        // Every call uses the current sort_type and mOrderType, so a change to either takes effect
        // on the next tick.
        mDataCenter.loadRankingStocksData(mBlockMarketTypeSend, 0, mRequestCount, sort_type,
                mOrderType, mHandler,
                "all_block_request");
    }

    //请求处理句柄
    Handler mHandler = new Handler(new BlockDataHandler(this));
}
