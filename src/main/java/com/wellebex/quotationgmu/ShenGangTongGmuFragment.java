/*
 * Builds the Shenzhen–Hong Kong connect screen: a scroll view holding a quota-balance panel and
 * one accordion widget per configured item, each loading its own ranking list. Ranking replies go
 * to mHandler and balance replies go to balanceHandler; each ranking request is tagged with the
 * widget's name plus className. While visible, the fragment is registered with QWTimer. Each tick,
 * and each manual refresh, posts the balance runnable and repeats every ranking load.
 * onCreateContentView must run first, because it creates the data center, widget map and tab list
 * the other methods use.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 *深港通页面
 */

public class ShenGangTongGmuFragment extends GMUBaseFragment implements
        QWTimer.ITimerCallback,
        XScrollView.IXScrollViewListener {
    private Context mContext;
    /**
     * Holds the single screen configuration built in onCreateContentView; it is null until then,
     * which onTimer checks.
     */
    private ArrayList<TabItem> tabItems;
    /**
     * Created in onCreateContentView; every request in this class goes through it.
     */
    IDataCenter mDataCenter;
    /**
     * Maps each widget's name plus display className to its accordion widget; filled in
     * createTabContent.
     */
    HashMap<String, QiiAccordionWidget> mAccordionWidgetMap;
    /**
     * 资金余额标题
     */
    private TextView msgtRemainderTab;
    private TextView mGgtRemainderTab;
    /* 深股通当日余额 */
    TextView msgtRemainderVal;
    /* 港股通当日余额 */
    TextView mGgtRemainderVal;
    /**
     * 资金余额整体布局
     */
    private LinearLayout msgtRemainderContainer;
    private TextView text_hint_xiane;
    private TextView text_hint_xiane_2;

    public static String getGMUName(){
        return "shengangtong";
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new ShenGangTongItemClickListener(this);

    /**
     * Formats the current time as month-day and hour:minute:second in the China locale, for the
     * scroll view's refresh label.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date());
    }
    XScrollView initScrollView(Context context) {
        // All three scroll gestures are turned off; the fragment itself receives the view's
        // refresh and load-more callbacks.
        XScrollView xScrollView = (XScrollView) View.inflate(context, R.layout.hlqg_qii_neeq_refresh_scroll_view, null);
        xScrollView.setPullRefreshEnable(false);
        xScrollView.setPullLoadEnable(false);
        xScrollView.setAutoLoadEnable(false);
        xScrollView.setIXScrollViewListener(this);
        xScrollView.setRefreshTime(getTime());
        return xScrollView;
    }

    @Override
    public void onRefresh() {
        // TODO 请求数据 目前与定时刷新时用一个方法
        onTimer();
    }
    /**
     * 查询深股通、港股通资金余额
     */
    public void requestShenGangTongBalance() {
        // Builds a two-entry request: both entries use code type "SZ.M", one with code "HK2SZ" and
        // one with "SZ2HK"; only stockBs[0] is set, and stockBs[1] keeps Java's default 0.
        Stock[] stockList = new Stock[]{new Stock(), new Stock()};
        int[] stockBs = new int[2];
        // 深股通、港股通
        stockList[0].setStockCode("HK2SZ");
        stockList[1].setStockCode("SZ2HK");
        stockList[0].setCodeType("SZ.M");
        stockList[1].setCodeType("SZ.M");
        stockBs[0] = 95;
        // The reply goes to balanceHandler, which is a field initialised after
        // mDataCenter is set, so this must not be called before onCreateContentView.
        mDataCenter.loadShangHaiSharesBalance(stockList, stockBs,
                null, "XSHE", balanceHandler, null);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The widget map and data center are created first, because createTabContent and loadData,
        // reached from the loop below, use both.
        mAccordionWidgetMap = new HashMap<>();
        mContext = inflater.getContext();
        mDataCenter = DataCenterFactory.getDataCenter(mContext);
        XScrollView xScrollView = initScrollView(mContext);
        QuoteGmuUtils quoteGmuUtils  = new QuoteGmuUtils(getActivity());
        // Only one tab configuration is used, so tabItems has one entry and onTimer's
        // tabItems.size() > 1 branch is not taken.
        TabItem tabItem = quoteGmuUtils.getShengangTongConfig();
        tabItems = new ArrayList<>();
        tabItems.add(tabItem);
        ArrayList<TabItem.WidgetItem> widgetItems = tabItem.widgetItems;
        // With no widget items, the scroll view is returned empty, with no balance panel and no
        // balance request.
        if (widgetItems != null) {

            LinearLayout body = new LinearLayout(mContext);
            body.setOrientation(LinearLayout.VERTICAL);

            /*
            **************************** 资金余额  *******************************
            */
            View ye = View.inflate(getActivity(), R.layout.hlqg_qii_hgt_remainder_layout, null);
            msgtRemainderContainer = (LinearLayout) ye.findViewById(R.id.hgtRemainderContainer);
            msgtRemainderTab = (TextView) msgtRemainderContainer.findViewById(R.id.hgtRemainderTab);
            msgtRemainderVal = (TextView) msgtRemainderContainer.findViewById(R.id.hgtRemainderVal);
            mGgtRemainderTab = (TextView) msgtRemainderContainer.findViewById(R.id.ggtRemainderTab);
            mGgtRemainderVal = (TextView) msgtRemainderContainer.findViewById(R.id.ggtRemainderVal);
            text_hint_xiane = (TextView) msgtRemainderContainer.findViewById(R.id.text_hint_xiane);
            text_hint_xiane_2 = (TextView) msgtRemainderContainer.findViewById(R.id.text_hint_xiane_2);
            // 默认
            requestShenGangTongBalance();
            // getStyleColor returning Integer.MIN_VALUE is treated as no colour set, which leaves
            // the layout's own colours.
            if (mGmuConfig != null) {
                int themeColor = mGmuConfig.getStyleColor("backgroundColor");
                if (themeColor != Integer.MIN_VALUE) {
                    // 整体布局背景色
                    msgtRemainderContainer.setBackgroundColor(themeColor);
                }
                // One configured text colour is applied to both titles, both balance values and
                // both limit hints.
                int color = mGmuConfig.getStyleColor("stockInfoColor");
                if (color != Integer.MIN_VALUE) {
                    // 余额文字颜色
                    msgtRemainderTab.setTextColor(color);
                    msgtRemainderVal.setTextColor(color);

                    mGgtRemainderTab.setTextColor(color);
                    mGgtRemainderVal.setTextColor(color);
                    // 限额提示
                    text_hint_xiane.setTextColor(color);
                    text_hint_xiane_2.setTextColor(color);
                }
            }
            msgtRemainderTab.setText("深股通当日剩余额度");
            mGgtRemainderTab.setText("港股通当日剩余额度");
            text_hint_xiane.setVisibility(View.VISIBLE);
            text_hint_xiane_2.setVisibility(View.VISIBLE);
            body.addView(ye);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = 2;
            int count = widgetItems.size();
            for (int i = 0; i < count; i++) {
                // Each widget is registered and starts its first load while it is being created,
                // before it is added to the body.
                QiiAccordionWidget widget = createTabContent(widgetItems.get(i), mContext);
                body.addView(widget, layoutParams);
            }
            xScrollView.setView(body);
        }

        int themeColor = mGmuConfig.getStyleColor("backgroundColor");
        if (themeColor != Integer.MIN_VALUE) {
            xScrollView.setBackgroundColor(themeColor);
        }

        // The reset runnable is due after 50 ms and the scroll-to-top runnable after 150 ms, so
        // the reset runs first even though it is posted second.
        xScrollView.postDelayed(new ShenGangTongScrollToTopRunnable(this,xScrollView), 150);
        xScrollView.postDelayed(new ShenGangTongScrollResetRunnable(this,xScrollView),50);
        return xScrollView;
    }

    /**
     * Creates one accordion widget from a config item, registers it, starts its data load, and
     * wires row clicks plus an open-more listener that receives this item.
     */
    private QiiAccordionWidget createTabContent(TabItem.WidgetItem widget, Context context) {
        QiiAccordionWidget accordionWidget = new QiiAccordionWidget(context, mGmuConfig);
        accordionWidget.setConfig(widget);
        // Keyed like the request tag in loadData (name plus className), so responses can be
        // matched back to this widget.
        mAccordionWidgetMap.put(widget.name + widget.display.className, accordionWidget);
        loadData(widget);
        accordionWidget.setOnItemClickListener(mOnItemClickListener);
        accordionWidget.setOnOpenMoreClickListener(new ShenGangTongOpenMoreListener(this,widget));
        return accordionWidget;
    }

    // 用于接收排行数据的Handler
    Handler mHandler = new Handler(new ShenGangTongHandlerCallback(this));

    /**
     * Only items whose data source action is "getRankList", in any case, and that carry
     * ranklistParam issue a request; other items are skipped without notice.
     */
    private void loadData(TabItem.WidgetItem widget) {
        TabItem.DataSource dataSource = widget.dataSource;
        String flag = widget.name + widget.display.className; //业务模块标识
        if ("getRankList".equalsIgnoreCase(dataSource.action)) {
            TabItem.RanklistParam ranklistParam = dataSource.ranklistParam;
            if (ranklistParam != null) {
                // count and specialMarker are parsed from strings; a non-numeric value throws
                // NumberFormatException out of loadData.
                int count = Integer.parseInt(ranklistParam.count);
                // order defaults to 0 for ascending. "DESC" gives 1, while a value such as
                // "random" keeps 0.
                int order = 0; //0/asc:升序,1/desc:降序
                String orderType = ranklistParam.orderType;
                String sortId = ranklistParam.sortId;
                if (!TextUtils.isEmpty(orderType)) {
                    if (orderType.equalsIgnoreCase("asc")) {
                        order = 0;
                    } else if (orderType.equalsIgnoreCase("desc")) {
                        order = 1;
                    }
                }
                int specialMarker = Integer.parseInt(ranklistParam.specialMarker);//特定标记
                QWQuoteBase.SORT mSortType = QWQuoteBase.getSortType(sortId);
                // Rows are requested from index 0 with the parsed count; flag is the request tag,
                // the same string used as the widget's key in mAccordionWidgetMap.
                mDataCenter.loadRankingStocksData(ranklistParam.markets, 0, count, mSortType, order, specialMarker, mHandler, flag);
            }
        }
    }

    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    @Override
    public void onTimer() {
        // tabItems is null until onCreateContentView runs, so a tick that arrives earlier does
        // nothing.
        if (tabItems != null) {
            // The balance runnable is posted to the UI thread, while the ranking loads below run
            // on whichever thread delivers the tick.
            getActivity().runOnUiThread(new ShenGangTongBalanceRunnable(this));
            for (TabItem.WidgetItem widgetItem : tabItems.get(0).widgetItems) {
                loadData(widgetItem);
            }
            if (tabItems.size() > 1) {
                for (TabItem.WidgetItem widgetItem : tabItems.get(1).widgetItems) {
                    loadData(widgetItem);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public Boolean computeScrollVerticalDistance() {
        return true;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        QWTimer.getInstance().remove(this);
    }

    /**
     * Receives balance replies. It is created along with the fragment, so it already exists when
     * onCreateContentView issues the first balance request.
     */
    private Handler balanceHandler = new ShenGangTongRemainderHandler(this);
}
