/*
 * Builds one collapsible section of the quote home page in code: a title bar with an optional more
 * link, a content area and an optional button row, stacked vertically. setConfig must run first.
 * It stores the WidgetItem, decides what is visible and fills the content with one of three
 * things: a view from ICustomViewConfig, an index grid backed by QiiQuoteIndexAdapter, or a list
 * backed by QiiQuoteAdapter. Later data calls are forwarded to whichever adapter that setConfig
 * created, and setDisplayType can swap the list for a three-column grid over the same quote
 * adapter. Clicks leave the widget through the listener interfaces, which pass the widget itself
 * so a caller can tell sections apart.
 */
package com.wellebex.quotationbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteAdapter;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteIndexAdapter;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行情首页的一个分组（手风琴）：标题栏（点标题收起/展开，或在 EXPANTITLETYPE 为 1 时打开“更多”），内容为证券列表、
 * 指数格子（带按钮）、期货/基金入口格子，或由 ICustomViewConfig 提供的自定义视图（自选股）。
 */
public class QiiAccordionWidget extends LinearLayout {

    /**
     * Supplies the content for sections whose display class is HLSelfStocksView. setConfig calls
     * createCustomView, adds the result to the content area, then passes the same view back to
     * setCustomeView.
     */
    public interface ICustomViewConfig {
        View createCustomView(TabItem.WidgetItem widgetItem);

        void setCustomeView(View contentView, TabItem.WidgetItem widgetItem);
    }

    /**
     * Receives the section's actionPage when the more link is tapped, or the title bar is tapped
     * while EXPANTITLETYPE is 1 and the item has more.
     */
    public interface IOnOpenMoreClickListener {
        void onClick(TabItem.ActionPage actionPage, QiiAccordionWidget accordionWidget);
    }

    /**
     * Every button built in setIndexBtnDisplayTxt calls this with the same section display,
     * whichever button was pressed.
     */
    public interface IOnBtnClickListener {
        void onClick(TabItem.Display display, QiiAccordionWidget accordionWidget);
    }

    /**
     * 列表、格子放在可滚动的页面里：按全部内容的高度测量
     */
    static class FullListView extends ListView {
        FullListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A height of Integer.MAX_VALUE >> 2 with AT_MOST makes the list measure all its rows,
            // so it takes its full height and the enclosing page does the scrolling; the shift
            // keeps the size inside the bits MeasureSpec reserves for it.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    /**
     * Measures to full height like FullListView, but lays items out in three columns; used for
     * index tiles and for future or fund entry tiles.
     */
    static class FullGridView extends GridView {
        FullGridView(Context context) {
            super(context);
            setNumColumns(3);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    /** 1：标题栏点击打开“更多”；0：点击收起/展开 */
    public int EXPANTITLETYPE = 0;

    private final LinearLayout mTitleBar;
    private final TextView mTitle;
    private final TextView mMore;
    private final LinearLayout mContent;
    private final LinearLayout mButtons;
    private TabItem.WidgetItem mWidgetItem;
    private ICustomViewConfig mCustomViewConfig;
    private IOnOpenMoreClickListener mOnOpenMoreClickListener;
    private IOnBtnClickListener mOnBtnClickListener;
    /**
     * Remembered so that a list or grid created later by setConfig or setDisplayType still gets
     * the listener; see setAdapterView.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * The list or grid now in mContent. It is null until setConfig builds one, and it is not
     * cleared when the content becomes a custom view; setDisplayType checks its type before
     * rebuilding.
     */
    private AdapterView<?> mAdapterView;
    /**
     * Each adapter is created only by its own setConfig branch, so one of the two may be null; the
     * data setters check for null before forwarding.
     */
    private QiiQuoteAdapter mQuoteAdapter;
    private QiiQuoteIndexAdapter mIndexAdapter;

    public QiiAccordionWidget(Context context, GmuConfig gmuConfig) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12dp in pixels; the title bar uses it for both sides and half of it for top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTitleBar = new LinearLayout(context);
        mTitleBar.setGravity(Gravity.CENTER_VERTICAL);
        mTitleBar.setPadding(padding, padding / 2, padding, padding / 2);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setFocusable(true);
        // Zero width with weight 1 lets the title take all the space left by the more link, which
        // pushes the link to the right edge.
        mTitleBar.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mMore = new TextView(context);
        mMore.setText("更多 >");
        mMore.setTextColor(Color.GRAY);
        mMore.setVisibility(GONE);
        mTitleBar.addView(mMore);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mButtons = new LinearLayout(context);
        mButtons.setVisibility(GONE);
        addView(mButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Integer.MIN_VALUE counts as no configured color, and in that case the black set above is
        // kept.
        if (gmuConfig != null && gmuConfig.getStyleColor("accordionTitleColor") != Integer.MIN_VALUE) {
            mTitle.setTextColor(gmuConfig.getStyleColor("accordionTitleColor"));
        }
        mTitleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar opens more only in mode 1 and only when the item has more.
                // Otherwise, including before setConfig, it toggles the content area.
                if (EXPANTITLETYPE == 1 && mWidgetItem != null && mWidgetItem.hasMore) {
                    openMore();
                } else {
                    mContent.setVisibility(mContent.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore();
            }
        });
    }

    /**
     * Does nothing until both a listener and a WidgetItem exist.
     */
    private void openMore() {
        if (mOnOpenMoreClickListener != null && mWidgetItem != null) {
            mOnOpenMoreClickListener.onClick(mWidgetItem.actionPage, this);
        }
    }

