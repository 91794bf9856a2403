/*
 * Builds a scrollable quote screen: a balance panel at the top, then one accordion widget per item
 * of the config returned by getShangHaiTongConfig. Each widget sends a ranking request through the
 * data center, tagged with the item's name plus display class name, and the reply goes to
 * mHandler. The balance is requested separately, and its replies go to
 * ShangHaiSharesBalanceHandler. While the fragment is visible it stays registered with QWTimer,
 * and each tick (or a manual refresh) re-sends the balance and ranking requests.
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
import com.wellebex.quotationbase.item.TabItem.DataSource;
import com.wellebex.quotationbase.item.TabItem.RanklistParam;
import com.wellebex.quotationbase.item.TabItem.WidgetItem;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWQuoteBase.SORT;
import com.wellebex.quotewidget.utils.QWTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class HuGangTongGmuFragment extends GMUBaseFragment implements
		XScrollView.IXScrollViewListener, QWTimer.ITimerCallback {
	/**
	 * Maps each widget's request tag to its accordion. Two items with the same name and display
	 * class share one key, so only the last widget created stays in the map.
	 */
	HashMap<String, QiiAccordionWidget> mAccordionWidgetMap;
	private Context mContext;
	IDataCenter mDataCenter;
	// 点击事件
	AdapterView.OnItemClickListener mOnItemClickListener = new HuGangTongItemClickListener(
			this);
	/**
	 * A Handler built from a callback alone binds to the looper of the thread that constructs the
	 * fragment; ranking replies sent by loadData carry their identity tag.
	 */
	Handler mHandler = new Handler(new QuoteMessageCallback(this));
	private LinearLayout mHgtRemainderContainer;
	private TextView mHgtRemainderTab;
	TextView mHgtRemainderVal;
	private TextView mGgtRemainderTab;
	TextView mGgtRemainderVal;

	private TextView text_hint_xiane, text_hint_xiane_2;

	/**
	 * Holds the single config tab read in onCreateContentView. It stays null until then, which
	 * onTimer checks before reloading.
	 */
	private ArrayList<TabItem> tabItems;
	/**
	 * Balance replies arrive on this handler, kept apart from the ranking replies on mHandler.
	 */
	private Handler ShangHaiSharesBalanceHandler = new RemainderHandler(this);

	private QiiAccordionWidget createTabContent(WidgetItem widgetItem,
			Context context) {
		QiiAccordionWidget accordionWidget = new QiiAccordionWidget(context, mGmuConfig);
		accordionWidget.setConfig(widgetItem);
		// Keyed like the request tag in loadData (name + display class name), so replies find it.
		mAccordionWidgetMap.put(widgetItem.name + widgetItem.display.className, accordionWidget);
		// 加载数据
		loadData(widgetItem);
		accordionWidget.setOnItemClickListener(mOnItemClickListener);
		accordionWidget.setOnOpenMoreClickListener(new RankMoreClickListener(
				this, widgetItem));
		return accordionWidget;
	}

	public static String getGMUName() {
		return "hugangtong";
	}

	/**
	 * Gives month-day plus 24-hour time with seconds, used as the scroll view's refresh label; a
	 * new formatter is built on every call.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 根据DataSource字段来加载数据
	 */
	private void loadData(WidgetItem widgetItem) {
		DataSource dataSource = widgetItem.dataSource;
		String action = dataSource.action;
		String identity;
		identity = widgetItem.name + widgetItem.display.className;
		// Only a "getRankList" action (any letter case) sends a request; any other action, or a
		// null ranklistParam, leaves the widget without data.
		if ("getRankList".equalsIgnoreCase(action)) {
			// 排行
			RanklistParam rankParam = dataSource.ranklistParam;
			if (rankParam != null) {
				// count and specialMarker must be decimal integer strings, or Integer.parseInt
				// throws NumberFormatException out of this method and out of the caller.
				int count = Integer.parseInt(rankParam.count);
				String orderType = rankParam.orderType;
				String sortId = rankParam.sortId;
				// Ignoring case, "asc" maps to 0 and "desc" to 1; an empty or unknown value keeps
				// 0, so "DESC" gives 1 and "up" gives 0.
				int orderTypes = 0;
				if (!TextUtils.isEmpty(orderType)) {
					if (orderType.equalsIgnoreCase("asc")) {
						orderTypes = 0;
					} else if (orderType.equalsIgnoreCase("desc")) {
						orderTypes = 1;
					}
				}
				int specialMarkers = Integer
						.parseInt(rankParam.specialMarker);
				SORT sort = QWQuoteBase.getSortType(sortId);
				// Asks for rows starting at offset 0, up to count of them; identity is the same
				// key createTabContent stored the widget under.
				mDataCenter.loadRankingStocksData(rankParam.markets, 0,
						count, sort, orderTypes,
						specialMarkers, mHandler, identity);
			}
		}

	}

	@Override
	public Boolean computeScrollVerticalDistance() {
		return true;
	}

	/**
	 * Pull refresh, pull load and auto load are all switched off; the refresh label shows the time
	 * the view was created.
	 */
	XScrollView initScrollView(Context context) {
		XScrollView xScrollView = (XScrollView) View.inflate(context,
				R.layout.hlqg_qii_neeq_refresh_scroll_view, null);
		xScrollView.setPullRefreshEnable(false);
		xScrollView.setPullLoadEnable(false);
		xScrollView.setAutoLoadEnable(false);
		xScrollView.setIXScrollViewListener(this);
		xScrollView.setRefreshTime(getTime());
		return xScrollView;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The map and data center must exist before createTabContent and
		// requestShangHaiSharesBalance run, since both use them.
		mAccordionWidgetMap = new HashMap<String, QiiAccordionWidget>();
		mContext = inflater.getContext();
		mDataCenter = DataCenterFactory.getDataCenter(mContext);

		XScrollView xScrollView = initScrollView(mContext);

		QuoteGmuUtils quoteGmuUtils = new QuoteGmuUtils(getActivity());
		TabItem tabItem = quoteGmuUtils.getShangHaiTongConfig();
		ArrayList<WidgetItem> widgetItems = tabItem.widgetItems;
		tabItems = new ArrayList<TabItem>();
		tabItems.add(tabItem);

		// With no widget items, an empty scroll view is returned: no balance panel is built and no
		// balance request is sent.
		if (null != widgetItems) {
			LinearLayout linearLayoutMain = new LinearLayout(mContext);
			linearLayoutMain.setOrientation(LinearLayout.VERTICAL);
			View remainderView = View.inflate(getActivity(),
					R.layout.hlqg_qii_hgt_remainder_layout, null);
			mHgtRemainderContainer = (LinearLayout) remainderView
					.findViewById(R.id.hgtRemainderContainer);
			mHgtRemainderTab = (TextView) mHgtRemainderContainer
					.findViewById(R.id.hgtRemainderTab);
			mHgtRemainderVal = (TextView) mHgtRemainderContainer
					.findViewById(R.id.hgtRemainderVal);
			mGgtRemainderTab = (TextView) mHgtRemainderContainer
					.findViewById(R.id.ggtRemainderTab);
			mGgtRemainderVal = (TextView) mHgtRemainderContainer
					.findViewById(R.id.ggtRemainderVal);
			text_hint_xiane = (TextView) mHgtRemainderContainer
					.findViewById(R.id.text_hint_xiane);
			text_hint_xiane_2 = (TextView) mHgtRemainderContainer
					.findViewById(R.id.text_hint_xiane_2);
			text_hint_xiane.setVisibility(View.GONE);
			text_hint_xiane_2.setVisibility(View.GONE);
			// Sent while the panel is still being built; the reply is delivered later to
			// ShangHaiSharesBalanceHandler.
			requestShangHaiSharesBalance();

			if (mGmuConfig != null) {
				int backgroundColor = mGmuConfig
						.getStyleColor("backgroundColor");
				// getStyleColor returning Integer.MIN_VALUE is treated as "not configured", so the
				// layout's own colors stay.
				if (backgroundColor != Integer.MIN_VALUE) {
					mHgtRemainderContainer.setBackgroundColor(backgroundColor);
				}
				int stockInfoColor = mGmuConfig
						.getStyleColor("stockInfoColor");

				if (stockInfoColor != Integer.MIN_VALUE) {
					mHgtRemainderTab.setTextColor(stockInfoColor);
					mHgtRemainderVal.setTextColor(stockInfoColor);

					mGgtRemainderTab.setTextColor(stockInfoColor);
					mGgtRemainderVal.setTextColor(stockInfoColor);
				}
			}

			linearLayoutMain.addView(remainderView);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 板块边距
			layoutParam.bottomMargin = 2;
			// Widgets go below the panel in config order and share one LayoutParams with a 2-pixel
			// bottom margin; creating each widget also sends its first data request.
			int count = widgetItems.size();
			for (int i = 0; i < count; i++) {
				WidgetItem widgetItem = widgetItems.get(i);
				QiiAccordionWidget accordionWidget = createTabContent(
						widgetItem, mContext);
				linearLayoutMain.addView(accordionWidget, layoutParam);
			}
			xScrollView.setView(linearLayoutMain);
		}

		// 设置背景色
		if (mGmuConfig != null) {
			int backgroundColor = mGmuConfig.getStyleColor("backgroundColor");
			if (backgroundColor != Integer.MIN_VALUE) {
				xScrollView.setBackgroundColor(backgroundColor);
			}
		}
		// Both are queued on the view's message queue and run after the view is returned; the 50
		// ms task runs before the 150 ms runnable.
		xScrollView.postDelayed(new HuGangTongScrollResetRunnable(this, xScrollView), 150);
		xScrollView.postDelayed(new HuGangTongScrollResetTask(this, xScrollView),50);
		return xScrollView;
	}

	@Override
	public void onInVisible() {
		super.onInVisible();
		// Paired with onVisible, so timer ticks reach this fragment only while it is visible.
		QWTimer.getInstance().remove(this);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// A manual refresh does exactly what a timer tick does.
		onTimer();
	}

	@Override
	public void onTimer() {
		if (tabItems != null) {
			// getActivity() must be non-null here. The balance refresh is posted to the UI thread,
			// while the ranking requests below go out from whichever thread called onTimer.
			getActivity().runOnUiThread(new ShangHaiBalanceRunnable(this));
			ArrayList<WidgetItem> widgetItems = tabItems.get(0).widgetItems;
			for (WidgetItem widgetItem : widgetItems) {
				loadData(widgetItem);
			}
			if (tabItems.size() > 1) {
				widgetItems = tabItems.get(1).widgetItems;
				for (WidgetItem widgetItem : widgetItems) {
					loadData(widgetItem);
				}
			}
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// Registration is undone in onInVisible; without that pairing, ticks would keep sending
		// requests after the fragment is hidden.
		QWTimer.getInstance().register(this);
	}

	@Override
	public void setTimerInterval() {
		// The interval comes from QuoteUtils.getRefreshTime and is set on the instance returned by
		// QWTimer.getInstance.
		QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
	}

	/**
	 * 获取沪港通余额
	 */
	public void requestShangHaiSharesBalance() {

		// Two Stock entries share one code type. Only stockTypes[0] is assigned, so the second
		// slot keeps Java's default of 0.
		Stock[] stocks = new Stock[2];
		stocks[0] = new Stock();
		stocks[1] = new Stock();
		int[] stockTypes = new int[2];

		stocks[0].setStockCode("HK2SH");
		stocks[1].setStockCode("SH2HK");

		stocks[0].setCodeType("SS.M");
		stocks[1].setCodeType("SS.M");

		stockTypes[0] = 95;

		// The two null arguments are passed as they stand; the reply is handled by
		// ShangHaiSharesBalanceHandler, not mHandler.
		mDataCenter.loadShangHaiSharesBalance(stocks, stockTypes, null, "XSHG",
				ShangHaiSharesBalanceHandler, null);

	}

}
