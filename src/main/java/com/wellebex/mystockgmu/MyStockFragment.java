/*
 * Shows the user's watch list as a live quote table, with a strip of index quotes above it.
 * loadMyStocksData reads stock keys from an optional IMyStockGMUCallback or from the runtime
 * config. It reuses or creates one RealtimeViewModel per serialized key in mRankStockModelMaps and
 * keeps them in mRankStockModelList in the user's order. sendMyStockQuoteRequest asks the data
 * center for quotes grouped by stock category, and mHandler writes each reply into the cached
 * models before redrawing through the market filter and the current sort. Header taps cycle the
 * sort state, the name header opens a market filter popup, and a long press offers delete or
 * move-to-top, which is written back to storage or to the callback. onVisible starts background
 * form posts whose results fill a count badge and a per-stock pattern map. onInitPage must run
 * before onVisible, because it binds the views, the preferences editor and the adapter that later
 * code uses without null checks.
 */
package com.wellebex.mystockgmu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.IGMUPage;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotationbase.datacenter.DataCenterFactory;
import com.wellebex.quotationbase.datacenter.IDataCenter;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.utils.RuntimeConfig;
import com.wellebex.quotationbase.utils.SortUtils;
import com.wellebex.quotationbase.widget.refreshlist.QwGeneralRefreshListWidget;
import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWTimer;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timer callback refreshes quotes on each tick while the page is visible; onVisible registers
 * it with QWTimer and onInVisible removes it, so ticks stop once the page is hidden.
 */
public class MyStockFragment extends CommonAsyncTaskFragmentBase implements QWTimer.ITimerCallback, IGMUPage {

    /**
     * Created on the first long press and reused after that; its delete and move-to-top buttons
     * both route to popupwindowOnclick.
     */
    protected PopupWindow clickPopupWindow;                                                 // 点击自选股，类似QQpopwindow提示框

    /**
     * Style JSON taken from mGmuConfig; stays null when there is no config, in which case every
     * style color lookup is skipped and layout defaults remain.
     */
    private JSONObject mGmuStyleObj;
    protected QwGeneralRefreshListWidget mGeneralRefreshListWidget;                         // 自选股刷新list

    /**
     * Parsed watch-list stocks in stored order; entries that failed to parse are removed at the
     * end of loadMyStocksData, and myStockNullDo sets the field to null when the list is empty.
     */
    private Stock[] mStocks;                                                                    // 自选股list
    /**
     * Models in the user's order, rebuilt on every load; market counts, saving, the edit page and
     * the market filter all start from this list.
     */
    protected ArrayList<RealtimeViewModel> mRankStockModelList;
    /**
     * Holds the last list produced by a sort or a quote reply, before the market filter is
     * applied.
     */
    protected ArrayList<RealtimeViewModel> mCurrentRankStockModels;
    /**
     * Cache from serialized stock key to its view model, created once and reused across reloads,
     * so a reload keeps the last quote already received for each stock instead of showing a blank
     * row.
     */
    protected HashMap<String, RealtimeViewModel> mRankStockModelMaps;

    /**
     * Index 0 is the all-markets entry with the total count; index i+1 belongs to filterList entry
     * i and reads as title(count).
     */
    protected ArrayList<String> mMarketKindsList;                                           // 市场分类筛选列表展示数据集合

    private ListView mMarketFKindsListView;                                                 // 市场分类筛选列表
    private MarketKindsAdapter mMarketAdapter;

    private PopupWindow mMarketListWindow;

    private Context mContext;

    private int mSelectedId = -1;

    /**
     * Sort column used by the quote requests and by SortUtils; null means rows keep the user's
     * order.
     */
    private QWQuoteBase.SORT mSortType = null;
    /**
     * -1表示不排序，1表示降序，0表示升序
     */
    private int currentSortMode = -1;

    /**
     * Copied from currentSortMode when a header is clicked and set to -1 by resetSort; it is
     * passed to SortUtils and to the ranking request, and -1 makes loadMyStocksData draw at once.
     */
    private int mOrderType = 0;

    /**
     * Index into mVarField for the column currently shown in the third header.
     */
    protected int mCurrentFlag = 0;
    private String mCurrentVarFieldName = "涨跌幅";
    /**
     * varField的UID的数组，索引表示当前选中的位置
     */
    private String[] mVarField = {"COL_PRICE_CHANGE_PERCENT", "COL_PRICE_CHANGE", "COL_MARKET_VALUE"};

    /**
     * Created lazily by showQuoteListData; onInitPage calls that with null so the adapter exists
     * before any other code uses it.
     */
    private QiiQuoteMyStockAdapter mQuoteMyStockAdapter;

    /**
     * Turns name=codeType=code strings into Stock objects, in input order. Null, empty and null-
     * entries are skipped, and strings that parserStockHasName cannot parse are dropped. Example:
     * {"A=1=2", null, "null-"} gives a list of one stock. A null or empty array gives an empty
     * list, never null.
     */
    public ArrayList<Stock> loadMyStock(String[] myStocks) {
        ArrayList<Stock> dStocks = new ArrayList<Stock>();
        if (myStocks != null && myStocks.length > 0) {
            for (int i = 0; i < myStocks.length; i++) {
                String temp = myStocks[i];
                if (TextUtils.isEmpty(temp) || "null-".equals(temp)) {
                    continue;
                }
                Stock stock = QWQuoteBase.parserStockHasName(myStocks[i]);
                if (stock != null) {
                    dStocks.add(stock);
                }
            }
        }
        return dStocks;
    }

