/*
 * Hosts a quotation screen made of configurable tabs. Each tab is a pull-to-refresh scroll view
 * holding accordion widgets that request quote data from a data center, passing a shared Handler
 * and a per-widget key. onInitPage reads the tab configs and builds tab-bar buttons, either in
 * config order or in a user order cached in the "gmu" preferences. It then registers the
 * tab-change receiver and shows a first tab. changeTabContent builds each tab's content once and
 * afterwards only toggles visibility. While the screen is visible, a shared timer calls onTimer to
 * reload the current tab. A self-stock child fragment embedded in a custom widget is shown or
 * hidden as tabs and visibility change, and helper methods open other rank and list modules with
 * JSON or Bundle parameters.
 */
package com.wellebex.quotationgmu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.gmubase.widget.pullrefresh.XScrollView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.TemplateItem;
import com.wellebex.hybrid.page.BaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.widget.QiiButtonGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * used for quotation stock
 */
public class QuotationGmuFragment extends GMUBaseFragment implements XScrollView.IXScrollViewListener,
        QiiAccordionWidget.ICustomViewConfig, QWTimer.ITimerCallback {
	private XScrollView mCurrentTabContent;// 当前应该显示的tab content
	/**
	 * Indexed by position in mTabConfigs and sized to match it in onInitPage; a null entry means
	 * that tab has not been built yet.
	 */
	private XScrollView[] mContents;// 保存tabview中的content内容以方便切换tab的时候操作
	/**
	 * Created at most once in createCustomView and then reused; while it exists, tab switches and
	 * visibility changes show or hide it, and back and left buttons are forwarded to it when it is
	 * visible.
	 */
	private Fragment mSelfStocksView;// 自选股
	private QuoteGmuUtils mQuoteGmuUtils;
	/**
	 * Holds the id of the most recently created custom layout; it is the container targeted by the
	 * fragment replace in createCustomView.
	 */
	private int mCustomViewId;
	private ImageView edit_quota;//编辑按钮
	private RelativeLayout rela_edit_quota;

	private ArrayList<TabItem> mTabConfigs;
	private View mTabBarBottomLine;

	/**
	 * Created lazily in register and unregistered in onDestroy.
	 */
	private EditQuoteBroadcastReceiver myQuoteBroadcast;

	/**
	 * The id of the last tapped tab.
	 */
	int mCurrentId = 0;
	/**
	 * Inflated in onCreateContentView; onInitPage looks up its children, and each tab's scroll
	 * view is appended to it as a child.
	 */
	LinearLayout mainLayout;
	QiiButtonGroup mTabBar;
	IDataCenter mDataCenter;
	HorizontalScrollView scollview_bargroup;

	AdapterView.OnItemClickListener mOnItemClickListener = new QuotationItemClickListener(this);

	/**
	 * Every data-center request in loadData receives this handler together with a key built from
	 * tab name, widget name and display class name.
	 */
	Handler mHandler = new Handler(new QuotationGmuDataHandler(this));

	/**
	 * Keyed by tab name + widget name + display class name, the same string loadData passes as the
	 * request key, so each widget can be found from the key of its data.
	 */
	HashMap<String, QiiAccordionWidget> mAccordionWidgetMap;

	/**
	 * Builds the rank-list parameters and opens the "stock_rank" gmu on its "usrank" page, but
	 * only when a block is supplied; without one nothing is opened. JSON errors are only logged.
	 */
	final void openUSBlockList(String title, String sortFieldNo, String order, String[] fields, BlockItem block) {

		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("sortId", sortFieldNo.toUpperCase());
			json.put("orderType", order);
			if (fields != null) {
				int length = fields.length;

				StringBuffer stringBuffer = new StringBuffer();

				// Joins the fields as raw JSON text: the first element opens "[", commas go
				// between elements, the last closes "]". For example {"1","23"} gives "[1,23]", so
				// each field must itself be valid JSON. A zero-length array appends nothing, which
				// is why "[]" is substituted when parsing.
				for (int i = 0; i < length; i++) {
					if (i == 0) {
						stringBuffer.append("[");
					}
					stringBuffer.append(fields[i]);
					if (i != (length - 1)) {
						stringBuffer.append(",");
					}
					if (i == (length - 1)) {
						stringBuffer.append("]");
					}
				}
				JSONArray fields_json = new JSONArray(length == 0 ? "[]" : stringBuffer.toString());
				json.put("fields", fields_json);
			}
			if (block != null) {
				JSONObject blockJson = new JSONObject();
				blockJson.put("stockCode", block.getStockCode());
				blockJson.put("codeType", block.getCodeType());
				json.put("block", blockJson);
				GmuManager.getInstance().openGmu(getActivity(), "stock_rank", "usrank", json, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取当前时间
	 * 
	 * @return 当前时间
	 */
	private String getTime() {
		// Produces month-day and 24-hour time, used as the refresh time shown under each scroll
		// view.
		return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date());
	}

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflater,
									   ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent; onInitPage finds every view through this layout, so it must
		// exist before onInitPage runs.
		mainLayout = (LinearLayout) View.inflate(layoutInflater.getContext(),
				R.layout.hlqg_home_quote_fragment, null);
		return mainLayout;
	}

	@Override
	public Boolean computeScrollVerticalDistance() {
		return true;
	}

	@Override
	public void setCustomeView(View contentView, TabItem.WidgetItem widgetItem) {

	}

	/**
	 * 修改设置主界面刷新时间间隔
	 */
	@Override
	public void setTimerInterval() {
		try {
			// The interval comes from QuoteUtils.getRefreshTime; any failure is logged so that
			// changing the setting cannot crash the screen.
			QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the views, sizes the tab bar, configures touch handling, then builds the tab
	 * buttons and shows a first tab. All of this setup past the bar sizing happens only when
	 * mGmuConfig is present.
	 */
	@Override
	protected void onInitPage() {
		Activity context = getActivity();

		mAccordionWidgetMap = new HashMap<String, QiiAccordionWidget>();

		mQuoteGmuUtils = new QuoteGmuUtils(context);
		mDataCenter = DataCenterFactory.getDataCenter(context);

		mTabBar = (QiiButtonGroup) mainLayout.findViewById(R.id.qii_quote_bar);
		edit_quota = (ImageView)  mainLayout.findViewById(R.id.edit_quota);
		scollview_bargroup = (HorizontalScrollView)  mainLayout.findViewById(R.id.scollview_bargroup);
		rela_edit_quota = (RelativeLayout)  mainLayout.findViewById(R.id.rela_edit_quota);

		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			// The tab bar is given the screen width in pixels as its layout width inside the
			// horizontal scroll view.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(screenWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			mTabBar.setLayoutParams(layoutParams);
		mTabBar.setButtonBackgroundResId(R.drawable.hlqg_selector_top_tabbar_btn_background);
		mTabBarBottomLine = mainLayout.findViewById(R.id.qii_quote_bar_bottomLine);
		if (mGmuConfig != null) {
			try {
				mGmuConfig.getNavigationBar();
				// The config key "tabViewEnableScroll" selects the behavior. If the key is absent,
				// the edit button is hidden and a BlockTouchListener is used. If it is true, the
				// button is shown and a PassTouchListener is used. If it is false, the button is
				// hidden and a ConsumeTouchListener is used. The edit button is therefore visible
				// only when the key is true.
				if(!mGmuConfig.getConfig().has("tabViewEnableScroll")){
					rela_edit_quota.setVisibility(View.GONE);
					scollview_bargroup.setOnTouchListener(new BlockTouchListener(this));
				}else {
					if (mGmuConfig.getConfig().getBoolean("tabViewEnableScroll")) {
						rela_edit_quota.setVisibility(View.VISIBLE);
						scollview_bargroup.setOnTouchListener(new PassTouchListener(this));
					} else {
						rela_edit_quota.setVisibility(View.GONE);
						scollview_bargroup.setOnTouchListener(new ConsumeTouchListener(this));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}




			// Integer.MIN_VALUE means the style has no such color; when one is set, it colors both
			// the root background and the line under the tab bar.
			int color = mGmuConfig.getStyleColor("descriptionTextColor");
			if (color != Integer.MIN_VALUE) {
				mainLayout.setBackgroundColor(color);
				mTabBarBottomLine.setBackgroundColor(color);
			}

			mTabConfigs = mQuoteGmuUtils.getQuoteSubViewsSettings(mGmuConfig);
			SharedPreferences preferences = getActivity().getSharedPreferences(
					"gmu", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String str = preferences.getString("mQuotelist", "");
			String str_id = preferences.getString("mQuotelistindex", "");
			String str_flag = preferences.getString("mQuotelistnewFunctionFlag", "");
			// 初始化注册页签变化广播监听
			register();
			mContents = new XScrollView[mTabConfigs.size()];
			// With a single tab the bar is hidden and tab 0 is shown directly, and the saved order
			// is not read or written.
			if (mTabConfigs.size() == 1) {
				mTabBar.setVisibility(View.GONE);
				changeTabContent(mainLayout, 0);
			} else {
				int textColor = getResources().getColor(R.color.hlqg_white_c);
				int textColorNomal = getResources().getColor(
						R.color.hlqg_app_navi_bar_font_color);
				JSONObject gmustyle = mGmuConfig.getStyle();
				if (gmustyle != null) {
					textColor = GmuConfig.getGmuStyleColorValue(gmustyle,
							"tabViewSelectedTextColor");
					textColorNomal = GmuConfig.getGmuStyleColorValue(gmustyle,
							"tabViewTextColor");
					mTabBar.setGmuStyle(gmustyle);
				}
				// An empty mQuotelist means no custom order is saved. Buttons get ids equal to
				// their config positions, and the current config names are stored as a signature
				// under mQuotelistgmuinit, e.g. tabs "A","B" give "<>A<>B". Later launches compare
				// against this signature to detect a changed config.
				if ("".equals(str)) {
					int index = 0;

					for (TabItem tabItem : mTabConfigs) {

						if (tabItem.newFunctionFlag) {
							mTabBar.addButton(tabItem.name, index,
									R.style.hlqg_qii_home_bar_nomal_value,
									textColor, textColorNomal, "true");
						} else {
							mTabBar.addButton(tabItem.name, index,
									R.style.hlqg_qii_home_bar_nomal_value,
									textColor, textColorNomal, "false");
						}
						index++;
					}
					// 第一次进该界面 默认显示的页签
					String[] strarray = new String[mTabConfigs.size()];
					for (int i = 0; i < mTabConfigs.size(); i++) {
						strarray[i] = mTabConfigs.get(i).name;
					}
					StringBuffer strstr = new StringBuffer();
					for (int i = 0; i < strarray.length; i++) {
						strstr.append("<>" + strarray[i]);
					}
					editor.putString("mQuotelistgmuinit", strstr.toString());
					editor.commit();
					changeTabContent(mainLayout, 0);
				} else {// 添加按自定义排序方式排序后的页签

					// 页签需要排序
					String[] strarray = new String[mTabConfigs.size()];
					for (int i = 0; i < mTabConfigs.size(); i++) {
						strarray[i] = mTabConfigs.get(i).name;
					}
					StringBuffer strstr = new StringBuffer();
					for (int i = 0; i < strarray.length; i++) {
						strstr.append("<>" + strarray[i]);

					}

					String strgmuinit = strstr.toString();
					String cachedGmuinit = preferences.getString(
							"mQuotelistgmuinit", "");

					// 判断这一次和上次的页签是否一致
					// 一致走以下流程
					if (cachedGmuinit.equals(strgmuinit)) {
						str = str.substring(2, str.length());
						str_id = str_id.substring(2, str_id.length());
						str_flag = str_flag.substring(2, str_flag.length());
						String[] str_s = str.split("<>");
						String[] str_id_s = str_id.split("<>");
						String[] str_flag_s = str_flag.split("<>");
						for (int i = 0; i < str_s.length; i++) {
							if (str_flag_s[i].equals("true")) {
								mTabBar.addButton(str_s[i],
										Integer.parseInt(str_id_s[i]),
										R.style.hlqg_qii_home_bar_nomal_value,
										textColor, textColorNomal, "true");
							} else {
								mTabBar.addButton(str_s[i],
										Integer.parseInt(str_id_s[i]),
										R.style.hlqg_qii_home_bar_nomal_value,
										textColor, textColorNomal, "false");
							}
						}
						changeTabContent(mainLayout,
								Integer.parseInt(str_id_s[0]));
					} else {
						// When the config differs, buttons follow config order and all saved lists
						// are cleared, because the saved ids refer to positions in the earlier
						// config; the new signature is stored for next time.
						int index = 0;
						for (TabItem tabItem : mTabConfigs) {
							if (tabItem.newFunctionFlag) {
								mTabBar.addButton(tabItem.name, index,
										R.style.hlqg_qii_home_bar_nomal_value,
										textColor, textColorNomal, "true");
							} else {
								mTabBar.addButton(tabItem.name, index,
										R.style.hlqg_qii_home_bar_nomal_value,
										textColor, textColorNomal, "false");
							}
							index++;
						}
						// 页签定义顺序改变了，把缓存的设置项都清空
						editor.putString("mQuotelistgmuinit", strgmuinit);
						editor.putString("mQuotelist", "");
						editor.putString("mQuotelistindex", "");
						editor.putString("mQuotelistnewFunctionFlag", "");
						editor.commit();

						changeTabContent(mainLayout, 0);
					}

				}

			}
			// Tab clicks and the edit button get their listeners only after the bar is fully
			// built.
			mTabBar.setOnButtonClick(new TabClickListener(this));

			edit_quota.setOnClickListener(new EditQuoteClickListener(this));

		}

	}

	/**
	 * 初始化 页签变化广播监听
	 */

	private void register() {
		// The same receiver instance is reused; LocalBroadcastManager delivers only broadcasts
		// sent within this app's process.
		if (myQuoteBroadcast == null) {
			myQuoteBroadcast = new EditQuoteBroadcastReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("qii.change.my.quote.list.Action");

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				myQuoteBroadcast, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Unregisters only if a receiver was created and an Activity is still available to get the
		// LocalBroadcastManager from.
		if (myQuoteBroadcast != null && getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					myQuoteBroadcast);
		}
		super.onDestroy();
	}

	/**
	 * 换tab显示
	 * 
	 * @param tabContainer
	 *            装tab内容的layout
	 * @param tabIndex
	 *            tab index
	 */
	public void changeTabContent(LinearLayout tabContainer, int tabIndex) {
		// Before switching, the previous content is hidden and the self-stock fragment is adjusted
		// for the target tab. The analytics page of the previous tab, read from the content's tag,
		// is also closed.
		if (mCurrentTabContent != null) {
			mCurrentTabContent.setVisibility(View.GONE);
			TabItem targetTabItem = mTabConfigs.get(tabIndex);
			if (targetTabItem != null) {
				// 切换tab的时候，按目标tab调整自选股view的显示状态
				if (mSelfStocksView != null) {
					processSelfStocksViewState(targetTabItem);
				}
			}
			Object object = mCurrentTabContent.getTag();
			if (object != null && object instanceof TabItem) {
				TabItem tabItem = (TabItem) object;
				if (InformationCollection.getInstance() != null) {
					InformationCollection.getInstance().closePage(tabItem.name,
							null);
				}
			}
		}
		// tab配置为空时重新读取配置
		if (mTabConfigs == null || mTabConfigs.size() == 0) {

			mQuoteGmuUtils.getQuoteSubViewsSettings(mGmuConfig);
		}
		TabItem tabItem = mTabConfigs.get(tabIndex);

		try {
			// Each analytics call is wrapped separately, so a failure in one does not stop the tab
			// from being shown.
			BuryingPointTool.getInstance().appEventBuryingPoint(
					getActivity(), tabItem.name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (InformationCollection.getInstance()!=null) {
				HashMap<String,String> map = new HashMap<String,String>();

				String id = mTabConfigs.get(tabIndex).id;
				String name = mTabConfigs.get(tabIndex).name;

				map.put("分类", "页面事件");
				map.put("名称", "进入"+name+"页面");
				// The event name is the fixed prefix plus the tab's configured id, e.g. id "1"
				// gives "enter_globalquote_tab_1".
				InformationCollection.getInstance().sendEvent("enter_globalquote_tab_"+id, map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



		if (InformationCollection.getInstance() != null) {
			InformationCollection.getInstance().openPage(
					mTabConfigs.get(tabIndex).name, null);
		}

		// Content is created on the first visit and cached in mContents; later visits only make
		// the cached view visible again.
		if (tabIndex >= 0 && tabIndex < mContents.length) {
			if (mContents[tabIndex] == null) {// 没加载过再去加载
				mCurrentTabContent = createTabContent(tabItem,
						tabContainer.getContext());
				mContents[tabIndex] = mCurrentTabContent;
				tabContainer.addView(mCurrentTabContent);
				// The tag stores the TabItem so onTimer, onVisible and the next switch can tell
				// which tab this content belongs to.
				mCurrentTabContent.setTag(tabItem);
			} else {// 加载过了直接显示
				mCurrentTabContent = mContents[tabIndex];
				mContents[tabIndex].setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// 界面出现时重置isFromFund标记
		AppConfig.setConfig("isFromFund", "false");

		// Refreshes at once, then registers for periodic ticks; onInVisible removes the
		// registration.
		onTimer();
		QWTimer.getInstance().register(this);

		// Re-shows the self-stock fragment that onInVisible hid when the tab shown holds it.
		if (mSelfStocksView != null) {
			// mCurrentTabContent is set here because the self-stock fragment is only created while
			// building a tab's content.
			processSelfStocksViewState((TabItem) mCurrentTabContent.getTag());
		}

	}

	@Override
	public void onInVisible() {
		// Hides the self-stock fragment before the page goes invisible, and commits only when that
		// fragment exists; onVisible shows it again if its tab is current.
		FragmentManager fm = getChildFragmentManager();
		if (fm != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			if (mSelfStocksView != null) {
				transaction.hide(mSelfStocksView);
				transaction.commit();
			}
		}
		super.onInVisible();
		QWTimer.getInstance().remove(this);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads the current tab exactly as a timer tick does.
		onTimer();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 设置底部时间
	 */
	final void onLoad() {
		// Ends both the refresh and load-more indicators and stamps the current time; it requires
		// a tab to be showing.
		mCurrentTabContent.stopRefresh();
		mCurrentTabContent.stopLoadMore();
		mCurrentTabContent.setRefreshTime(getTime());

	}

	@Override
	public void onTimer() {
		// Passes no widget, so loadData only issues data-center requests: futures-tile widgets,
		// which need the widget, are not rebuilt on ticks.
		if (mCurrentTabContent != null) {
			TabItem tabItem = (TabItem) mCurrentTabContent.getTag();
			for (TabItem.WidgetItem item : tabItem.widgetItems) {
				loadData(null, tabItem, item);
			}
		}
	}

	/**
	 * 外链 港股通
	 * 
	 * @param title
	 * @param symboleType
	 * @param sortBy
	 * @param fields
	 * @param markets
	 * @param specialMarker
	 */
	final void openHuGuTongGangGuTong(String title, String symboleType,
										  String sortBy, String[] fields, String[] markets, String specialMarker) {
		int length = markets.length;

		JSONArray market = new JSONArray();

		for (int i = 0; i < length; i++) {
			market.put(markets[i]);

		}

		try {
			JSONObject json = new JSONObject();
			json.put("markets", market);
			json.put("sortId", symboleType);
			json.put("orderType", sortBy);
			json.put("specialMarker", specialMarker);
			if (fields != null && fields.length != 0) {
				int flength = fields.length;
				JSONArray fields_json = new JSONArray();
				for (int i = 0; i < flength; i++) {
					fields_json.put(fields[i]);

				}
				json.put("fields", fields_json);
			}
			json.put("title", title);
			GmuManager.getInstance().openGmu(getActivity(),
					"gmu://stock_rank", json, null);
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 外链 期货列表
	 * 
	 * @param title
	 * @param market
	 * @param relatedIndex
	 */
	protected void openFutureListPage(String title, String market,
									  JsonObject relatedIndex) {
		// The Intent only serves to build an extras Bundle for openGmu. relatedIndex is passed as
		// JSON text, or "" when absent, and the sort field and order type are fixed.
		Intent intent = new Intent();
		intent.putExtra("title", title);
		if (relatedIndex == null)
			intent.putExtra("relatedIndex", "");
		else
			intent.putExtra("relatedIndex", relatedIndex.toString());
		intent.putExtra("key_qii_sorting_field", "16");
		intent.putExtra("qii_sorting_order_type", "1");
		JSONObject config = mGmuConfig.getConfig();
		// showSpecialTags comes from the config when the key exists and defaults to true
		// otherwise; a malformed value is logged and the extra is left unset.
		if (config != null && config.has("showSpecialTags")) {
			try {
				boolean isShow = config
						.getBoolean("showSpecialTags");
				intent.putExtra("showSpecialTags", isShow);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			intent.putExtra("showSpecialTags", true);
		}
		if (!TextUtils.isEmpty(market)) {
			// A single market is wrapped in a one-element array, the same extra type
			// openFundListPage passes for several markets.
			intent.putExtra("qii_sorting_market_type",
					new String[] { market });
		}
		GmuManager.getInstance().openGmu(getActivity(), "gmu://futurerank",
				null, intent.getExtras());
	}

	/**
	 * 外链 沪深分类排名
	 */
	protected void openHSSortRank() {
		try {
			JSONObject json = new JSONObject();
			// The markets are sent as one comma-separated string rather than a JSON array.
			json.put(
					"qii_sorting_market_type",
					"XSHG.esa,XSHE.es.smse,XSHE.esa,XSHE.es.gem");
			json.put("sortId", "COL_PRICE_CHANGE_PERCENT");
			json.put("orderType", "desc");
			json.put("title", "分类排名");
			GmuManager.getInstance().openGmu(getActivity(),
					"gmu://stock_rank#hsrank", json, null);
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 外链 基金列表
	 * 
	 * @param markets
	 * @param title
	 * @param sortFieldNo
	 * @param fields
	 * @param relatedIndex
	 */
	protected void openFundListPage(String[] markets, String title,
									String sortFieldNo, String[] fields, JsonObject relatedIndex) {
		// Uses the same Bundle scheme and target as openFutureListPage. The sort field and fields
		// are added only when non-empty, the extras carry isFromFund "true", and markets are added
		// only when present.
		Intent intent = new Intent();
		intent.putExtra("title", title);
		if (relatedIndex == null)
			intent.putExtra("relatedIndex", "");
		else
			intent.putExtra("relatedIndex", relatedIndex.toString());
		if (sortFieldNo != null && sortFieldNo.length() != 0)
			intent.putExtra("key_qii_sorting_field", sortFieldNo);

		if (fields != null && fields.length != 0)
			intent.putExtra("key_qii_fields", fields);
		intent.putExtra("qii_sorting_order_type", "1");
		intent.putExtra("isFromFund", "true");
		JSONObject config = mGmuConfig.getConfig();
		if (config != null && config.has("showSpecialTags")) {
			try {
				boolean isShow = config
						.getBoolean("showSpecialTags");
				intent.putExtra("showSpecialTags", isShow);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			intent.putExtra("showSpecialTags", true);
		}

		if (markets != null && markets.length != 0) {
			intent.putExtra("qii_sorting_market_type", markets);
		}
		GmuManager.getInstance().openGmu(getActivity(), "gmu://futurerank",
				null, intent.getExtras());
	}


	/**
	 * 打开外链-沪港通
	 */
	protected void openHkShanghaiTong() {
		JSONObject json = new JSONObject();
		try {
			json.put("title",
					"沪港通专题");
			// The page id is this class's name followed by the title.
			json.put("pageid", getClass().getName()
					+ "沪港通专题");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GmuManager.getInstance().openGmu(getActivity(), "gmu://hugangtong",
				json, null);
	}

	/**
	 * 打开外链-深港通
	 */
	protected void openSZhkTong() {
		JSONObject json = new JSONObject();
		try {
			json.put("title",
					"深港通专题");
			json.put("pageid", getClass().getName()
					+ "深港通专题");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GmuManager.getInstance().openGmu(getActivity(), "gmu://shengangtong",
				json, null);
	}

	@Override
	public View createCustomView(TabItem.WidgetItem widgetItem) {
		Activity context = getActivity();
		LinearLayout customLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		customLayout.setOrientation(LinearLayout.HORIZONTAL);
		customLayout.setLayoutParams(params);
		customLayout.setGravity(Gravity.CENTER);
		// A new id per call lets the fragment transaction target exactly this layout.
		mCustomViewId = ResUtil.generateId();
		customLayout.setId(mCustomViewId);

		if (widgetItem.display.className
				.equalsIgnoreCase("HLSelfStocksView")) {
			TemplateItem templateItem = HybridApplication.getInstance().getTemplateParser().getTemplate("mystock");
			if (null == templateItem) {
				return customLayout;
			}
			Class clazz = templateItem.getClazz();
			if (null == clazz
					|| !(Fragment.class.isAssignableFrom(clazz))) {
				return customLayout;
			}

			GmuConfig gmuConfig = GmuManager.getInstance().parseGmuConfig("mystock", "", null);
			Bundle arguments = new Bundle();
			arguments.putParcelable("bundle_key_gmu_config",
					gmuConfig);
			// 我的自选模块设置不是页面
			arguments.putBoolean("bundle_key_is_page", false);
			// Child fragment manager only from API 17; the self-stock fragment is shown and hidden
			// through it.
			FragmentManager fragmentManager = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? getChildFragmentManager()
					: getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			try {
				// The fragment is instantiated only once; on later calls the existing instance is
				// given new arguments and moved into the newest layout.
				if (mSelfStocksView == null) {
					mSelfStocksView = Fragment.class
							.cast(clazz.newInstance());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return customLayout;
			}
			Fragment fragment = mSelfStocksView;
			if (fragment != null) {
				fragment.setArguments(arguments);
				transaction.replace(mCustomViewId, fragment);
				transaction.commit();
			}
		}

		return customLayout;
	}

	/**
	 * Shows the self-stock fragment when the target tab's first widget is HLSelfStocksView and
	 * hides it otherwise. Only the first widget is checked, so the tab must have at least one
	 * widget.
	 */
	protected void processSelfStocksViewState(TabItem tabItem) {
		if (mSelfStocksView != null) {
			FragmentManager fm = getChildFragmentManager();
			if (fm != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				if (transaction != null) {
					if (tabItem.widgetItems.get(0).display.className
							.equalsIgnoreCase("HLSelfStocksView")) {
						if (!mSelfStocksView.isVisible()) {
							transaction.show(mSelfStocksView);
							// Showing uses commitAllowingStateLoss, so it still commits when
							// called after the state is saved.
							transaction.commitAllowingStateLoss();
						}

					} else {
						if (mSelfStocksView.isVisible()) {
							transaction.hide(mSelfStocksView);
							transaction.commit();
						}
					}
				}
			}
		}
	}

	/**
	 * 创建tab view 的网格
	 *
	 * @param tabItem
	 *            当前tab的数据
	 * @param context
	 * @return 当前tab的内容layout
	 */
	private XScrollView createTabContent(TabItem tabItem, Context context) {
		// Builds one accordion widget per configured widget item, stacked vertically inside a
		// scroll view.
		XScrollView scrollView = initScrollView(context);
		if (!tabItem.scrollEnable) {// 不可滚动时关闭下拉刷新和加载更多
			scrollView.setEnableScroll(true);
			scrollView.setPullRefreshEnable(false);
			scrollView.setPullLoadEnable(false);
			scrollView.setAutoLoadEnable(false);
			scrollView.setIXScrollViewListener(null);
		}
		LinearLayout tabContentLayout = new LinearLayout(context);
		tabContentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a 2-pixel gap below each widget.
		wrapLayoutParams.bottomMargin = 2;
		int size = tabItem.widgetItems.size();
		for (int i = 0; i < size; i++) {
			TabItem.WidgetItem widgetItem = tabItem.widgetItems.get(i);// 获得每一行的数据
			QiiAccordionWidget qiiAccordionWidget = new QiiAccordionWidget(context, mGmuConfig);// 初始化当前行控件
			qiiAccordionWidget.setCustomViewConfig(QuotationGmuFragment.this);// 设置预留区域状态
			if (widgetItem.actionPage != null
					&& !TextUtils.isEmpty(widgetItem.actionPage.actionName)) {//是否显示箭头
				qiiAccordionWidget.EXPANTITLETYPE = 1;
			} else {
				qiiAccordionWidget.EXPANTITLETYPE = 0;
			}

			tabContentLayout.addView(qiiAccordionWidget, wrapLayoutParams);
			qiiAccordionWidget.setConfig(widgetItem);// 条件显示数据
			// Same key format that loadData uses for its requests.
			String key = tabItem.name + widgetItem.name
					+ widgetItem.display.className;
			if (widgetItem.display.className.equals("HLIndexCollapse")) {
				if (widgetItem.display.param != null) {
					if (widgetItem.display.param.actionButtonParams != null
							&& widgetItem.display.param.actionButtonParams.length > 0) {

						// Titles are filled only for buttons with a non-empty title, and the
						// others stay null. The array is passed again after each title is set, so
						// the last call carries all of them.
						String[] titles = new String[widgetItem.display.param.actionButtonParams.length];
						for (int j = 0; j < widgetItem.display.param.actionButtonParams.length; j++) {
							if (widgetItem.display.param != null) {
								if (!TextUtils
										.isEmpty(widgetItem.display.param.actionButtonParams[j]
												.getButtonTitle())) {
									titles[j] = widgetItem.display.param.actionButtonParams[j]
											.getButtonTitle();
									// 恒指系列设置文字
									qiiAccordionWidget.setIndexBtnDisplayTxt(titles);
								}
							}
						}
					}
				}
			}


			mAccordionWidgetMap.put(key, qiiAccordionWidget);
			// Only the first widget in a tab requests focus for its title.
			if (i == 0) {
				qiiAccordionWidget.requestTitleFocus();
			}
			// Data is requested right away with the widget itself, which is the only path that
			// fills futures tiles.
			loadData(qiiAccordionWidget, tabItem, widgetItem);
			qiiAccordionWidget.setOnItemClickListener(mOnItemClickListener);
			qiiAccordionWidget.setOnOpenMoreClickListener(new QuotationGmuOpenMoreListener(this));
			qiiAccordionWidget.setIOnBtnClickListener(new QuotationGmuButtonClickListener(this));

		}
		tabContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		int backgroundColor = getResources().getColor(
				android.R.color.transparent);
		int color;
		// The style's "backgroundColor" replaces the transparent default when it is set.
		if (mGmuConfig != null
				&& (color = mGmuConfig
				.getStyleColor("backgroundColor")) != Integer.MIN_VALUE) {
			backgroundColor = color;
		}
		scrollView.setBackgroundColor(backgroundColor);
		scrollView.setView(tabContentLayout);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return scrollView;
	}

	/**
	 * 初始化滚动view
	 * 
	 * @param context
	 * @return 滚动view
	 */
	XScrollView initScrollView(Context context) {
		// Pull-to-refresh is on and loading more is off by default, with this fragment as listener
		// so pulling calls onRefresh; createTabContent turns both off for tabs that do not scroll.
		XScrollView scrollView = (XScrollView) View.inflate(context,
				R.layout.hlqg_qii_neeq_refresh_scroll_view, null);
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(false);
		scrollView.setIXScrollViewListener(this);
		scrollView.setRefreshTime(getTime());
		return scrollView;
	}

	/**
	 * 加载数据 1.设置数据源 2.获取数据源
	 * 
	 * @param accordionLayout
	 *            手风琴布局控件
	 * @param tabItem
	 *            tab项对象
	 * @param widgetItem
	 *            内容项对象
	 */
	private void loadData(QiiAccordionWidget accordionLayout, TabItem tabItem,
						  TabItem.WidgetItem widgetItem) {
		// Dispatches on the data source action. An empty action handles the custom index and
		// futures displays. "getRankList", "getRealtime" and "getBlockStocks" are matched
		// case-insensitively, and any other action does nothing.
		boolean isDesc;
		int length;
		Stock[] stocks;
		TabItem.DataSource dataSource = widgetItem.dataSource;
		String className = widgetItem.display.className;
		String displayType = widgetItem.display.displayType;
		String key = tabItem.name + widgetItem.name + className;
		String action = dataSource != null ? dataSource.action : null;
		if (TextUtils.isEmpty(action)) {
			boolean isCustom = "custom".equals(displayType);
			if (isCustom && "HLIndexCollapse".equals(className)) {
				// Custom index widgets request realtime quotes for their configured stocks under
				// the widget key.
				stocks = widgetItem.display.param.stocks;
				if (stocks != null) {
					mDataCenter.loadListRealtime(stocks, mHandler, key);
				}
			} else if (isCustom
					&& "HLFutrueCollapse".equals(className)) {
				// Futures tiles need the widget instance, so they are built only on the first load
				// from createTabContent. Each list entry becomes a map; optional keys are added
				// only when set, while relatedIndex is always put, possibly as null.
				if (accordionLayout != null) {
					accordionLayout.setDisplayType("futuretiles");
					ArrayList<HashMap<String, Object>> dataCover = new ArrayList<HashMap<String, Object>>();
					TabItem.Display display = widgetItem.display;
					if (display != null) {
						TabItem.FutrueDisplayParam futrueParam = widgetItem.display.futureParam;
						if (futrueParam != null) {
							ArrayList<TabItem.FutrueList> list = futrueParam.list;
							if (list != null) {
								int listSzie = list.size();
								for (int i = 0; i < listSzie; i++) {
									TabItem.FutrueList futrueList = list.get(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("title", futrueList.title);

									if (futrueList.markets != null) {
										map.put("markets", futrueList.markets);
									}

									if (futrueList.market!=null &&!futrueList.market.equals("")) {
										map.put("market", futrueList.market);
									}
									map.put("relatedIndex",futrueList.relatedIndex);
									if (futrueList.fields != null) {
										map.put("fields", futrueList.fields);
									}
									if (futrueList.sortId != null && !(futrueList.sortId.equals(""))) {
										map.put("sortId", futrueList.sortId);
									}

									if (futrueList.block != null) {
										map.put("block", futrueList.block);
									}
									if (futrueList.orderType != null) {
										map.put("orderType",
												futrueList.orderType);
									}
									if(futrueList.specialMarker!=null){
										map.put("specialMarker", futrueList.specialMarker);
									}
									if(futrueList.action!=null){
										map.put("action", futrueList.action);
									}

									dataCover.add(map);
								}
							}
						}
					}

					// A widget named "基金" gets false as the first argument; every other futures
					// widget gets true.
					if (widgetItem.name.equals("基金")) {
						accordionLayout.setFutureData(false, dataCover);
					} else {
						accordionLayout.setFutureData(true, dataCover);
					}

				}
			}
		} else if ("getRankList".equalsIgnoreCase(action)) {
			TabItem.RanklistParam ranklistParam = dataSource.ranklistParam;
			if (ranklistParam != null) {
				String[] markets = ranklistParam.markets;
				String orderType = ranklistParam.orderType;
				String sortField = ranklistParam.sortId;
				String count = ranklistParam.count;
				// "desc" in any case means descending; "asc", any other value or an empty value
				// means ascending. For example "DESC" sets isDesc, which is passed as 1.
				if (!TextUtils.isEmpty(orderType)) {
					if (orderType.equalsIgnoreCase("asc")) {
						isDesc = false;
					} else if (orderType.equalsIgnoreCase("desc")) {
						isDesc = true;
					} else {
						isDesc = false;
					}
				} else {
					isDesc = false;
				}
				// An empty count requests zero rows; a non-empty count must be a decimal integer.
				if (!TextUtils.isEmpty(count)) {
					length = Integer.parseInt(count);
				} else {
					length = 0;
				}
				QWQuoteBase.SORT sort = QWQuoteBase.getSortType(sortField);
				// specialMarker must be a numeric string. The request key gets "#" plus the sort
				// field appended, e.g. key "TW" with sort "X" becomes "TW#X".
				int specialMarker = Integer
						.parseInt(ranklistParam.specialMarker);
				String mykey = key + "#" + sortField;
				mDataCenter.loadRankingStocksData(markets, 0, length, sort,
						isDesc ? 1 : 0, specialMarker, mHandler, mykey);
			}
		} else if ("getRealtime".equalsIgnoreCase(action)) {
			TabItem.RealtimeParam realtimeParam = dataSource.realtimeParam;
			if (realtimeParam != null) {
				stocks = realtimeParam.stocks;
				if (stocks != null) {
					mDataCenter.loadListRealtime(stocks, mHandler, key);
				}
			}
		} else if ("getBlockStocks".equalsIgnoreCase(action)) {
			TabItem.BlockStocksParam blockStocksParam = dataSource.blockStocksParam;
			if (blockStocksParam != null) {
				// Block stocks are always requested from offset 0, sorted by price change percent
				// with order flag 1.
				mDataCenter.loadBlockRankingStocksData(
						blockStocksParam.block, 0, blockStocksParam.count,
						QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, key);
			}
		}

	}

	@Override
	public void onBackButtonClicked(View v) {
		// While the self-stock fragment is visible it handles the back button, which requires it
		// to be a BaseFragment; otherwise the default handling runs.
		if (mSelfStocksView != null && mSelfStocksView.isVisible()) {
			((BaseFragment) mSelfStocksView).onBackButtonClicked(v);
		} else {
			super.onBackButtonClicked(v);
		}

	}

	@Override
	public void onLeft1ButtonClicked(View v) {
		// Same forwarding rule as the back button, applied to the left button.
		if (mSelfStocksView != null && mSelfStocksView.isVisible()) {
			((BaseFragment) mSelfStocksView).onLeft1ButtonClicked(v);
		} else {
			super.onLeft1ButtonClicked(v);
		}
	}

	/**
	 * Static method to return the GMU name
	 *
	 * @return GMU name
	 */
	public static String getGMUName() {
		// Fixed name for this module.
		return "globalquote";
	}
}
