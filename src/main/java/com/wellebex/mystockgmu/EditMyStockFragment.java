/*
 * Edits an in-memory list, mStocks, while the selection is kept as a set of serialized stock keys
 * so it survives reordering. Stocks come from the host callback when it returns a non-empty list.
 * Otherwise they come from RuntimeConfig codes, named from the fragment arguments, and the host is
 * dropped. Every reorder or delete tells the host when one is present. save then persists locally
 * only when there is no host and broadcasts the change, and a broadcast from elsewhere triggers a
 * reload.
 */
package com.wellebex.mystockgmu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.RuntimeConfig;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 编辑自选股（模板 editmystock）：勾选删除、全选、置顶、拖动排序。
 * 改动存回自选股列表（有宿主回调时交给宿主），并通知自选股页。
 */
public class EditMyStockFragment extends GMUBaseFragment {

    private final ArrayList<Stock> mStocks = new ArrayList<Stock>();
    /**
     * Serialized keys of checked stocks, pruned to the current stocks on every reload.
     */
    private final HashSet<String> mSelected = new HashSet<String>();
    /**
     * Names by serialized key, taken from the arguments and used to name stocks loaded from bare
     * codes.
     */
    private final HashMap<String, String> mNames = new HashMap<String, String>();
    private IMyStockGMUCallback mGMUCallback;
    private ListView mListView;
    private TextView mSelectAll;
    /**
     * Row where the current drag started; set on ACTION_DOWN and read on ACTION_UP.
     */
    private int mDragFrom = AdapterView.INVALID_POSITION;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mStocks.size();
        }

        @Override
        public Stock getItem(int position) {
            return mStocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners are set again on every bind and capture the current position, so a
            // recycled row acts on the stock it now shows.
            View view = convertView != null ? convertView
                    : View.inflate(getActivity(), R.layout.hlms_widget_qii_item_list_element_ineditcollect, null);
            final Stock stock = mStocks.get(position);
            final String key = QWQuoteBase.serializeStock(stock);
            ((TextView) view.findViewById(R.id.stock_name)).setText(stock.getStockName());
            ((TextView) view.findViewById(R.id.stock_code)).setText(QWQuoteBase.getDisplayCode(stock));
            ImageView check = (ImageView) view.findViewById(R.id.delBtn);
            check.setImageResource(mSelected.contains(key) ? R.drawable.hlms_editstock_checkbox_e
                    : R.drawable.hlms_editstock_checkbox);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set.remove returns false when the key was not checked, so one tap toggles
                    // the state.
                    if (!mSelected.remove(key)) {
                        mSelected.add(key);
                    }
                    refresh();
                }
            });
            view.findViewById(R.id.ontopId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move(position, 0);
                }
            });
            view.findViewById(R.id.dragId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDragFrom = position;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // pointToPosition needs list-relative coordinates, so the raw screen point
                        // is shifted by the list's screen origin. A drop outside any row gives
                        // INVALID_POSITION and nothing moves.
                        int[] location = new int[2];
                        mListView.getLocationOnScreen(location);
                        int to = mListView.pointToPosition((int) event.getRawX() - location[0],
                                (int) event.getRawY() - location[1]);
                        if (to != AdapterView.INVALID_POSITION) {
                            move(mDragFrom, to);
                        }
                    }
                    // Returning true keeps the touch stream, so ACTION_UP reaches this listener.
                    return true;
                }
            });
            return view;
        }
    };

    private final BroadcastReceiver mEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadStocks();
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hlms_activity_qii_quote_mystock_edit, container, false);
    }

    @Override
    protected void onInitPage() {
        setTitle("编辑自选股");
        // The host callback is used only if it implements IMyStockGMUCallback; otherwise
        // mGMUCallback stays null.
        Object callback = GmuManager.getInstance().getGMUCallback("mystock");
        if (callback instanceof IMyStockGMUCallback) {
            mGMUCallback = (IMyStockGMUCallback) callback;
        }
        // Arguments may be absent; null or unparsable entries are skipped.
        String[] names = getArguments() == null ? null : getArguments().getStringArray("hasstocknamelist");
        for (int i = 0; names != null && i < names.length; i++) {
            Stock stock = names[i] == null ? null : QWQuoteBase.parserStockHasName(names[i]);
            if (stock != null) {
                mNames.put(QWQuoteBase.serializeStock(stock), stock.getStockName());
            }
        }
        mListView = (ListView) findViewById(R.id.MyStockEditList);
        mListView.setAdapter(mAdapter);
        mSelectAll = (TextView) findViewById(R.id.selectall);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles. When every stock is checked it clears the set, otherwise it checks all
                // of them; for example, 3 of 3 checked becomes none, and 2 of 3 becomes all 3.
                boolean all = mSelected.size() == mStocks.size();
                mSelected.clear();
                for (int i = 0; !all && i < mStocks.size(); i++) {
                    mSelected.add(QWQuoteBase.serializeStock(mStocks.get(i)));
                }
                refresh();
            }
        });
        findViewById(R.id.my_stock_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mEditReceiver,
                new IntentFilter("qii.edit.change.my.stock.list.Action"));
        loadStocks();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mEditReceiver);
        super.onDestroy();
    }

    private RuntimeConfig getRuntimeConfig() {
        return ApplicationTool.getInstance().getRuntimeConfig(getActivity());
    }

    private void loadStocks() {
        mStocks.clear();
        // A null or empty host list drops the host callback until onInitPage runs again, so later
        // moves and deletes save to RuntimeConfig.
        String[] list = mGMUCallback == null ? null : mGMUCallback.getMyStocksData();
        if (list != null && list.length > 0) {
            for (String item : list) {
                Stock stock = item == null ? null : QWQuoteBase.parserStockHasName(item);
                if (stock != null) {
                    mStocks.add(stock);
                }
            }
        } else {
            mGMUCallback = null;
            String[] codes = getRuntimeConfig().getMyStock();
            for (int i = 0; codes != null && i < codes.length; i++) {
                Stock stock = QWQuoteBase.parseStock(codes[i]);
                if (stock != null) {
                    // The name is null when the arguments did not supply one for this code.
                    stock.setStockName(mNames.get(QWQuoteBase.serializeStock(stock)));
                    mStocks.add(stock);
                }
            }
        }
        // Keeps only selections whose stock still exists after the reload.
        mSelected.retainAll(keys());
        refresh();
    }

    private ArrayList<String> keys() {
        ArrayList<String> keys = new ArrayList<String>();
        for (Stock stock : mStocks) {
            keys.add(QWQuoteBase.serializeStock(stock));
        }
        return keys;
    }

    private void refresh() {
        // An empty list shows the select-all text even though 0 selected equals 0 stocks.
        mSelectAll.setText(!mStocks.isEmpty() && mSelected.size() == mStocks.size()
                ? R.string.hlms_allcancel : R.string.hlms_selectall);
        mAdapter.notifyDataSetChanged();
    }

    private void move(int from, int to) {
        // An ACTION_UP without a recorded ACTION_DOWN leaves from at INVALID_POSITION (-1) and
        // returns here. For example, dragging row 4 onto row 1 removes it and inserts it at index
        // 1, shifting rows 1 to 3 down by one.
        if (from < 0 || from >= mStocks.size() || from == to) {
            return;
        }
        // A target index of at most size-1 stays valid after the removal, since add accepts an
        // index equal to the new size.
        mStocks.add(to, mStocks.remove(from));
        if (mGMUCallback != null) {
            // The host gets a copy, so its changes cannot alter mStocks.
            mGMUCallback.onMyStocksListChange(new ArrayList<Stock>(mStocks));
        }
        save();
    }

    private void deleteSelected() {
        ArrayList<Stock> removed = new ArrayList<Stock>();
        // Walks backwards so each removal leaves the unvisited lower indices unchanged. Inserting
        // at 0 keeps removed in list order.
        for (int i = mStocks.size() - 1; i >= 0; i--) {
            if (mSelected.contains(QWQuoteBase.serializeStock(mStocks.get(i)))) {
                removed.add(0, mStocks.remove(i));
            }
        }
        mSelected.clear();
        // With nothing selected, the list is only refreshed, with no host call, save or broadcast.
        if (removed.isEmpty()) {
            refresh();
            return;
        }
        if (mGMUCallback != null) {
            mGMUCallback.delMyStocksData(removed);
        }
        save();
    }

    /**
     * 没有宿主回调时存入自选股列表（已登录时上传），再通知自选股页
     */
    private void save() {
        if (mGMUCallback == null) {
            // Joins serialized keys with commas, for example "k1,k2"; an empty list saves an empty
            // string.
            StringBuilder all = new StringBuilder();
            for (String key : keys()) {
                all.append(all.length() > 0 ? "," : "").append(key);
            }
            getRuntimeConfig().saveMyStock(all.toString(), AppConfig.checkLoginAuth(getActivity()));
        }
        refresh();
        // The action differs from the one this fragment listens to, so its own save does not
        // trigger a reload here.
        Intent intent = new Intent("qii.change.my.stock.list.Action");
        intent.putExtra("param", "normal");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
