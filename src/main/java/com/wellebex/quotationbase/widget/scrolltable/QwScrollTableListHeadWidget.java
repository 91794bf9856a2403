/*
 * Builds the header row of a two-part table: one fixed-width title on the left, and fixed-width
 * titles inside a horizontal scroller that mirrors the content area's scroll. setHeaders redraws
 * every title from a list of RankHeader objects. The list is held by reference, so sort marks
 * written here are also seen by whoever owns it. Clicking a sortable title rotates its direction
 * and clears every other column. The header then redraws and reports the new state to the sort
 * listener.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动表格的表头：左侧固定列标题，右侧可横向滚动（与表格内容同步）的各列标题。点可排序的列依次为降序、升序、不排序。
 */
public class QwScrollTableListHeadWidget extends LinearLayout {

    public interface ScrollTableTitleSortOnClickListener {
        /**
         * @param orderType 1 降序，0 升序，-1 取消排序
         */
        void changeSort(QWQuoteBase.SORT sort, int orderType);
    }

    /**
     * 横向滚动时带动另一个滚动条（表头与内容互相跟随）
     */
    static class SyncScrollView extends HorizontalScrollView {
        /**
         * Scroller that follows this one, set through setPartner; while it is null, scrolling
         * moves only this view.
         */
        HorizontalScrollView mPartner;

        SyncScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // If the partner pushes offsets back the same way, this inequality check ends the
            // exchange once both views sit at l. The vertical offset is always 0.
            if (mPartner != null && mPartner.getScrollX() != l) {
                mPartner.scrollTo(l, 0);
            }
        }
    }

    /**
     * Public so the table widget can give it to the content area as that area's partner. Its
     * runtime type is always SyncScrollView, which the cast in setPartner relies on.
     */
    public HorizontalScrollView mMoveableTitleHsv;
    private final TextView mFixedTitle;
    private final LinearLayout mMoveableTitles;
    /**
     * Never null, because setHeaders replaces null with an empty list.
     */
    private List<RankHeader> mHeaders = new ArrayList<RankHeader>();
    private ScrollTableTitleSortOnClickListener mSortListener;
    private int mHighLightColor = Color.RED;

    public QwScrollTableListHeadWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFF2F2F2);
        mFixedTitle = QwScrollTableListContentWidget.cell(context, QwScrollTableListContentWidget.FIXED_WIDTH);
        addView(mFixedTitle);
        mMoveableTitleHsv = new SyncScrollView(context);
        mMoveableTitles = new LinearLayout(context);
        mMoveableTitleHsv.addView(mMoveableTitles);
        addView(mMoveableTitleHsv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    void setPartner(HorizontalScrollView contentHsv) {
        ((SyncScrollView) mMoveableTitleHsv).mPartner = contentHsv;
    }

    void setSortListener(ScrollTableTitleSortOnClickListener listener) {
        mSortListener = listener;
    }

    void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    List<RankHeader> getHeaders() {
        return mHeaders;
    }

    void setHeaders(List<RankHeader> headers) {
        mHeaders = headers == null ? new ArrayList<RankHeader>() : headers;
        mMoveableTitles.removeAllViews();
        // Cleared first, so a list without a fixed header leaves the left title blank; if several
        // headers are fixed, the last one wins.
        mFixedTitle.setText("");
        for (final RankHeader header : mHeaders) {
            if (header.fixed) {
                mFixedTitle.setText(header.name);
                applyColor(mFixedTitle, header);
                continue;
            }
            TextView title = QwScrollTableListContentWidget.cell(getContext(), QwScrollTableListContentWidget.CELL_WIDTH);
            // Direction 1 shows ↓ and 0 shows ↑; any other value shows the bare name.
            title.setText(header.ascending == 1 ? header.name + "↓" : header.ascending == 0 ? header.name + "↑" : header.name);
            applyColor(title, header);
            // Runs after applyColor so the highlight overrides the header's own colour on the
            // sorted column.
            if (header.ascending == 0 || header.ascending == 1) {
                title.setTextColor(mHighLightColor);
            }
            if (header.sortable) {
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleClick(header);
                    }
                });
            }
            mMoveableTitles.addView(title);
        }
    }

    private static void applyColor(TextView view, RankHeader header) {
        // Integer.MIN_VALUE marks an unset colour and falls back to gray.
        view.setTextColor(header.headFontColor != Integer.MIN_VALUE ? header.headFontColor : Color.GRAY);
    }

    private void onTitleClick(RankHeader clicked) {
        // The rotation is 1 (descending) → 0 (ascending) → -1 (none) → 1. The new value must be
        // read before the reset loop below; otherwise every column would already be -1 and the
        // result would always be 1.
        int order = clicked.ascending == 1 ? 0 : clicked.ascending == 0 ? -1 : 1;
        for (RankHeader header : mHeaders) {
            header.ascending = -1;
        }
        clicked.ascending = order;
        // Redraws arrows and highlight before changeSort runs, so the header already shows the new
        // state when the listener is called.
        setHeaders(mHeaders);
        if (mSortListener != null) {
            mSortListener.changeSort(clicked.sortType, order);
        }
    }

    /**
     * 清除所有列的排序标记
     */
    public void resetSortInfo() {
        for (RankHeader header : mHeaders) {
            header.ascending = -1;
        }
        // Unlike a click, this notifies no listener.
        setHeaders(mHeaders);
    }
}