    /**
     * Handles the two buttons of the long-press popup. Delete first asks for confirmation in a
     * dialog, while move-to-top acts at once. The popup itself closes after any click; the
     * confirmation dialog stays open on its own.
     */
    private View.OnClickListener popupwindowOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final View popupwindowbtn = v;
            if (popupwindowbtn.getId() == R.id.delet || popupwindowbtn.getId() == R.id.gototop) {
                if (v.getId() == R.id.delet) {
                    View dialog = View.inflate(mContext, R.layout.hlms_qii_edit_delete_notic_dialog, null);
                    TextView title = (TextView) dialog.findViewById(R.id.edit_infotip);
                    TextView cancle = (TextView) dialog.findViewById(R.id.cancel_btn);
                    TextView todo = (TextView) dialog.findViewById(R.id.todo_btn);
                    AlertDialog.Builder sStockDlg = new AlertDialog.Builder(mContext);
                    // SelectedView is the row captured by the long-press listener; its name is
                    // shown in the confirmation text and is empty if the row has no name view.
                    TextView nametv = (TextView) SelectedView.findViewById(R.id.stock_name);
                    String stockname = "";
                    if (nametv != null) {
                        stockname = nametv.getText().toString();
                    }
                    title.setText("确定删除自选股" + stockname + "?");
                    // The dialog is shown first and then given the inflated layout, so the custom
                    // view replaces the builder's default content.
                    mNoticeDeleteStockDialog = sStockDlg.show();
                    mNoticeDeleteStockDialog.setContentView(dialog);
                    mNoticeDeleteStockDialog.setCanceledOnTouchOutside(true);

                    cancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mNoticeDeleteStockDialog.dismiss();
                        }
                    });
                    todo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Passes the popup's delete button, not the dialog's button, so
                            // handlePopupWindowEvent still sees the delete id.
                            handlePopupWindowEvent(popupwindowbtn);
                            mNoticeDeleteStockDialog.dismiss();
                        }
                    });
                    mNoticeDeleteStockDialog.show();
                } else if (v.getId() == R.id.gototop) {
                    handlePopupWindowEvent(v);
                }
            }
            clickPopupWindow.dismiss();
        }
    };

    /**
     * 删除对话框
     */
    private AlertDialog mNoticeDeleteStockDialog;

    /**
     * Applies delete or move-to-top to the long-pressed row. It first rebuilds mRankStockModelList
     * in the stored order of mStocks, so a sorted or filtered display does not change the order
     * that gets saved. It then finds the row by serialized key, removes it and, for move-to-top,
     * inserts it again at index 0. The new list is either saved to the runtime config or handed to
     * mGMUCallback, and then the list is reloaded.
     */
    public void handlePopupWindowEvent(View v) {
        if (SelectedView != null) {
            TextView stockCodeTextView = (TextView) SelectedView.findViewById(R.id.stock_code);
            final String stockCodeValue = stockCodeTextView.getText().toString();
            // The row stores its Stock under the mystock_key2 tag; serializing it gives the same
            // key format used by mRankStockModelMaps.
            final String selectedKey = QWQuoteBase.serializeStock((Stock) SelectedView.getTag(R.id.mystock_key2));
            if (mStocks != null) {
                // Stocks that have no cached model are left out of the rebuilt list, so they would
                // also be missing from the saved result.
                ArrayList<RealtimeViewModel> userOrderList = new ArrayList<RealtimeViewModel>();
                for (Stock stock : mStocks) {
                    RealtimeViewModel model = mRankStockModelMaps.get(QWQuoteBase.serializeStock(stock));
                    if (model != null) {
                        userOrderList.add(model);
                    }
                }
                mRankStockModelList = userOrderList;
            }
            // Stops at the first matching key, so if the same stock appears twice only its first
            // occurrence is moved or removed.
            for (int i = 0; i < mRankStockModelList.size(); i++) {
                if (selectedKey.equals(QWQuoteBase.serializeStock(mRankStockModelList.get(i).getStock()))) {
                    RealtimeViewModel temp = mRankStockModelList.remove(i);
                    if (v.getId() == R.id.gototop) {
                        mRankStockModelList.add(0, temp);
                    }
                    if (mGMUCallback == null) {
                        if (mRankStockModelList != null) {
                            int size = mRankStockModelList.size();
                            String str_stocks[] = new String[size];
                            for (int j = 0; j < size; j++) {
                                Stock tmp = mRankStockModelList.get(j).getStock();
                                if (tmp != null) {
                                    // Same name=codeType=code format that loadMyStock parses; a
                                    // model without a stock leaves a null slot, which loadMyStock
                                    // skips.
                                    str_stocks[j] = tmp.getStockName() + "=" + tmp.getCodeType() + "=" + tmp.getStockCode();
                                }
                            }
                            ArrayList<Stock> stocks = loadMyStock(str_stocks);
                            String mAllStocksString = "";
                            // Joins the serialized keys with commas. Example: two stocks give
                            // key1,key2, and an empty list gives an empty string.
                            if (stocks != null && stocks.size() != 0) {
                                if (stocks != null && stocks.size() > 0) {
                                    for (Stock stock : stocks) {
                                        if (mAllStocksString.length() > 0) {
                                            mAllStocksString += "," + QWQuoteBase.serializeStock(stock);
                                        } else {
                                            mAllStocksString = QWQuoteBase.serializeStock(stock);
                                        }
                                    }
                                }
                            }
                            RuntimeConfig runtimeConfig = ApplicationTool.getInstance().getRuntimeConfig(mContext);
                            // Both branches pass the current login state as the second argument to
                            // saveMyStock.
                            if (mAllStocksString.equals("")) {
                                runtimeConfig.saveMyStock(mAllStocksString, AppConfig.checkLoginAuth(mContext));
                            } else {
                                if (AppConfig.checkLoginAuth(mContext)) {
                                    runtimeConfig.saveMyStock(mAllStocksString, true);
                                } else {
                                    runtimeConfig.saveMyStock(mAllStocksString, false);
                                }
                            }
                            // hasRequest false makes loadMyStocksData redraw at once from the
                            // saved list instead of waiting for a quote reply.
                            loadMyStocksData(false);
                        }
                    } else {
                        // With a callback, delete sends only the removed stock, while move-to-top
                        // sends the whole reordered list; the callback then supplies the data for
                        // the reload.
                        if (v.getId() == R.id.delet) {
                            ArrayList<Stock> list = new ArrayList<Stock>();
                            list.add(temp.getStock());
                            mGMUCallback.delMyStocksData(list);
                            loadMyStocksData(false);
                        } else if (v.getId() == R.id.gototop && mRankStockModelList != null
                                && mRankStockModelList.size() != 0) {
                            int size = mRankStockModelList.size();
                            String str_stocks[] = new String[size];
                            for (int j = 0; j < size; j++) {
                                Stock tmp = mRankStockModelList.get(j).getStock();
                                if (tmp != null) {
                                    str_stocks[j] = tmp.getStockName() + "=" + tmp.getCodeType() + "=" + tmp.getStockCode();
                                }
                            }
                            ArrayList<Stock> stocks = loadMyStock(str_stocks);
                            mGMUCallback.onMyStocksListChange(stocks);
                            loadMyStocksData(false);
                        }
                    }
                    // Runs after the reload, so mStocks already reflects the new list; the empty
                    // placeholder shows only when the user is logged out and no stock is left.
                    if (!AppConfig.checkLoginAuth(getActivity()) && (mStocks == null || mStocks.length == 0)) {
                        if (mStockEmptyPlus.getVisibility() != View.VISIBLE) {
                            mStockEmptyPlus.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mStockEmptyPlus.getVisibility() != View.GONE) {
                            mStockEmptyPlus.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called by the adapter when the user picks another third column. buildMyStockVarFieldInfo
     * updates mCurrentFlag and returns the header text. resetSort then clears any sort, so the new
     * column starts unsorted, and the data is refreshed and an analytics event sent.
     */
    private QiiQuoteMyStockAdapter.MyStockVarFieldChange myStockVarFieldChangeOnClickListener = new QiiQuoteMyStockAdapter.MyStockVarFieldChange() {
        @Override
        public void changeVarField(int curField) {
            String sTable = "";
            sTable = buildMyStockVarFieldInfo(curField, sTable);
            mVarFieldTv.setText(sTable);
            mQuoteMyStockAdapter.notifyDataSetChanged();
            mQuoteMyStockAdapter.setCurrentFlag(mCurrentFlag);
            resetSort();
            // Uses the field hasRequest as it stands, so whether the list redraws now or waits for
            // quotes depends on the last refresh source.
            refreshMyStocksData(hasRequest);
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().sendEvent("mystock_sort", null);
            }
            mCurrentVarFieldName = sTable;
        }
    };

    /**
     * Aliases by position in indexCodeJSONArray; entries without an alias key stay null.
     */
    private String[] mAliass;

    /**
     * Receives index quotes from the data center. The first reply creates the grid adapter with
     * the aliases and three columns; later replies only swap its data and notify it.
     */
    private Handler indexQuoteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                QiiDataCenterMessage dataMessage = (QiiDataCenterMessage) msg.obj;
                ArrayList<Realtime> realtimes = dataMessage.getMessageData(null);
                indexCodeJSONArray.length();
                realtimes.size();
                if (myStockIndexQuoteGridViewAdapter == null) {
                    myStockIndexQuoteGridViewAdapter = new MyStockIndexQuoteGridViewAdapter(getActivity());
                    myStockIndexQuoteGridViewAdapter.setAlias(mAliass);
                    myStockIndexQuoteGridViewAdapter.setData(realtimes);
                    indexQuoteGridView.setNumColumns(3);
                    indexQuoteGridView.setAdapter(myStockIndexQuoteGridViewAdapter);
                } else {
                    myStockIndexQuoteGridViewAdapter.setData(realtimes);
                    myStockIndexQuoteGridViewAdapter.notifyDataSetChanged();
                }

            }
        }
    };

    /**
     * Order matters: the third-column ids are read first, then the market filters, then the style.
     * The header views used here must already exist from setGeneralRefreshListWigetTableHead. With
     * no filters key the name header loses its click listener, so the market popup cannot be
     * opened.
     */
    private void getMyStockGumConfig() {
        getAndParserGmuVarColumn();
        filterList = QuoteUtils.getMarketFilterParser(mGmuConfig);
        if (!mGmuConfig.getConfig().has("filters")) {
            // 没有配置
            mStockNameCodeComImage.setVisibility(View.GONE);
            mStockNameContainerLL.setOnClickListener(null);
        }
        getMyStockGumStyleAndInitView();
    }

    /**
     * A thirdColumnIds array in the config replaces the three default column ids, so its length
     * sets how many third-column choices exist; without the key the defaults stay.
     */
    private void getAndParserGmuVarColumn() {
        if (mGmuConfig != null) {
            JSONObject configjson = mGmuConfig.getConfig();
            if (configjson != null) {
                try {
                    if (configjson.has("thirdColumnIds")) {
                        JSONArray varFieldJA = configjson.getJSONArray("thirdColumnIds");
                        if (varFieldJA != null) {
                            mVarField = new String[varFieldJA.length()];
                            for (int k = 0; k < varFieldJA.length(); k++) {
                                mVarField[k] = varFieldJA.getString(k);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A color helper result of Integer.MIN_VALUE means the key is absent, and the view then keeps
     * its layout color.
     */
    private void getMyStockGumStyleAndInitView() {
        if (mGmuConfig != null) {
            mGmuStyleObj = mGmuConfig.getStyle();
        }

        if (mGmuStyleObj != null) {
            int dHeadbgColor = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "headerBackgroundColor");
            int dHeadTxtbgColor = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "headerTextColor");
            if (dHeadbgColor != Integer.MIN_VALUE) {
                mTableHeadLl.setBackgroundColor(dHeadbgColor);
            }
            if (dHeadTxtbgColor != Integer.MIN_VALUE) {
                mStockNameCodeComTv.setTextColor(dHeadTxtbgColor);
                mPriceTv.setTextColor(dHeadTxtbgColor);
                mVarFieldTv.setTextColor(dHeadTxtbgColor);
            }
        }
    }

    /**
     * Binds the index strip and the badge views, and opens the gmu preferences and the editor that
     * many later methods use. That is why onInitPage calls this first. It also loads the index
     * list from config and builds the alias array.
     */
    private void initIndexQuoteWidget(View view) {
        indexHeadContainer = (LinearLayout) view.findViewById(R.id.index_head);
        indexQuoteGridView = (GridView) view.findViewById(R.id.my_stock_index_gridview);

        rela_dog = (RelativeLayout) view.findViewById(R.id.rela_dog);
        text_num_dog = (TextView)view.findViewById(R.id.text_num_dog);
        sharedPreferences = getActivity().getSharedPreferences("gmu", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Colors can be Integer.MIN_VALUE when the style lacks them; they are passed to
        // createSelector unchanged.
        int normalColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "tableCellBackgroundColor");
        int selectedBackgroundColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(),
				"tableCellHighlightedColor");
        indexQuoteGridView.setSelector(GmuUtils.createSelector(normalColor, selectedBackgroundColor));
        
        indexQuoteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Realtime realtime = null;
                if (myStockIndexQuoteGridViewAdapter != null) {
                    realtime = (Realtime) myStockIndexQuoteGridViewAdapter.getItem(position);
                }
                if (realtime != null) {
                	Stock stock = realtime.getStock();
                	// Only index stocks open the detail page; the preference is set to notshow
                	// before opening, and taps on other items do nothing.
                	if(QWQuoteBase.isIndex(stock)){
                		editor.putString("ISSHOW_INDEX_BTN", "notshow");
                		editor.commit();
                		JSONObject args = new JSONObject();
                        try {
                            args.put("stockCode", realtime.getStock().getStockCode());
                            args.put("stockName", realtime.getStock().getStockName());
                            args.put("stocktype", realtime.getStock().getCodeType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", args, null);
                	}
                }
            }
        });

        try {
            // The config array is read only while the field is still empty, so the first loaded
            // list is kept. Without indexSubViews the whole index strip is hidden.
            if (mGmuConfig != null && mGmuConfig.getConfig().has("indexSubViews")) {
                if (indexCodeJSONArray.length() == 0) {
                    indexCodeJSONArray = mGmuConfig.getConfig().getJSONArray("indexSubViews");
                }
            } else {
                indexHeadContainer.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (indexCodeJSONArray != null) {

                // One alias slot per index entry, so grid position i lines up with alias i in the
                // adapter.
                int size = indexCodeJSONArray.length();
                mAliass = new String[size];
                for (int i = 0; i < size; i++) {

                    JSONObject obj = indexCodeJSONArray.getJSONObject(i);

                    if (obj != null && obj.has("alias")) {
                        mAliass[i] = obj.getString("alias");
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the sortable header. The price and third-column views get RankHeader tags and the
     * shared click listener, and the arrow drawables are loaded once with bounds set to their
     * minimum size. It must run before getMyStockGumConfig and the style code, which use the views
     * bound here.
     */
    private void setGeneralRefreshListWigetTableHead(View view) {
        RankHeader priceSort = new RankHeader(4099, "现价", "", false, true, QWQuoteBase.SORT.NEW_PRICE,
				-1);
        RankHeader pcpecSort = new RankHeader(4116, "涨跌幅", "", false, true, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT,
				-1);
        // Cached across calls; setBounds is needed for a drawable that is later drawn by bounds
        // rather than by an ImageView.
        if (mAscDrawable == null) {
            mAscDrawable = mContext.getResources().getDrawable(R.drawable.hlms_mystock_arrow_up_gray);
            mAscDrawable.setBounds(0, 0, mAscDrawable.getMinimumWidth(), mAscDrawable.getMinimumHeight());
        }
        if (mDescDrawable == null) {
            mDescDrawable = mContext.getResources().getDrawable(R.drawable.hlms_mystock_arrow_down_gray);
            mDescDrawable.setBounds(0, 0, mDescDrawable.getMinimumWidth(), mDescDrawable.getMinimumHeight());
        }
        if (mDefaultDrawable == null) {
            mDefaultDrawable = mContext.getResources().getDrawable(R.drawable.hlms_qii_mystock_spinner_other);
            mDefaultDrawable.setBounds(0, 0, mDefaultDrawable.getMinimumWidth(), mDefaultDrawable.getMinimumHeight());
        }
        mTableHeadLl = (LinearLayout) view.findViewById(R.id.refresh_list_head);
        mStockNameContainerLL = (RelativeLayout) view.findViewById(R.id.stock_name_container);
        mStockNameCodeComTv = (TextView) view.findViewById(R.id.stock_name_head);
        mStockNameCodeComImage = (ImageView) view.findViewById(R.id.stock_name_head_img);
        mPriceTv = (TextView) view.findViewById(R.id.stock_price_head);
        mVarFieldTv = (TextView) view.findViewById(R.id.varfield_head);
        mTableSpliteLine = view.findViewById(R.id.mystockSpliteLine);
        mStockEmptyPlus = (RelativeLayout) view.findViewById(R.id.stockempty);
        mStockEmptyPlusIcon = (ImageView) view.findViewById(R.id.stockempty_icon);

        mPriceTv.setTag(priceSort);
        mPriceTv.setOnClickListener(headOnClickListener);
        mVarFieldTv.setTag(pcpecSort);
        mVarFieldTv.setOnClickListener(headOnClickListener);
        mStockNameContainerLL.setOnClickListener(headOnClickListener);
        mStockEmptyPlusIcon.setOnClickListener(headOnClickListener);
    }

    /**
     * 自选股分类市场列表
     */
    private void initStockMarketListWindow() {
        loadMarketKindsList();
        if (mMarketAdapter == null) {
            mMarketAdapter = new MarketKindsAdapter(getActivity(), mMarketKindsList);
            mMarketAdapter.selectid = 0;
        }
        mMarketFKindsListView = new ListView(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mMarketFKindsListView.setLayoutParams(lp);
        ColorDrawable divider = new ColorDrawable(Color.TRANSPARENT);
        mMarketFKindsListView.setDivider(divider);
        mMarketFKindsListView.setDividerHeight(0);
        mMarketFKindsListView.setAdapter(mMarketAdapter);
        ColorDrawable selectorbg = new ColorDrawable(0xffF2F2F2);
        mMarketFKindsListView.setSelector(selectorbg);
        mMarketFKindsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMarketAdapter.selectid = position;
                mMarketAdapter.notifyDataSetChanged();
                showStockListByFiliterMarket(position);
                // Entry 0 shows the plain all-markets label; other entries show their title(count)
                // text as stored.
                if (position == 0) {
                    mStockNameCodeComTv.setText(getString(R.string.hlms_my_stock_all_kinds_market));
                } else {
                    mStockNameCodeComTv.setText(mMarketKindsList.get(position));
                }
                if (mMarketListWindow != null && mMarketListWindow.isShowing()) {
                    mMarketListWindow.dismiss();
                }
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("mystock_filter", null);
                }
            }
        });

        mMarketListWindow = new PopupWindow(mMarketFKindsListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMarketListWindow.setWidth(Math.round(100 * getResources().getDisplayMetrics().density));
        mMarketListWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.hlms_qii_mystock_spinner_bg));
        mMarketListWindow.setOutsideTouchable(true);
        mMarketListWindow.setAnimationStyle(android.R.style.Animation_Toast);
    }

    /**
     * All stay Integer.MIN_VALUE until onInitPage reads them from the style; MIN_VALUE means
     * "leave the default".
     */
    private int mainBg = Integer.MIN_VALUE;
    private int spliteLineC = Integer.MIN_VALUE;
    private int selectedBgC = Integer.MIN_VALUE;
    private int headerBgColor = Integer.MIN_VALUE;
    private int loginButtonColor = Integer.MIN_VALUE;

    /**
     * Copies the list it is given at construction, so later changes to mMarketKindsList show only
     * through setDatalist. selectid is the highlighted row, drawn red, and -1 means none.
     */
    private class MarketKindsAdapter extends BaseAdapter {
        private int selectid = -1;
        private ArrayList<String> datalist;
        private LayoutInflater mInflater;

        public MarketKindsAdapter(Context context, ArrayList<String> datas) {
            this.datalist = new ArrayList<String>(datas);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Overwrites only positions that already exist, so the new list must be at least as long
         * as the current one; any extra entries are ignored.
         */
        public void setDatalist(ArrayList<String> list) {
            int size = getCount();
            for (int i = 0; i < size; i++) {
                datalist.set(i, list.get(i));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datalist == null ? -1 : datalist.size();
        }

        @Override
        public String getItem(int position) {
            // Returns null for -1 or any index past the end. Example: with 3 items, positions 0 to
            // 2 return text and 3 returns null.
            return ((datalist != null && (position != -1) && position <= getCount() - 1) ? (datalist
                    .get(position)) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hlms_qii_quote_my_stock_marketadpter_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (datalist != null) {
                holder.text.setText(datalist.get(position));
            } else {
                holder.text.setText("异常无内容");
            }

            // Only the selected position is red; every recycled row is reset to the normal gray,
            // so stale highlights do not remain.
            if (selectid != -1 && position == selectid) {
                holder.text.setTextColor(Color.RED);
            } else {
                holder.text.setTextColor(0xff333333);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }

    /**
     * 市场分类筛选
     */
    private void loadMarketKindsList() {
        if (mMarketKindsList == null) {
            mMarketKindsList = new ArrayList<String>();
            mMarketKindsList.add(mContext.getResources().getString(
                    R.string.hlms_mt_QuanBu));
        }
        int total = 0;
        if (filterList != null) {
            int tempsize = filterList.size();
            for (int i = 0; i < tempsize; i++) {
                int numbers = 0;
                if (mRankStockModelList != null && mRankStockModelList.size() != 0) {
                    ArrayList<RealtimeViewModel> tmplist = QuoteUtils.filterMarketWithRealtimeViewModels(filterList.get(i).get("markets"), mRankStockModelList);
                    numbers = tmplist.size();
                }

                if ((i + 1) >= mMarketKindsList.size()) {
                    mMarketKindsList.add(filterList.get(i).get("title") + "(" + numbers + ")");
                } else {
                    mMarketKindsList.set((i + 1), filterList.get(i).get("title") + "(" + numbers + ")");
                }

            }
        }

        if (mRankStockModelList != null) {
            total = mRankStockModelList.size();
        }
        mMarketKindsList.set(0, mContext.getResources().getString(R.string.hlms_mt_QuanBu) + "(" + total + ")");

    }

    /**
     * An empty string means no market filter; every display path passes this value through
     * filterMarketWithRealtimeViewModels.
     */
    private String mMarketFilter = "";
    private ArrayList<HashMap<String, String>> filterList = null;

    /**
     * Selects a market filter and redraws. Position 0 clears the filter, and position k uses the
     * markets of filterList entry k-1. A position beyond the list keeps the previous filter. With
     * no filterList, only the header label is reset and the current filter is applied unchanged.
     */
    private void showStockListByFiliterMarket(int id) {
        if (filterList == null) {
            mStockNameCodeComTv.setText(getString(R.string.hlms_my_stock_all_kinds_market));
        } else if (id < (filterList.size() + 1)) {
            if (id == 0) {
                mMarketFilter = "";
            } else {
                mMarketFilter = filterList.get(id - 1).get("markets");
            }
        }
        if (mRankStockModelList != null) {
            ArrayList<RealtimeViewModel> tRankStockModelLis = QuoteUtils.filterMarketWithRealtimeViewModels(mMarketFilter, mRankStockModelList);
            showQuoteListData(tRankStockModelLis);
        }

    }

    /**
     * Routes taps from the header, the login bar and the empty placeholder by view id.
     */
    private View.OnClickListener headOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.stock_price_head) {
                mSortType = QWQuoteBase.SORT.NEW_PRICE;
                tableHeadColumnSortOnClickListener(v);
                // Recorded after the sort call, so the next click is compared with the previous
                // header and the sort cycle restarts when the user switches columns.
                mLastClickHeader = R.id.stock_price_head;
            } else if (viewId == R.id.varfield_head) {
                // Both branches set mSortType from mVarField for the current flag; with flag 0 the
                // helper also refreshes the stored column name.
                if (mCurrentFlag == 0) {
                    buildMyStockVarFieldInfo(mCurrentFlag, "");
                } else {
                    mSortType = QWQuoteBase.getSortType(mVarField[mCurrentFlag]);
                }
                tableHeadColumnSortOnClickListener(v);
                mLastClickHeader = R.id.varfield_head;
            } else if (viewId == R.id.mystock_loginLL) {
                String urls = AppConfig.getLoginUrl();
                // Adds the device id as a query parameter to the login URL, which is passed to the
                // login page as its start page.
                urls = urls + "?device_uid=" + AppConfig.getDeviceUUID();
                try {
                    JSONObject param;
                    try {
                        param = new JSONObject();
                        param.put("startPage", urls);
                        GmuManager.getInstance().openGmu(getActivity(), "gmu://hopeslogin", param, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewId == R.id.stock_name_container) {
                if (mMarketListWindow != null) {
                    loadMarketKindsList();
                    if (!mMarketListWindow.isShowing()) {
                        // The offset is computed once and cached. x centers the popup near the
                        // middle of the label; y lifts it by 9 dp. Example: label left 20 px,
                        // width 100 px, popup width 200 px at density 2 gives x = 20 + 50 - 80 =
                        // -10 and y = -18.
                        if (WINDOW_X == Integer.MIN_VALUE) {
							WINDOW_X = Math.round(((mStockNameCodeComTv.getLeft() + mStockNameCodeComTv.getMeasuredWidth() / 2) - mMarketListWindow.getWidth() * 2 / 5));
							WINDOW_Y = (0 - Math.round((9) * getResources().getDisplayMetrics().density));
                        }
                        mMarketListWindow.showAsDropDown(v, WINDOW_X, WINDOW_Y);
                        // The adapter holds its own copy, so the recounted labels are pushed in
                        // after showing; setDatalist overwrites only the rows that already exist.
                        if (mMarketAdapter != null && mMarketFKindsListView != null) {
                            mMarketAdapter.setDatalist(mMarketKindsList);
                            mMarketFKindsListView.setAdapter(mMarketAdapter);
                        }
                    } else {
                        mMarketListWindow.dismiss();
                    }
                }
            } else if (viewId == R.id.stockempty_icon) {
                GmuManager.getInstance().openGmu(getActivity(), "gmu://search", null, null);
            }
        }
    };
    /**
     * Integer.MIN_VALUE means the popup offset is not computed yet; it is filled on the first open
     * and reused after that.
     */
    private int WINDOW_X = Integer.MIN_VALUE;
    private int WINDOW_Y = Integer.MIN_VALUE;

    private View mHeaderBgView;
    private RelativeLayout mStockNameContainerLL;
    private LinearLayout mStockLoginLL;
    private TextView mStockNameCodeComTv;// 名称代码
    private ImageView mStockNameCodeComImage;
    private TextView mPriceTv;// 价格
    private TextView mVarFieldTv;// 涨跌幅
    private RelativeLayout mStockEmptyPlus;// 自选股为空时显示
    private ImageView mStockEmptyPlusIcon;// 跳转到搜索页面
    private View mTableSpliteLine;

    private LinearLayout mTableHeadLl;

    private Drawable mDescDrawable;
    private Drawable mAscDrawable;
    private Drawable mDefaultDrawable;

    /**
     * True when a refresh comes from pull, timer or sort; false on onVisible and on reloads after
     * an edit. It decides whether loadMyStocksData draws at once or waits for quotes.
     */
    private boolean hasRequest = false;

    /**
     * View id of the last sort header clicked, -1 for none; onVisible uses it to restore the
     * arrows and the sort.
     */
    private int mLastClickHeader = -1;

    /**
     * Starts empty and is filled from indexSubViews; when empty, the index request is sent with no
     * stocks.
     */
    private JSONArray indexCodeJSONArray = new JSONArray();
    private LinearLayout indexHeadContainer;
    private GridView indexQuoteGridView;
    private MyStockIndexQuoteGridViewAdapter myStockIndexQuoteGridViewAdapter;

    /**
     * Optional external source of the watch list. When it is set, the list is read from it and
     * edits are sent to it instead of the runtime config.
     */
    private IMyStockGMUCallback mGMUCallback = null;
    private QiiQuoteMyStockBroadcastReceiver myStockBroadcast;

    private RelativeLayout rela_dog;
    private TextView text_num_dog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String dogcount = "";
    /**
     * Filled on a background thread by doPostIndexPattern, keyed by prod_code followed by
     * index_pattern, and handed to the list adapter in onPostExecute.
     */
    private HashMap<String, IndexPattern> mIndexPatternResult = new HashMap<String, IndexPattern>();

    /**
     * The refresh-mode flag is set before inflating; onPause and onInVisible set it back to false.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        AppConfig.setConfig("isNeedOnlyUptoDownRefreshMode", "true");
        return inflater.inflate(R.layout.hlms_activity_qii_quote_my_stock, null);
    }

    /**
     * mContext is set first because the helpers below read it. initIndexQuoteWidget opens the
     * preferences, and the callback is looked up only when input parameters exist. The header must
     * be bound before the config and style code touches its views, and showQuoteListData(null)
     * creates the adapter before any data arrives. The market popup is built last, after
     * filterList is loaded.
     */
    @Override
    protected void onInitPage() {
        mContext = getActivity();

        View contentView = getContentView();
        initIndexQuoteWidget(contentView);
        register();
        if (mInputParam != null) {
            Object object = GmuManager.getInstance().getGMUCallback(MyStockFragment.getGMUName());
            if (object instanceof IMyStockGMUCallback) {
                mGMUCallback = (IMyStockGMUCallback) object;
            }
        }
        setGeneralRefreshListWigetTableHead(contentView);
        setGeneralRefreshListWidget(contentView);
        getMyStockGumConfig();
        if (mGmuStyleObj != null) {
            mainBg = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "backgroundColor");
            spliteLineC = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "seperatorLineColor");
            selectedBgC = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "tableCellHighlightedColor");
            headerBgColor = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "headerBackgroundColor");
            loginButtonColor = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "loginButtonColor");
        }
        mHeaderBgView = contentView.findViewById(R.id.my_stock_header_bg);
        if (headerBgColor != Integer.MIN_VALUE) {
            mHeaderBgView.setBackgroundColor(headerBgColor);
        }
        mStockLoginLL = (LinearLayout) contentView.findViewById(R.id.mystock_loginLL);
        if (loginButtonColor != Integer.MIN_VALUE) {
            mStockLoginLL.setBackgroundColor(loginButtonColor);
        }
        mStockLoginLL.setOnClickListener(headOnClickListener);
        // Creates and attaches the adapter with no rows, so later calls only update data.
        showQuoteListData(null);
        if (mainBg != Integer.MIN_VALUE) {
            mGeneralRefreshListWidget.setBackgroundColor(mainBg);
        }
        // 设置标题
        try {
            if (mGmuConfig != null && mGmuConfig.getInputParams() != null) {
                setTitle(mGmuConfig.getInputParams().getString("title"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (mGmuConfig != null && mGmuConfig.getConfig().has("indexSubViews")) {
            sendIndexStockQuoteRequest();
        }
        initStockMarketListWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 处理左侧button，打开自选股编辑页面
     */
    @Override
    public void onLeft1ButtonClicked(View view) {
        Bundle bundle = new Bundle();
        if (mStocks != null) {
            mRankStockModelList = new ArrayList<RealtimeViewModel>();
            for (int i = 0; i < mStocks.length; i++) {
                String key = QWQuoteBase.serializeStock(mStocks[i]);
                if (mRankStockModelMaps.containsKey(key)) {
                    RealtimeViewModel model = mRankStockModelMaps.get(key);
                    mRankStockModelList.add(model);
                } else if (mStocks[i] != null) {
                    RealtimeViewModel model = new RealtimeViewModel();
                    Realtime realtime = new Realtime();
                    model.setRealtime(realtime);
                    realtime.setCode(mStocks[i].getStockCode());
                    realtime.setCodeType(mStocks[i].getCodeType());
                    mRankStockModelMaps.put(key, model);
                    mRankStockModelList.add(model);
                }
            }
        }

        setMyStocksToApplication();

        // If the callback is missing or returns no stocks, the list built here is sent in the
        // bundle; otherwise the bundle stays empty.
        if (mGMUCallback == null || mGMUCallback.getMyStocksData() == null || mGMUCallback.getMyStocksData().length == 0) {
            // 1、如果没有配置回调，通过普通方式获取 2、 如果有回调，回调数据是null或者空的
            ArrayList<RealtimeViewModel> tRankStockModelLis = mRankStockModelList;
            if (tRankStockModelLis != null && tRankStockModelLis.size() != 0) {

                int size = tRankStockModelLis.size();
                String str_stocks[] = new String[size];
                for (int i = 0; i < size; i++) {
                    Stock tmp = tRankStockModelLis.get(i).getStock();
                    if (tmp != null) {
                        str_stocks[i] = tmp.getStockName() + "=" + tmp.getCodeType() + "=" + tmp.getStockCode();
                    }
                }
                bundle.putStringArray("hasstocknamelist", str_stocks);
            }
        }
        GmuManager.getInstance().openGmu(getActivity(), "gmu://editmystock", null, bundle);

    }

    /**
     * Unregisters the receiver added by register() in onInitPage; any failure is printed and does
     * not stop super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            if (myStockBroadcast != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myStockBroadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Called by the timer; does nothing when detached, and otherwise refreshes on the UI thread
     * with hasRequest true.
     */
    public void onRefresh() {
        Activity tmp = getActivity();
        if (tmp != null) {
            tmp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hasRequest = true;
                    refreshMyStocksData(hasRequest);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key used in onInitPage to look up an IMyStockGMUCallback from GmuManager.
     */
    public static String getGMUName() {
        return "mystock";
    }

    /**
     * Binds the refresh list, sets mode 1 and attaches the pull listener.
     */
    private void setGeneralRefreshListWidget(View view) {
        mGeneralRefreshListWidget = (QwGeneralRefreshListWidget) view.findViewById(R.id.refresh_list_myStock);
        mGeneralRefreshListWidget.setMode(1);
        setListviewRefreshLitener();
    }

    /**
     * A divider is set only when the style supplies a line color, at a height of 1 px.
     */
    public void setListViewStyleConfig(ListView lv) {

        if (spliteLineC != Integer.MIN_VALUE) {
            ColorDrawable colorDrawable = new ColorDrawable(spliteLineC);
            lv.setDivider(colorDrawable);
            lv.setDividerHeight(1);
        }
    }

    /**
     * A pull triggers a refresh only while pull-to-refresh is enabled, and always marks the
     * refresh as a request.
     */
    public void setListviewRefreshLitener() {
        mGeneralRefreshListWidget.setOnRefreshListener(new QwRefreshListBodyWidget.OnRefreshListener() {

            @Override
            public void onRefresh() {
                boolean isPullToRefresh = mGeneralRefreshListWidget.isPullToRefreshEnabled();
                if (isPullToRefresh) {
                    hasRequest = true;
                    refreshMyStocksData(hasRequest);
                }
            }
        });

    }

    /**
     * 重写父方法提供List的刷新功能
     **/
    @Override
    public void onResume() {

        super.onResume();
        AppConfig.setConfig("isshowrefreshtime", "true");
    }

    /**
     * 重写父方法提供List的刷新功能
     **/
    @Override
    public void onPause() {
        super.onPause();
        AppConfig.setConfig("isshowrefreshtime", "false");
        AppConfig.setConfig("isNeedOnlyUptoDownRefreshMode", "false");
    }

    /**
     * Shows the login bar only when user management is enabled and nobody is logged in. It then
     * reloads the list, asks for stock quotes, and asks for index quotes when they are configured.
     */
    private void refreshMyStocksData(boolean hasRequest) {
        boolean isDisableUserMng = false;
		try {
			// getBoolean throws when disableUserManager is absent, which leaves the default false,
			// so the login bar logic stays active.
			isDisableUserMng = GmuManager.getInstance().getMainGmuConfig().getConfig().getBoolean("disableUserManager");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        boolean hasLogin = AppConfig.checkLoginAuth(getActivity());
        if (mStockLoginLL != null) {
            if (!isDisableUserMng) {
                if (hasLogin) {
                    mStockLoginLL.setVisibility(View.GONE);
                } else {
                    mStockLoginLL.setVisibility(View.VISIBLE);
                }
            } else {
                mStockLoginLL.setVisibility(View.GONE);
            }
        }
        loadMyStocksData(hasRequest);

        sendMyStockQuoteRequest();
        if(mGmuConfig != null && mGmuConfig.getConfig().has("indexSubViews") ){
        	sendIndexStockQuoteRequest();
        }
        
    }

    /**
     * 发送请求，大盘指数
     */
    public void sendIndexStockQuoteRequest() {

        try {
            IDataCenter dataCenter = DataCenterFactory.getDataCenter(getActivity());
            ArrayList<Stock> stocksArrayList = new ArrayList<Stock>();

            if (indexCodeJSONArray.length() > 0) {
                for (int i = 0; i < indexCodeJSONArray.length(); i++) {
                    JSONObject jsonobject = (JSONObject) indexCodeJSONArray.get(i);
                    Stock stock = new Stock();
                    stock.setStockCode(jsonobject.getString("stockCode"));
                    stock.setCodeType(jsonobject.getString("codeType"));
                    stocksArrayList.add(stock);
                }
            }
            dataCenter.loadListRealtime(stocksArrayList.toArray(new Stock[0]), indexQuoteHandler, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the watch list and rebuilds mRankStockModelList in stored order. Stocks already in
     * the cache keep their model and last quote; new ones get a model with an empty Realtime
     * holding only code and code type. Entries that fail to parse are removed from mStocks. An
     * active sort is applied again. The list is drawn at once unless a sort is active and this
     * load came from a request, in which case mHandler draws it when quotes arrive.
     */
    private void loadMyStocksData(boolean hasRequest) {
        if (mRankStockModelMaps == null) {
            // 不更新 表示初始化的时候
            mRankStockModelMaps = new HashMap<String, RealtimeViewModel>();
        }
        mRankStockModelList = new ArrayList<RealtimeViewModel>();
        String[] myStocks = null;
        if (mGMUCallback != null) {
            myStocks = mGMUCallback.getMyStocksData();
        } else {
            myStocks = ApplicationTool.getInstance().getRuntimeConfig(getActivity()).getMyStock();
        }

        // Counts as empty when the array is null, has length zero, or starts with an empty string;
        // for example {"", "x"} is treated as empty.
        boolean isMyStocksEmpty = myStocks == null || myStocks.length == 0 || myStocks[0].equals("");
        if (!isMyStocksEmpty) {
            for (int i = 0; i < myStocks.length; i++) {
                if (myStocks[i] != null) {
                    isMyStocksEmpty = false;
                    break;
                }
            }
        }
        if (isMyStocksEmpty) {
            // 数据空的情况否定处理
            myStockNullDo();
        } else {
            int len = myStocks.length;
            // The array is sized to the raw input and compacted below. Example: 4 entries with one
            // null- give length 3 after compaction.
            mStocks = new Stock[len];
            for (int i = 0; i < myStocks.length; i++) {
                String temp = myStocks[i];
                if (TextUtils.isEmpty(temp) || "null-".equals(temp)) {
                    continue;
                }
                // Without a callback, stored strings are parsed with parseStock; callback strings
                // carry a name and use parserStockHasName.
                if (mGMUCallback == null) {
                    mStocks[i] = QWQuoteBase.parseStock(temp);
                } else {
                    mStocks[i] = QWQuoteBase.parserStockHasName(temp);
                }
                if (mStocks[i] != null) {
                    String key = QWQuoteBase.serializeStock(mStocks[i]);
                    RealtimeViewModel model = null;
                    if (mRankStockModelMaps.containsKey(key)) {
                        model = mRankStockModelMaps.get(key);
                    } else {
                        model = new RealtimeViewModel();
                        Realtime realtime = new Realtime();
                        model.setRealtime(realtime);
                        realtime.setCode(mStocks[i].getStockCode());
                        realtime.setCodeType(mStocks[i].getCodeType());
                        mRankStockModelMaps.put(key, model);
                    }

                    mRankStockModelList.add(model);
                }
            }
            ArrayList<Stock> heldStocks = new ArrayList<Stock>();
            for (Stock stock : mStocks) {
                if (stock != null) {
                    heldStocks.add(stock);
                }
            }
            mStocks = heldStocks.toArray(new Stock[0]);
            // 保持上次的排序状态
            if (mSortType != null && currentSortMode != -1) {
                SortUtils sortComparator = SortUtils.getInstance();
                sortComparator.setmSortType(mSortType);
                sortComparator.setmOrderType(mOrderType);
                ArrayList<RealtimeViewModel> list = new ArrayList<RealtimeViewModel>();
                list.addAll(mRankStockModelList);
                try {
                    Collections.sort(list, sortComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mRankStockModelList = list;
                mCurrentRankStockModels = mRankStockModelList;
            }
            // Example: mOrderType 1 with hasRequest true gives initData false, so the screen waits
            // for mHandler; after resetSort, mOrderType is -1 and the list always draws here.
            boolean initData = mOrderType == -1 ? true : !hasRequest;
            if (initData) {
                // 首次进入时候，初始化数据
                ArrayList<RealtimeViewModel> tRankStockModelLis = QuoteUtils.filterMarketWithRealtimeViewModels(mMarketFilter, mRankStockModelList);
                showQuoteListData(tRankStockModelLis);
            }
        }
    }

    /**
     * Groups stocks by category and sends one request per group, all answered to mHandler. With no
     * sort column, plain realtime lists are requested. With a sort column and an order, ranking
     * data is requested. With a sort column but order -1, nothing is sent. Example: three stocks
     * in two categories give two requests.
     */
    private void sendMyStockQuoteRequest() {
        IDataCenter dataCenter = DataCenterFactory.getDataCenter(getActivity());
        if (mStocks == null || mStocks.length == 0) {
        } else {
            Map<QWQuoteBase.StockCategory, List<Stock>> map = new HashMap<QWQuoteBase.StockCategory, List<Stock>>();
            for (int i = 0; i < mStocks.length; i++) {
                QWQuoteBase.StockCategory stockType = QWQuoteBase.getStockCategory(mStocks[i]);
                // Creates each category's list on first sight and adds the stock, so every stock
                // lands in exactly one group.
                if (!map.containsKey(stockType)) {
                    map.put(stockType, new ArrayList<Stock>());
                    map.get(stockType).add(mStocks[i]);
                } else {
                    map.get(stockType).add(mStocks[i]);
                }
            }

            if (mSortType == null) {
                for (Map.Entry<QWQuoteBase.StockCategory, List<Stock>> entry : map.entrySet()) {
                    dataCenter.loadListRealtime(entry.getValue().toArray(new Stock[0]), mHandler, "query_my_stock");
                }
            } else if (mOrderType != -1) {
                for (Map.Entry<QWQuoteBase.StockCategory, List<Stock>> entry : map.entrySet()) {
                    dataCenter.loadRankingStocksData(entry.getValue().toArray(new Stock[0]), mSortType, mOrderType, mHandler,
                            "query_my_stock");
                }
            }
        }
    }

    /**
     * Ignores replies once the fragment is no longer added. Code 3001 merges quotes without
     * sorting and 5001 merges and sorts; any other code is dropped. Returning true marks the
     * message as handled.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (MyStockFragment.this != null && MyStockFragment.this.isAdded()) {
                if (msg != null && msg.obj != null) {
                    QiiDataCenterMessage dataMessage = (QiiDataCenterMessage) msg.obj;
                    switch (msg.what) {
                        case 3001:
                            parseRealtimes(dataMessage, false);
                            break;
                        case 5001:
                            parseRealtimes(dataMessage, true);
                            break;
                        default:
                            break;
                    }
                }
            }
            return true;
        }

        /**
         * @param dataMessage
         * @param isSort 是否排序
         */
        private void parseRealtimes(QiiDataCenterMessage dataMessage, boolean isSort) {
            ArrayList<RealtimeViewModel> tempList = null;
            ArrayList<Realtime> realtimes = dataMessage.getMessageData(null);
            if (isSort) {
                tempList = new ArrayList<RealtimeViewModel>();
            }
            for (int k = 0; k < realtimes.size(); k++) {
                Realtime allRealtimeItem = realtimes.get(k);
                String key = QWQuoteBase.serializeStock(allRealtimeItem);
                RealtimeViewModel realtimeViewModel = mRankStockModelMaps.get(key);
                if (realtimeViewModel != null) {
                    String comlexCodeType = QWQuoteBase.getDisplayCode(allRealtimeItem.getStock());
                    realtimeViewModel.setStockCodeTypeComplexShow(comlexCodeType);
                    realtimeViewModel.setRealtime(allRealtimeItem);
                    if (null != tempList) {
                        tempList.add(realtimeViewModel);
                    }
                }
            }

            if (tempList == null) {
                // Without sorting, the whole list is shown in stored order, with the models
                // already updated in place above.
                tempList = MyStockFragment.this.mRankStockModelList;
            } else {
                // Reads the fragment's current sort at reply time, so a sort changed while the
                // request was pending applies to this reply.
                QWQuoteBase.SORT mSortType = MyStockFragment.this.getmSortType();
                int mOrderType = MyStockFragment.this.getmOrderType();
                SortUtils sortComparator = SortUtils.getInstance();
                sortComparator.setmSortType(mSortType);
                sortComparator.setmOrderType(mOrderType);
                ArrayList<RealtimeViewModel> list = new ArrayList<RealtimeViewModel>();
                list.addAll(MyStockFragment.this.mRankStockModelList);
                try {
                    Collections.sort(list, sortComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tempList = list;
            }

            mCurrentRankStockModels = tempList;

            // 重新过滤market片段
            ArrayList<RealtimeViewModel> tRankStockModelLis = QuoteUtils.filterMarketWithRealtimeViewModels(mMarketFilter, tempList);
            showQuoteListData(tRankStockModelLis);
        }
    });

    /**
     * Handles an empty watch list. mStocks is cleared and the adapter is detached from the list
     * view, which showQuoteListData later notices and reattaches. The refresh spinner is stopped.
     * Placeholder visibility then depends on the callback's data if a callback exists, otherwise
     * on login state.
     */
    private void myStockNullDo() {
        mStocks = null;
        if (mStockEmptyPlus == null) {
            mStockEmptyPlus = (RelativeLayout) getContentView().findViewById(R.id.stockempty);
        }
        if (mGeneralRefreshListWidget != null) {
            ListView lv = mGeneralRefreshListWidget.getRefreshableView();
            if (mGeneralRefreshListWidget.getVisibility() == View.GONE) {
                mGeneralRefreshListWidget.setVisibility(View.VISIBLE);
            }
            lv.setOnItemClickListener(mListViewOnItemClickListener);
            lv.setAdapter(null);
            setListViewStyleConfig(lv);
            // Relies on the adapter created by onInitPage through showQuoteListData(null).
            mQuoteMyStockAdapter.notifyDataSetChanged();
            mGeneralRefreshListWidget.onRefreshComplete();
            mQuoteMyStockAdapter.setCurrentFlag(mCurrentFlag);
        }

        if (mGMUCallback != null) {
            if (mGMUCallback.getMyStocksData() == null || mGMUCallback.getMyStocksData().length == 0) {
                // 为空
                if (mStockEmptyPlus.getVisibility() != View.VISIBLE) {
                    mStockEmptyPlus.setVisibility(View.VISIBLE);
                }
            } else {
                if (mStockEmptyPlus.getVisibility() != View.GONE) {
                    mStockEmptyPlus.setVisibility(View.GONE);
                }
            }
        } else {
            // mStocks was set to null above, so without a callback the placeholder shows whenever
            // the user is logged out.
            if (!AppConfig.checkLoginAuth(getActivity()) && (mStocks == null || mStocks.length == 0)) {
                if (mStockEmptyPlus.getVisibility() != View.VISIBLE) {
                    mStockEmptyPlus.setVisibility(View.VISIBLE);
                }
            } else {
                if (mStockEmptyPlus.getVisibility() != View.GONE) {
                    mStockEmptyPlus.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Row view from the last long press; the popup and the confirmation dialog read its stock tag
     * and name.
     */
    private View SelectedView = null;

    /**
     * Opens the detail page for a tapped row. The list order is first published to
     * ApplicationTool. If the row's stock_entrust mark is visible, a text of B stores buy and
     * anything else stores sell, with the show flag set. Otherwise the notshow flag is stored. The
     * same stock arguments are sent in both cases.
     */
    private AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final Stock stock = (Stock) view.getTag(R.id.mystock_key2);
            if (stock != null) {
                setMyStocksToApplication();
				if (view.findViewById(R.id.stock_entrust).getVisibility() == View.VISIBLE) {
					TextView stock_entrust = (TextView) view.findViewById(R.id.stock_entrust);
					if (stock_entrust.getText().toString().equals("B")) {
						editor.putString("ISSHOW_INDEX_BTN_BUY", "buy");
					} else {
						editor.putString("ISSHOW_INDEX_BTN_BUY", "sell");
					}

					editor.putString("ISSHOW_INDEX_BTN", "show");
					editor.commit();
					JSONObject args = new JSONObject();
					try {
						args.put("stockCode", stock.getStockCode());
						args.put("stockName", stock.getStockName());
						args.put("stocktype", stock.getCodeType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", args, null);
				}else{
					editor.putString("ISSHOW_INDEX_BTN", "notshow");
					editor.commit();
					JSONObject args = new JSONObject();
					try {
						args.put("stockCode", stock.getStockCode());
						args.put("stockName", stock.getStockName());
						args.put("stocktype", stock.getCodeType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					GmuManager.getInstance().openGmu(getActivity(), "gmu://stock_detail", args, null);
				}
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    };

    /**
     * Builds the 108 x 38 dp popup once and then places it for the pressed row. It is centered
     * horizontally, for example x = (1080 - 216) / 2 = 432. Vertically its bottom sits at the
     * row's middle, measured back from the list bottom: listBottom 1500, itemTop 300, itemHeight
     * 120 and popup height 76 give -1500 + 300 + 60 - 76 = -1216. Returning true consumes the
     * press, so no click follows it.
     */
    private AdapterView.OnItemLongClickListener mListViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickPopupWindow == null) {
                int popupwindowWidthDP = 108;
                int popupwindowHeightDP = 38;
                View popView = View.inflate(getActivity(), R.layout.hlms_popupwindow, null);
                clickPopupWindow = new PopupWindow(popView, GmuUtils.dip2px(getActivity(), popupwindowWidthDP),
						GmuUtils.dip2px(getActivity(), popupwindowHeightDP));
                clickPopupWindow.setFocusable(true);
                clickPopupWindow.setOutsideTouchable(true);
                // A background drawable is set so that setOutsideTouchable can close the popup on
                // taps outside it.
                clickPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                TextView deletTextView = (TextView) popView.findViewById(R.id.delet);
                deletTextView.setOnClickListener(popupwindowOnclick);
                TextView gototopTextView = (TextView) popView.findViewById(R.id.gototop);
                gototopTextView.setOnClickListener(popupwindowOnclick);
            }
            SelectedView = view;
            int itemTop = view.getTop();
            int itemHeight = view.getHeight();
            int listBottom = parent.getBottom();
            int popupViewHeight = clickPopupWindow.getHeight();
            int popupViewWidth = clickPopupWindow.getWidth();
            int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

            clickPopupWindow.showAsDropDown(parent, ((screenWidth - popupViewWidth) / 2), (-listBottom + itemTop + itemHeight / 2 - popupViewHeight));
            return true;
        }
    };

    /**
     * Read by mHandler at reply time to sort with the current order.
     */
    protected int getmOrderType() {
        return mOrderType;
    }

    protected QWQuoteBase.SORT getmSortType() {
        return mSortType;
    }

    /**
     * Advances the sort cycle for a header. Switching to another header first resets the mode to
     * -1, so the first click on any header gives 1 (descending), then 0 (ascending), then -1
     * (off). A RelativeLayout is mapped to its varfield_head text; other non-text views are
     * ignored.
     */
    private void tableHeadColumnSortOnClickListener(View v) {
        TextView currentTv;
        if (v instanceof TextView) {
            currentTv = (TextView) v;
        } else {
            if (!(v instanceof RelativeLayout)) {
                return;
            }
            currentTv = (TextView) v.findViewById(R.id.varfield_head);
        }

        if (mLastClickHeader != currentTv.getId()) {
            currentSortMode = -1;
        }

        if (currentSortMode == -1) {
            currentSortMode = 1;
        } else if (currentSortMode == 1) {
            currentSortMode = 0;
        } else if (currentSortMode == 0) {
            currentSortMode = -1;
        }
        changeColumnHeaderStatusAndSort(currentTv);
    }

    /**
     * Does nothing while the watch list is empty. Otherwise it marks the refresh as a request,
     * copies the mode into mOrderType, puts the arrow on the clicked column and the default icon
     * on the other, and refreshes. Mode -1 also clears mSortType, so the next reply keeps stored
     * order.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeColumnHeaderStatusAndSort(TextView currentTv) {
        if (mStocks == null || mStocks.length == 0) {
        } else {
            hasRequest = true;
            mOrderType = currentSortMode;
            ImageView img = null;
            ImageView otherImg = null;
            if (currentTv.getId() == R.id.stock_price_head) {
                img = (ImageView) findViewById(R.id.stock_price_head_img);
                otherImg = (ImageView) findViewById(R.id.varfield_head_img);
            } else if (currentTv.getId() == R.id.varfield_head) {
                img = (ImageView) findViewById(R.id.varfield_head_img);
                otherImg = (ImageView) findViewById(R.id.stock_price_head_img);
            }
            switch (currentSortMode) {
                case -1:
                    mSortType = null;
                    if (img != null) {
                        img.setImageDrawable(mDefaultDrawable);
                    }
                    if (otherImg != null) {
                        otherImg.setImageDrawable(mDefaultDrawable);
                    }
                    refreshMyStocksData(hasRequest);

                    break;
                case 0:
                    if (img != null) {
                        img.setImageDrawable(mAscDrawable);
                    }
                    if (otherImg != null) {
                        otherImg.setImageDrawable(mDefaultDrawable);
                    }
                    refreshMyStocksData(hasRequest);

                    break;
                case 1:
                    if (img != null) {
                        img.setImageDrawable(mDescDrawable);
                    }
                    if (otherImg != null) {
                        otherImg.setImageDrawable(mDefaultDrawable);
                    }
                    refreshMyStocksData(hasRequest);

                    break;
            }

        }

    }

    /**
     * Shows rows in the list, creating and wiring the adapter on first use. If myStockNullDo
     * detached the adapter, it is attached again. Column ids, the current flag and the rows are
     * pushed on every call and the refresh spinner is stopped. The name header shows the
     * all-markets label for entry 0; otherwise it keeps the title and replaces the count with the
     * number of rows shown. Null data leaves the header unchanged.
     */
    private void showQuoteListData(ArrayList<RealtimeViewModel> pRankStockModelList) {

        if (mQuoteMyStockAdapter == null) {
            mQuoteMyStockAdapter = new QiiQuoteMyStockAdapter(mContext, getActivity());
            mQuoteMyStockAdapter.setMyStockVarFieldChangeOnClickListener(myStockVarFieldChangeOnClickListener);
            ListView lv = mGeneralRefreshListWidget.getRefreshableView();
            if (mGeneralRefreshListWidget.getVisibility() == View.GONE) {
                mGeneralRefreshListWidget.setVisibility(View.VISIBLE);
            }
            if (mGmuStyleObj != null) {
                mQuoteMyStockAdapter.setStyle(mGmuStyleObj);
            }
            if (mGmuConfig != null) {
                mQuoteMyStockAdapter.setConfig(mGmuConfig.getConfig());
            }

            lv.setOnItemClickListener(mListViewOnItemClickListener);

            lv.setAdapter(mQuoteMyStockAdapter);

            setListViewStyleConfig(lv);
        } else {
            if (mGeneralRefreshListWidget.getRefreshableView().getAdapter() == null) {
                ListView lv = mGeneralRefreshListWidget.getRefreshableView();
                lv.setAdapter(mQuoteMyStockAdapter);
                setListViewStyleConfig(lv);

            }

        }
        mQuoteMyStockAdapter.setVarField(mVarField);
        mQuoteMyStockAdapter.setCurrentFlag(mCurrentFlag);
        mQuoteMyStockAdapter.setRealtimes(pRankStockModelList);
        mGeneralRefreshListWidget.onRefreshComplete();

        if (mMarketAdapter != null && pRankStockModelList != null) {
            if (mMarketAdapter.selectid == 0) {
                String tmp = mContext.getString(R.string.hlms_my_stock_all_kinds_market);
                mStockNameCodeComTv.setText(tmp);
            } else {
                String tempdata = mMarketAdapter.getItem(mMarketAdapter.selectid);
                if (tempdata != null) {
                    // Keeps the text up to and including the open parenthesis; for example
                    // title(5) with 2 rows shown becomes title(2).
                    String temp = tempdata.substring(0, (tempdata.indexOf("(") + 1));
                    temp += pRankStockModelList.size() + ")";
                    mStockNameCodeComTv.setText(temp);
                }
            }
        }
    }

    /**
     * Switches the third column only when the header exists and the index is inside mVarField. It
     * sets mCurrentFlag, and for a non-empty id also mSortType and the stored name. The passed
     * text comes back unchanged when nothing applies, for example an empty string for an index
     * past the end.
     */
    private String buildMyStockVarFieldInfo(int curPosition, String sTable) {
        if (mVarFieldTv != null && mVarField != null && curPosition < mVarField.length) {

            mCurrentFlag = curPosition;
            String varField = mVarField[curPosition];
            if (!TextUtils.isEmpty(varField)) {
                mSortType = QWQuoteBase.getSortType(varField);
                sTable = QWQuoteBase.getFieldText(varField);
                mCurrentVarFieldName = sTable;
            }
        }
        return sTable;
    }

    /**
     * Clears column, order and mode and resets both arrows. With mOrderType -1 the next load draws
     * at once, and with mSortType null plain realtime requests are sent.
     */
    private void resetSort() {
        mSortType = null;
        mOrderType = -1;
        currentSortMode = -1;
        ImageView img = (ImageView) findViewById(R.id.stock_price_head_img);
        if (img != null) {
            img.setImageDrawable(mDefaultDrawable);
        }
        ImageView varFieldImg = (ImageView) findViewById(R.id.varfield_head_img);
        if (varFieldImg != null) {
            varFieldImg.setImageDrawable(mDefaultDrawable);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerForContextMenu(View view) {
        super.registerForContextMenu(view);
    }

    /**
     * Listens for watch-list change broadcasts through LocalBroadcastManager; the receiver is
     * unregistered in onDestroy.
     */
    private void register() {
        if (myStockBroadcast == null) {
            myStockBroadcast = new QiiQuoteMyStockBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("qii.change.my.stock.list.Action");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myStockBroadcast, filter);
    }

    /**
     * On a list change, switches the filter back to all markets and redraws, then shows a sync
     * toast that depends on the param extra and on network state. Only the merge, normal and
     * other-edit branches call resetSort; the two overwrite branches keep the current sort.
     */
    public class QiiQuoteMyStockBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("qii.change.my.stock.list.Action")) {
                if (mMarketAdapter != null) {
                    mMarketAdapter.selectid = 0;
                    // 股票列表变化，显示全部
                    showStockListByFiliterMarket(0);
                }
                if (intent.getStringExtra("param") != null && intent.getStringExtra("param").equals("cloudCoverLocal")) {
                    // 已用云端覆盖本地
                    if (!NetworkManager.getInstance().isNetworkConnected()) {
                        Toast.makeText(context, "自选股列表同步失败，请检查您的网络环境，稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "自选股列表同步成功", Toast.LENGTH_SHORT).show();
                    }

                } else if (intent.getStringExtra("param") != null
                        && intent.getStringExtra("param").equals("localCoverCloud")) {
                    // 已用本地覆盖云端
                    if (!NetworkManager.getInstance().isNetworkConnected()) {
                        Toast.makeText(context, "云端自选股列表更新失败，请检查您的网络环境，稍后再试", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, "云端自选股列表更新成功", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (intent.getStringExtra("param") != null && intent.getStringExtra("param").equals("merge")) {
                        // 合并列表
                        if (!NetworkManager.getInstance().isNetworkConnected()) {
                            Toast.makeText(context, "自选股列表同步失败，请检查您的网络环境，稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "自选股列表同步成功", Toast.LENGTH_SHORT).show();
                        }

                    } else if (intent.getStringExtra("param") != null && intent.getStringExtra("param").equals("normal")) {
                        // 普通列表
                        if (!NetworkManager.getInstance().isNetworkConnected()) {
                        }

                    } else {
                        // 修改和其他操作
                        if (!NetworkManager.getInstance().isNetworkConnected()) {
                            Toast.makeText(context, "云端自选股列表更新失败，请检查您的网络环境，稍后再试", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    // 重置排序
                    resetSort();
                }
            }
        }
    }

    /**
     * Ticks while the page is hidden are ignored.
     */
    @Override
    public void onTimer() {
        if (isVisible()) {
            onRefresh();
        }
    }

    /**
     * The timer interval comes from QuoteUtils.getRefreshTime.
     */
    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(QuoteUtils.getRefreshTime());
    }

    /**
     * 把自选股列表存储到ApplicationTool
     */
    public void setMyStocksToApplication() {
        ArrayList<Stock> stocks = new ArrayList<Stock>();
        if (mRankStockModelList != null) {
            for (RealtimeViewModel model : mRankStockModelList) {
                stocks.add(model.getStock());
            }
        }
        ApplicationTool.getInstance().setStockLists(stocks);
    }

    /**
     * Runs each time the page becomes visible. The grid adapter is attached again and the badge
     * shown only when config and preference both allow it. The badge click is wired and, when
     * shown, the background posts start. The list is then reloaded with hasRequest false, the
     * timer registered, the row listeners and the edit button set, the placeholder updated and the
     * last sort header applied again.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if(indexQuoteGridView!=null &&myStockIndexQuoteGridViewAdapter != null){
        	indexQuoteGridView.setNumColumns(3);
        	indexQuoteGridView.setAdapter(myStockIndexQuoteGridViewAdapter);
        }

        boolean isEnableDog = false;
        if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enableDog")) {
            try {
                isEnableDog = mGmuConfig.getConfig().getBoolean("enableDog");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The badge needs enableDog true in config and the isshowdog preference on, which is the
        // default when the preference is unset.
        if (sharedPreferences.getString("isshowdog", "on").equals("on") && isEnableDog) {
            isshowDog = true;
        } else {
            isshowDog = false;
        }
        if (isshowDog) {
            rela_dog.setVisibility(View.VISIBLE);
        } else {
            rela_dog.setVisibility(View.GONE);
        }
        rela_dog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post runs on its own thread because Android does not allow network calls on
                // the main thread; without a stored user_id nothing is sent.
                new Thread() {
                    @Override
                    public void run() {
                        if (!sharedPreferences.getString("user_id", "").equals("")) {
                            doPostNum(
                                    sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root))
                                            + "/fstock/analytics/setCheckDate.json"
                            );
                        }
                    }
                }.start();
                // A logged-in user opens the dogset page; otherwise a login broadcast is sent.
                if (!sharedPreferences.getString("user_id", "").equals("")) {
                    try {
                        JSONObject extraParam = new JSONObject();
                        String pageId = getClass().getName() + ".navbar";
                        extraParam.put("pageid", pageId);
                        GmuManager.getInstance().openGmu(getActivity(), "gmu://dogset", extraParam, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 未登录弹出登录界面
                    Intent sIntent = new Intent();
                    sIntent.setAction("qii.openlogin.Action");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(sIntent);
                }
            }
        });
        if(isshowDog){
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                // The three posts run in order on the background thread. Without a user_id the
                // count is forced to 0, which hides the badge, and the pattern list is still
                // fetched with an empty user_id.
                if (!sharedPreferences.getString("user_id", "").equals("")) {
                    doPostGetSignal(
                            sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root))
                                    + "/fstock/analytics/getSignal.json");
                    doPost(
                            sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root))
                                    + "/fstock/analytics/getUnCheckNum.json");
                    doPostIndexPattern(
                            sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root))
                                    + "/fstock/analytics/getIndexPattern.json");
                } else {
                    dogcount = "0";
                    doPostIndexPattern(
                            sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root))
                                    + "/fstock/analytics/getIndexPattern.json");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // An empty count keeps the old text, and both 0 and empty hide the badge.
                if (!dogcount.equals("")) {
                    text_num_dog.setText(dogcount);
                }
                if (dogcount.equals("0") || dogcount.equals("")) {
                    text_num_dog.setVisibility(View.GONE);
                } else {
                    text_num_dog.setVisibility(View.VISIBLE);
                }
                if (sharedPreferences != null) {
                    // Uses the pattern saved by doPostGetSignal, or kdj when none is saved,
                    // together with the map filled by doPostIndexPattern.
                    String pattern = sharedPreferences.getString("selected", "kdj");
                    mQuoteMyStockAdapter
                            .setIndexPattern(mIndexPatternResult, pattern);
                }

            }
        }.execute("");
        }
        // hasRequest false makes this reload draw at once from the cached models instead of
        // waiting for quotes.
        hasRequest = false;
        refreshMyStocksData(hasRequest);
        QWTimer.getInstance().register(this);
        if (mGeneralRefreshListWidget != null) {
            ListView lv = mGeneralRefreshListWidget.getRefreshableView();
            if (mGeneralRefreshListWidget.getVisibility() == View.GONE) {
                mGeneralRefreshListWidget.setVisibility(View.VISIBLE);
            }
            if (mListViewOnItemClickListener != null && lv != null) {
                lv.setOnItemClickListener(mListViewOnItemClickListener);
            }
            if (mListViewOnItemLongClickListener != null && lv != null) {
                lv.setOnItemLongClickListener(mListViewOnItemLongClickListener);
            }
        }
        Button editBtn = getHeader().getLeftBtn1();
        editBtn.setText("编辑");
        editBtn.setVisibility(View.VISIBLE);
        getHeader().requestLayout();
        // Checked right after the reload, so an adapter that has rows shows the list and an empty
        // one shows the placeholder.
        if (mQuoteMyStockAdapter == null || mQuoteMyStockAdapter.getCount() == 0) {
            if (mStockEmptyPlus.getVisibility() != View.VISIBLE) {
                mStockEmptyPlus.setVisibility(View.VISIBLE);
            }
        } else {
            if (mStockEmptyPlus.getVisibility() != View.GONE) {
                mStockEmptyPlus.setVisibility(View.GONE);
            }
        }
        // Applies the stored currentSortMode again without advancing it, restoring the arrows and
        // triggering a refresh. The third header text is also restored unless the stored name
        // contains 涨.
        if (mLastClickHeader != -1) {
            TextView tmp = (TextView) findViewById(mLastClickHeader);

            if (tmp != null) {
                changeColumnHeaderStatusAndSort(tmp);
                if (!mCurrentVarFieldName.contains("涨")) {
                    mVarFieldTv.setText(mCurrentVarFieldName);
                }
            }
        }

    }

    /**
     * Stops timer refreshes, hides the edit button and sets the refresh-mode flag back to false.
     */
    @Override
    public void onInVisible() {

        super.onInVisible();
        AppConfig.setConfig("isNeedOnlyUptoDownRefreshMode", "false");
        QWTimer.getInstance().remove(this);
        getHeader().getLeftBtn1().setVisibility(View.GONE);
    }

    /**
     * Recomputed on every onVisible from config and preferences before the badge is shown or
     * hidden.
     */
    private Boolean isshowDog = true;

    /**
     * Sends the stored user_id as a UTF-8 form post and blocks until the reply. On status 200 with
     * success equal to true, it sets dogcount from data.count. Any other status, I/O error or JSON
     * error leaves dogcount unchanged and only prints the stack trace.
     */
    public void doPost(String url) {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jObj = new JSONObject(result);
                String success = jObj.getString("success");

                if ("true".equals(success)) {
                    dogcount = jObj.getJSONObject("data").getString("count");
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request form as doPost; on success it saves data.index_pattern under the selected
     * preference, which onPostExecute then reads.
     */
    public void doPostGetSignal(String url) {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jObj = new JSONObject(result);
                String success = jObj.getString("success");
                if ("true".equals(success)) {
                    String index_pattern = jObj.getJSONObject("data").getString("index_pattern");
                    editor.putString("selected", index_pattern);
                    editor.commit();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request form as doPost; the reply is parsed but its result is not used anywhere in this
     * class.
     */
    public void doPostNum(String url) {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jObj = new JSONObject(result);
                String success = jObj.getString("success");
                boolean isSuccess = "true".equals(success);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces mIndexPatternResult only when the reply succeeds and contains a data array, so a
     * failed call keeps the previous map. Each item is stored under prod_code followed by
     * index_pattern, for example 600000 and kdj give 600000kdj, and a repeated key keeps the later
     * item. An item missing a field throws, which stops the loop with the map only partly filled.
     */
    public void doPostIndexPattern(String url) {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jObj = new JSONObject(result);
                String success = jObj.getString("success");
                if ("true".equals(success)) {
                    JSONArray data = null;
                    if (((data = jObj.optJSONArray("data")) != null)) {
                        int size = data.length();
                        mIndexPatternResult.clear();
                        for (int i = 0; i < size; i++) {
                            JSONObject item = data.getJSONObject(i);
                            if (item != null) {
                                IndexPattern ip = new IndexPattern();
                                ip.pattern = item.getString("index_pattern");
                                ip.entrust_bs = item.getString("entrust_bs");
                                mIndexPatternResult.put(item.getString("prod_code") + item.getString("index_pattern"), ip);
                            }
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
