/*
 * Builds a stock search panel from a layout and ties its code input to an in-app multi keyboard
 * instead of the system soft keyboard. The constructor wires the input, keyboard and clear button
 * once. Callers then reach the result list, history title and toolbar through getters that look
 * the views up in the inflated layout, and they receive typed text through their own TextWatcher.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.quotewidget.R;

/**
 * 股票搜索视图：输入框（应用内键盘输入）、工具栏、“最近搜索”标题、结果列表与键盘
 */
public class QwSearchView extends LinearLayout {

    private final EditText mEditText;
    private final QwMultiKeyBoardView mKeyboard;

    public QwSearchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.hlkb_qw_widget_search_view, this);
        mEditText = (EditText) findViewById(R.id.hlkb_qw_code_edit);
        // Without this, focusing the input would also raise the system keyboard on top of the
        // in-app one.
        mEditText.setShowSoftInputOnFocus(false);
        mKeyboard = (QwMultiKeyBoardView) findViewById(R.id.hlkb_qw_m_keyboardview);
        mKeyboard.setEditText(mEditText);
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the input only shows the keyboard; nothing in this view hides it again.
                mKeyboard.setVisibility(VISIBLE);
            }
        });
        getClearBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so any watcher added by addTextChangedListener
                // sees the empty text and can reset the results.
                mEditText.setText("");
            }
        });
    }

    /**
     * Each getter calls findViewById on every use; only the input and the keyboard are kept in
     * fields.
     */
    public ListView getListView() {
        return (ListView) findViewById(R.id.hlkb_qw_stock_list);
    }

    public View getHistoryTitle() {
        return findViewById(R.id.hlkb_history_title);
    }

    public ImageView getClearBtn() {
        return (ImageView) findViewById(R.id.hlkb_search_clean);
    }

    public GridView getSelectTools() {
        return (GridView) findViewById(R.id.select_tool);
    }

    public View getSelectToolContainer() {
        return findViewById(R.id.select_tool_container);
    }

    public View getStockSearchInputEtLL() {
        return findViewById(R.id.hlkb_StockSearchInputEtLL);
    }

    public EditText getStockSearchInputEt() {
        return mEditText;
    }

    public View getStockSearchEditContent() {
        return findViewById(R.id.hlkb_search_edit_content);
    }

    public void setLeftNumKeys(String[] keys) {
        mKeyboard.setLeftNumKeys(keys);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    public void changeKeyboard(int type) {
        mKeyboard.changeKeyboard(type);
    }
}