    public void setCustomViewConfig(ICustomViewConfig config) {
        mCustomViewConfig = config;
    }

    public void setOnOpenMoreClickListener(IOnOpenMoreClickListener listener) {
        mOnOpenMoreClickListener = listener;
    }

    public void setIOnBtnClickListener(IOnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    /**
     * Applies the listener to the current list or grid at once, and keeps it for views created
     * later.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mAdapterView != null) {
            mAdapterView.setOnItemClickListener(listener);
        }
    }

    public void requestTitleFocus() {
        mTitle.requestFocus();
    }

    /**
     * 按分组配置建标题与内容：HLIndexCollapse 为指数格子，HLSelfStocksView 为自定义视图，其余为证券列表
     */
    public void setConfig(TabItem.WidgetItem widgetItem) {
        mWidgetItem = widgetItem;
        mTitle.setText(widgetItem.title != null ? widgetItem.title : widgetItem.name);
        mTitleBar.setVisibility(widgetItem.showTitle ? VISIBLE : GONE);
        mMore.setVisibility(widgetItem.hasMore ? VISIBLE : GONE);
        // A section without a title bar always shows its content, since nothing could expand it;
        // with a title, open sets the starting state.
        mContent.setVisibility(widgetItem.open || !widgetItem.showTitle ? VISIBLE : GONE);
        // Clearing first lets setConfig be called again for another item. The adapter fields keep
        // their old values until a branch replaces them.
        mContent.removeAllViews();
        // A missing display gives an empty class name, which falls to the list branch.
        String className = widgetItem.display == null ? "" : widgetItem.display.className;
        // This match ignores case and needs a config set beforehand. Without a config, a
        // HLSelfStocksView section becomes a quote list. The HLIndexCollapse match below is
        // case-sensitive.
        if ("HLSelfStocksView".equalsIgnoreCase(className) && mCustomViewConfig != null) {
            View custom = mCustomViewConfig.createCustomView(widgetItem);
            mContent.addView(custom);
            mCustomViewConfig.setCustomeView(custom, widgetItem);
        } else if ("HLIndexCollapse".equals(className)) {
            mIndexAdapter = new QiiQuoteIndexAdapter(getContext());
            setAdapterView(new FullGridView(getContext()));
            ((GridView) mAdapterView).setAdapter(mIndexAdapter);
        } else {
            // displayCount caps the rows shown. A value of 0, also used when display is missing,
            // means no cap; see QiiQuoteAdapter.getCount.
            mQuoteAdapter = new QiiQuoteAdapter(getContext(),
                    widgetItem.display == null ? 0 : widgetItem.display.displayCount);
            mQuoteAdapter.correspondingName = widgetItem.name;
            setAdapterView(new FullListView(getContext()));
            ((ListView) mAdapterView).setAdapter(mQuoteAdapter);
        }
    }

    /**
     * Attaches the remembered item listener (possibly null) and adds the view at full width after
     * anything already in mContent.
     */
    private void setAdapterView(AdapterView<?> view) {
        mAdapterView = view;
        view.setOnItemClickListener(mOnItemClickListener);
        mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 指数分组下方的按钮（如 沪深排名、沪港通），点击回调 IOnBtnClickListener
     */
    public void setIndexBtnDisplayTxt(String[] titles) {
        // Rebuilding from scratch means a second call replaces the buttons rather than adding
        // more; null and empty titles get no button.
        mButtons.removeAllViews();
        for (String title : titles) {
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            TextView button = new TextView(getContext());
            button.setText(title);
            button.setGravity(Gravity.CENTER);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            button.setPadding(0, padding, 0, padding);
            button.setTextColor(Color.DKGRAY);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBtnClickListener != null) {
                        // display is read at click time, so it reflects the latest setConfig.
                        mOnBtnClickListener.onClick(mWidgetItem.display, QiiAccordionWidget.this);
                    }
                }
            });
            // Equal weights split the row evenly; for example, three titles each get a third of
            // the width.
            mButtons.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The row stays hidden when every title was empty.
        mButtons.setVisibility(mButtons.getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * "futuretiles"：内容换成期货 / 基金入口格子
     */
    public void setDisplayType(String displayType) {
        // Only futuretiles has an effect, and nothing is rebuilt if the content is already a grid.
        // An index section is already a grid, so it is left alone. The new grid reuses
        // mQuoteAdapter from the list branch.
        if ("futuretiles".equals(displayType) && !(mAdapterView instanceof GridView)) {
            mContent.removeAllViews();
            setAdapterView(new FullGridView(getContext()));
            ((GridView) mAdapterView).setAdapter(mQuoteAdapter);
        }
    }

    public void setFutureData(boolean isFuture, ArrayList<HashMap<String, Object>> data) {
        // isFund is set to the opposite of isFuture, so after this call the adapter always shows
        // entry tiles from data instead of quote rows.
        mQuoteAdapter.isFuture = isFuture;
        mQuoteAdapter.isFund = !isFuture;
        mQuoteAdapter.setFutureData(data);
    }

    public void setIndexRealtimeViewModels(ArrayList<RealtimeViewModel> models) {
        // The null checks make these setters do nothing for a section whose setConfig built the
        // other kind of content.
        if (mIndexAdapter != null) {
            mIndexAdapter.setRealtimeViewModels(models);
        }
    }

    public void setRealtimeViewModels(ArrayList<RealtimeViewModel> models, String sortField) {
        if (mQuoteAdapter != null) {
            mQuoteAdapter.setRealtimeViewModels(models, sortField);
        }
    }
}
