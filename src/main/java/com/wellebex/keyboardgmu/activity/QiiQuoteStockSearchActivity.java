/*
 * Runs the stock search screen. It builds a QwSearchView from the GMU config, shows the saved
 * search history through a StockSearchAdapter, and wires up the text, item and tool listeners from
 * this package. Typing goes to SearchTextWatcher, which queries the data center with mHandler as
 * the reply target. Taps go to SearchItemClickListener, which opens a detail screen or returns the
 * stock as a result. Those listeners read the package-private fields shared here, and the flags
 * set through setHasAddedMyStock and setHasDeletedMyStock trigger a list-change broadcast on
 * pause.
 */
package com.wellebex.keyboardgmu.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseActivity;
import com.wellebex.keyboardgmu.IKeyboardGmuCallback;
import com.wellebex.keyboardgmu.R;
import com.wellebex.keyboardgmu.StockSearchHistory;
import com.wellebex.keyboardgmu.adapter.StockSearchAdapter;
import com.wellebex.keyboardgmu.adapter.ToolListAdapter;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.widget.QwMultiKeyBoardView;
import com.wellebex.quotewidget.widget.QwSearchView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiiQuoteStockSearchActivity extends GMUBaseActivity {

	/**
	 * Looked up in GmuManager under getGMUName(). It stays null when the registered object is
	 * missing or is not an IKeyboardGmuCallback; then adding a stock returns false and deleting
	 * does nothing.
	 */
	private IKeyboardGmuCallback mGMUCallback = null;
	private boolean hasAddedMyStock = false; // 自选股是否有改变
	private boolean hasDeletedMyStock = false; // 自选股是否有改变
	/**
	 * Default market filter, replaced in getGumConfig by what QuoteUtils parses from the config.
	 * When that result is null, SearchTextWatcher queries without a filter.
	 */
	String[] mMarketFilter = { "XSHG" };
	/**
	 * Set to the text on each non-empty edit and to "" when the box is cleared.
	 */
	String mQueryString; // 当前的查询条件

	StockSearchAdapter mStockSearchAdapter;
	ToolListAdapter mStockSelectToolAdapter;
	QwSearchView mQwSearchView;
	ImageView mEditClearBtn;
	private JSONArray mSelectToolJSONArray;
	protected GridView mSelectToolGridView;

	private String[] mFuncKeys = null;
	/**
	 * Passed to the data center as the reply target of every query SearchTextWatcher starts;
	 * replies are handled by SearchResultHandler.
	 */
	protected Handler mHandler = new Handler(new SearchResultHandler(this));

    Resources mRes;

    /**
     * Fills mFuncKeys from the config's "funcKey" array. When the key is absent or the config is
     * null, mFuncKeys stays null and showSearchWindow keeps the view's default left keys.
     */
    private void getFunKey() {
        if (mGmuConfig != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = mGmuConfig.getConfig();
                if (jsonObject != null && jsonObject.has("funcKey")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("funcKey");
                    if (null != jsonArray) {
                        int length = jsonArray.length();
                        mFuncKeys = new String[length];
                        for (int i = 0; i < length; i++) {
                            mFuncKeys[i] = (String) jsonArray.get(i);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	public static String getGMUName() {
		return "search";
	}

	/**
	 * Each color from getGmuStyleColorValue is compared against Integer.MIN_VALUE, so each of the
	 * five style keys changes the view only when it passes that check. The method dereferences
	 * mQwSearchView, so showSearchWindow calls it only after creating the view.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setStockSearchStyle() {
		if (mGmuConfig.getStyle() != null) {
			int backgroundConfig = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "backgroundColor");
			if (backgroundConfig != Integer.MIN_VALUE) {
				mQwSearchView.setBackgroundColor(backgroundConfig);
				mQwSearchView.getListView().setBackgroundColor(backgroundConfig);
			}
			int selectColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "tableCellHighlightedColor");
			if (selectColor != Integer.MIN_VALUE) {
				ColorDrawable listViewSelect = new ColorDrawable();
				listViewSelect.setColor(selectColor);
				mQwSearchView.getListView().setSelector(listViewSelect);
			}
			int dividerHeightColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "seperatorLineColor");
			if (dividerHeightColor != Integer.MIN_VALUE) {
				ColorDrawable dividerDrawble = new ColorDrawable();
				dividerDrawble.setColor(dividerHeightColor);
				mQwSearchView.getListView().setDivider(dividerDrawble);
				// The divider height of 1 pixel is set together with the configured divider color.
				mQwSearchView.getListView().setDividerHeight(1);
			}
			int searchBarBackgroundColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "searchBarBackgroundColor");
			if (searchBarBackgroundColor != Integer.MIN_VALUE) {
				mQwSearchView.getStockSearchInputEtLL().setBackgroundColor(searchBarBackgroundColor);
			}
			int inputViewBackgroundColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "inputViewBackgroundColor");
			if (inputViewBackgroundColor != Integer.MIN_VALUE) {
				mQwSearchView.getStockSearchInputEt().setBackgroundColor(inputViewBackgroundColor);
				mQwSearchView.getStockSearchEditContent().setBackgroundColor(inputViewBackgroundColor);
			}
		}
	}

	/**
	 * Empties the list, hides the recent-search title and deletes the stored history. The
	 * clean-history listener is given this activity in showSearchWindow.
	 */
	public void clearSearchHistory() {
		if (mStockSearchAdapter != null) {
			mStockSearchAdapter.setStocks(null, false);
		}
		if (mQwSearchView.getHistoryTitle().getVisibility() == View.VISIBLE) {
			mQwSearchView.getHistoryTitle().setVisibility(View.GONE);
		}
		StockSearchHistory.saveRecentStock(this, null);
	}

	// 获取配置信息
	public void getGumConfig() {
        // Must run before the mFuncKeys check in showSearchWindow, which depends on it.
        getFunKey();
        mMarketFilter = QuoteUtils.getMarketFilterParserToArray(mGmuConfig);
    }

	@Override
	protected void onInitPage() {
		setTitle("搜索");

		// The callback is looked up under the name "search" returned by getGMUName().
		Object pluginKeyboardGmu = GmuManager.getInstance().getGMUCallback(getGMUName());
		if (pluginKeyboardGmu instanceof IKeyboardGmuCallback) {
			mGMUCallback = (IKeyboardGmuCallback)pluginKeyboardGmu;
		}

		// Analytics is wrapped in try, so a failure there cannot stop the page from initialising.
		try {
			if (InformationCollection.getInstance() != null) {
				HashMap<String, String> kv = new HashMap<String, String>();
				kv.put("分类", "点击事件");
				kv.put("名称", "点击搜索");
				InformationCollection.getInstance().sendEvent("enter_search", kv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getJSONArray throws when "funcButtons" is missing. The exception is caught, the array
		// stays null and no tool bar is shown.
		try {
			mSelectToolJSONArray = mGmuConfig.getConfig().getJSONArray("funcButtons");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mSelectToolJSONArray != null) {
			mStockSelectToolAdapter = new ToolListAdapter(this);
			int columnNum = mSelectToolJSONArray.length();
			// Uses mQwSearchView, so this step relies on showSearchWindow having already built the
			// view.
			mSelectToolGridView = mQwSearchView.getSelectTools();
			if (mSelectToolGridView != null && columnNum != 0) {
				mQwSearchView.getSelectToolContainer().setVisibility(View.VISIBLE);
				mSelectToolGridView.setNumColumns(columnNum);
				// Each tool gets an equal share of the screen width; for example, 1080 pixels over
				// 4 buttons gives 270 per column. The columnNum check above keeps this from
				// dividing by zero.
				mSelectToolGridView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / columnNum);
				mSelectToolGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				mStockSelectToolAdapter.setItems(mSelectToolJSONArray);
				mSelectToolGridView.setAdapter(mStockSelectToolAdapter);

				mStockSelectToolAdapter.notifyDataSetChanged();
				mSelectToolGridView.setOnItemClickListener(new SelectToolClickListener(this));
			}
		}
	}


    public boolean onItemAddStockButtonClick(Stock stock) {
        if (mGMUCallback != null) {
            return mGMUCallback.onAddMyStock(stock);
        } else {
            return false;
        }
    }

    public void onItemDeleteStockButtonClick(Stock stock) {
        if (mGMUCallback != null) {
            mGMUCallback.onDeleteMyStock(stock);
        }
    }

	@Override
    protected void onPause() {
        super.onPause();
        // The flags are not reset here, so once a change is recorded every later pause sends the
        // broadcast again.
        if (hasAddedMyStock || hasDeletedMyStock) {
            Intent intent = new Intent();
            intent.setAction("qii.change.my.stock.list.Action");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The adapter is null until showSearchWindow runs. My-stock marks are refreshed only when
		// the list has rows.
		if (mStockSearchAdapter != null) {
			int adapterCount = mStockSearchAdapter.getCount();
			if (adapterCount != 0) {
				mStockSearchAdapter.refreshMyStocks();
				mStockSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		mLayout.getContent().addView(showSearchWindow());
	}


	public void setHasAddedMyStock(boolean hasChanged) {
		hasAddedMyStock = hasChanged;
	}

	public void setHasDeletedMyStock(boolean hasChanged) {
		hasDeletedMyStock = hasChanged;
	}

	/**
	 * 设置添加和删除自选股按钮的图标
	 * @param iconAddRes 添加自选股图标
	 * @param iconDeleteRes 删除自选股图标
	 */
	public void setSelectedButtonImage(@DrawableRes int iconAddRes, @DrawableRes int iconDeleteRes) {
		// Does nothing if called before showSearchWindow creates the adapter; otherwise it also
		// turns on manage mode.
		if (mStockSearchAdapter != null) {
  			mStockSearchAdapter.setStockIcons(iconAddRes, iconDeleteRes);
			mStockSearchAdapter.setManageMode(true);
		}
	}


	public QwSearchView showSearchWindow() {

        mRes = getResources();

		hasAddedMyStock = false;
		mQwSearchView = new QwSearchView(this);

		// Config is read before styling and before the mFuncKeys check below.
		getGumConfig();
		setStockSearchStyle();
		mQwSearchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if (mFuncKeys != null && mFuncKeys.length > 0) {
			mQwSearchView.setLeftNumKeys(mFuncKeys);
		}

		// The same activity is passed twice: once as the search activity whose fields the
		// listeners read, and once as the plain Activity they use for the history store.
		mQwSearchView.addTextChangedListener(new SearchTextWatcher(QiiQuoteStockSearchActivity.this, this));

		mQwSearchView.setOnItemClickListener(new SearchItemClickListener(QiiQuoteStockSearchActivity.this, this));
		mQwSearchView.changeKeyboard(QwMultiKeyBoardView.SEARCH);
		mQwSearchView.setBackgroundDrawable(getResources().getDrawable(R.color.hlkb_window_background));

		// The saved history is the list's first content. The title is shown only when the history
		// holds at least one stock.
		ArrayList<Stock> stockList = StockSearchHistory.loadRecentStocks(this);
		mStockSearchAdapter = new StockSearchAdapter(mQwSearchView.getContext(), stockList, mRes, this);
		mStockSearchAdapter.setFontConfig(mGmuConfig.getStyle());
		mStockSearchAdapter.setTagConfig(mGmuConfig.getConfig());
		if (GmuManager.getInstance().getMainGmuConfig() != null && GmuManager.getInstance().getMainGmuConfig().getConfig() != null) {
			// Markets listed under "unsupportMystockMarkets" in the main GMU config are passed to
			// the adapter as excluded types.
			JSONArray mainConfig = GmuManager.getInstance().getMainGmuConfig().getConfig().optJSONArray("unsupportMystockMarkets");
			if (mainConfig != null) {
				mStockSearchAdapter.setExcludedTypes(mainConfig);
			}
		}
		mStockSearchAdapter.setOnCleanHistoryButtonClick(new CleanHistoryClickListener(this));

		mQwSearchView.getListView().setAdapter(mStockSearchAdapter);
		if (stockList != null && stockList.size() != 0) {
			if (mQwSearchView.getHistoryTitle().getVisibility() == View.GONE) {
				mQwSearchView.getHistoryTitle().setVisibility(View.VISIBLE);
			}
		} else {
			if (mQwSearchView.getHistoryTitle().getVisibility() == View.VISIBLE) {
				mQwSearchView.getHistoryTitle().setVisibility(View.GONE);
			}
		}
		// The clear button starts hidden because the box is empty; SearchTextWatcher shows it
		// again once text is typed.
		mEditClearBtn = mQwSearchView.getClearBtn();
        mEditClearBtn.setVisibility(View.GONE);
        return mQwSearchView;
	}


}
