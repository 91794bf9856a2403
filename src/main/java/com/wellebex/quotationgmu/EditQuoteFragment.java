/*
 * Builds an editable, reorderable list of quote tab names, taken either from the configured tab
 * settings or from an order saved in the "gmu" SharedPreferences. onInitPage loads the tab
 * configuration and applies the theme, then calls editRefresh. editRefresh rebuilds two name-keyed
 * maps, one to a position index and one to a new-function flag string, and passes the ordered
 * names to loadListView. loadListView fills mQuote through loadMyQuote and creates the adapter,
 * which gets this fragment's exchange-order listener. Each time the page becomes visible, the
 * header's right button is wired to a save listener built with this fragment.
 */
package com.wellebex.quotationgmu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationgmu.adapter.EditQuoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class EditQuoteFragment extends GMUBaseFragment {

    private QiiEditQuoListView myquoteEditList;
    EditQuoListAdapter iconAdapter = null;
    private ArrayList<TabItem> mTabConfigs;
    HashMap<String,String> map;
    HashMap<String,String> mapnewfunctionflag;
    ArrayList<String> mQuote;
    private TextView selectAll;
    private TextView mDeletetv;
    private RelativeLayout rela_allstock;
    private TextView text_mystock;
    private QuoteGmuUtils mQuoteGmuUtils;
    private Context mContext;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        return View.inflate(getActivity(), R.layout.hlqg_edit_quote_fragment, null);
    }


    @Override
    protected void onInitPage() {
        Activity activity = getActivity();
        mQuoteGmuUtils = new QuoteGmuUtils(activity);
        setTitle("行情显示设置");
        myquoteEditList = (QiiEditQuoListView) findViewById(R.id.MyquoteEditList);
        mDeletetv  = (TextView) findViewById(R.id.my_stock_edit_delete);
        selectAll = (TextView) findViewById(R.id.selectall);
        text_mystock = (TextView) findViewById(R.id.text_mystock);
        rela_allstock = (RelativeLayout) findViewById(R.id.rela_allstock);
        // Must be loaded before editRefresh, because the branch for nothing saved sizes its arrays
        // from this list and reads each entry's name and flag.
        mTabConfigs = mQuoteGmuUtils.getQuoteSubViewsSettings(mGmuConfig);
        loadTheme();
        editRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        setTitle("行情显示设置");
        // Runs on every visibility change, so the button text and a fresh save listener are set
        // each time the page is shown.
        getHeader().getRightBtn1().setVisibility(View.VISIBLE);
        getHeader().getRightBtn1().setText("完成");
        getHeader().getRightBtn1().setOnClickListener(new EditQuoteSaveClickListener(this));
    }

    @Override
    public void onInVisible() {
        super.onInVisible();
        getHeader().getBackBtn().setVisibility(View.GONE);
    }

    private void loadTheme() {
        int styleColor = mGmuConfig.getStyleColor("backgroundColor");
        // Integer.MIN_VALUE means the style defines no background color, so the list keeps its
        // layout default.
        if (styleColor != Integer.MIN_VALUE) {
            myquoteEditList.setBackgroundColor(styleColor);
        }
    }

    //重置列表
    public void editRefresh() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("gmu", Activity.MODE_PRIVATE);
        String fieldlist = sharedPreferences.getString("mQuotelist", "");
        String strmQuotelistindex = sharedPreferences.getString("mQuotelistindex", "");
        String strmQuotelistnewfunctionflag = sharedPreferences.getString("mQuotelistnewFunctionFlag", "");
        // No saved order yet: the configured order is used, and each name maps to its own
        // position, e.g. tabs A and B give A→"0" and B→"1".
        if ("".equals(fieldlist)) {

            String[] initialTabs = new String[mTabConfigs.size()];
            String[] initialChildGmuStrings = new String[mTabConfigs.size()];
            map = new HashMap<>();
            mapnewfunctionflag = new HashMap<>();
            for (int i = 0; i < mTabConfigs.size(); i++) {
                initialTabs[i] = mTabConfigs.get(i).name;
                initialChildGmuStrings[i] = String.valueOf(mTabConfigs.get(i).newFunctionFlag);
                map.put(initialTabs[i], String.valueOf(i));
                mapnewfunctionflag.put(initialTabs[i], initialChildGmuStrings[i]);
            }
            // With no configured tabs, no adapter is built, so iconAdapter keeps its earlier value
            // (null on first load).
            if (initialTabs == null || initialTabs.length == 0) {
            } else {
                loadListView(initialTabs);
            }
        } else {
            // The first two characters of each saved string are dropped before splitting on "<>";
            // e.g. a remainder of "A<>B" yields the names A and B.
            fieldlist = fieldlist.substring(2, fieldlist.length());
            strmQuotelistindex = strmQuotelistindex.substring(2, strmQuotelistindex.length());
            strmQuotelistnewfunctionflag = strmQuotelistnewfunctionflag.substring(2, strmQuotelistnewfunctionflag.length());
            String[] orderedmtab = fieldlist.split("<>");
            String[] savedIndexes = strmQuotelistindex.split("<>");
            String[] mtabnewfunctionflag = strmQuotelistnewfunctionflag.split("<>");
            // tempTabs is sized from the saved list, so it holds exactly the saved entries.
            String[] tempTabs = new String[orderedmtab.length];
            map = new HashMap<>();
            mapnewfunctionflag = new HashMap<>();
            for (int i = 0; i < orderedmtab.length; i++) {
                tempTabs[i] = orderedmtab[i];    //tempTabs 存入已保存的排序
                // The three saved lists must have the same length, or this loop runs past the end
                // of the shorter one.
                map.put(tempTabs[i], savedIndexes[i]);    //map 中存入名称对应的序号
                mapnewfunctionflag.put(tempTabs[i], mtabnewfunctionflag[i]);
            }
            if (tempTabs == null || tempTabs.length == 0) {
            } else {
                loadListView(tempTabs);
            }
        }
        // The cell colors are applied only when an adapter exists, which needs at least one tab.
        int cellBackColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "tableCellBackgroundColor");
        int cellHighLightColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(), "tableCellHighlightedColor");
        if (iconAdapter != null)
            iconAdapter.setCellColors(cellBackColor,cellHighLightColor);
    }


    private void loadListView(String[] tempTabs) {
        loadMyQuote(tempTabs);
        // The delete and select-all views are handed to the adapter along with the current mQuote.
        iconAdapter = new EditQuoListAdapter(getActivity(), mQuote,mDeletetv,selectAll,mGmuConfig);
        myquoteEditList.setAdapter(iconAdapter);
        // Set after setAdapter; each call to loadListView creates a new adapter, so the listener
        // must be attached again every time.
        iconAdapter.setOnExchangeOrderListener(exchangeorder);
    }

    /**
     * Created when the fragment is constructed and reused for every adapter that loadListView
     * creates.
     */
    EditQuoListAdapter.onExchangeOrderListener exchangeorder = new EditQuoteExchangeOrderListener(this);

    /**
     * Replaces mQuote on every call; with null or empty input mQuote stays empty and the two extra
     * rows keep their current visibility. text_mystock shows only when "自选" is in the list, and
     * rela_allstock only when "全景" is.
     */
    public void loadMyQuote(String[] tabNames) {
        mQuote = new ArrayList<String>();
        if (tabNames != null && tabNames.length > 0) {
            for (int i = 0; i < tabNames.length; i++) {
                mQuote.add(tabNames[i]);
            }
            if (mQuote.contains("自选")) {
                text_mystock.setVisibility(View.VISIBLE);
            } else {
                text_mystock.setVisibility(View.GONE);
            }
            if (mQuote.contains("全景")) {
                rela_allstock.setVisibility(View.VISIBLE);
            } else {
                rela_allstock.setVisibility(View.GONE);
            }
        }
    }
}
