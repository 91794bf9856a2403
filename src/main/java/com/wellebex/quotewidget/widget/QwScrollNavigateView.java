/*
 * A horizontal scroll strip of text tabs built from a list of RankHeader entries. Call
 * setColumnHeader, then buildScrollNavigateView; tabs and headers match by index. Clicking a tab
 * stores its index in mSelected, recolours all tabs and passes that header's type to loadData.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.RankHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的导航页签：每个页签是一个 RankHeader（name 为标题，type 为页签标识），点中后回调 loadData(type)
 */
public class QwScrollNavigateView extends HorizontalScrollView {

    public interface CommonColumnHeaderListener {
        void loadData(String type);
    }

    private final LinearLayout mTabs;
    private List<RankHeader> mHeaders = new ArrayList<RankHeader>();
    private CommonColumnHeaderListener mListener;
    private String mType;
    private boolean mScroll = true;
    private int mSelected;

    public QwScrollNavigateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs);
    }

    public void setType(String type) {
        mType = type;
    }

    public void setColumnHeader(List<RankHeader> headers) {
        // null becomes an empty list; the list is held by reference, and tabs change only on the
        // next buildScrollNavigateView.
        mHeaders = headers == null ? new ArrayList<RankHeader>() : headers;
    }

    public void setCommonColumnHeaderListener(CommonColumnHeaderListener listener) {
        mListener = listener;
    }

    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, super is skipped and the touch goes unconsumed, so drags do not
        // move the strip.
        return mScroll && super.onTouchEvent(ev);
    }

    /**
     * 按表头建页签，第一个为选中
     */
    public void buildScrollNavigateView() {
        mTabs.removeAllViews();
        // Every rebuild selects the first tab again, without calling loadData.
        mSelected = 0;
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mHeaders.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(mHeaders.get(i).name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = index;
                    refreshTabs();
                    if (mListener != null) {
                        mListener.loadData(mHeaders.get(index).type);
                    }
                }
            });
            mTabs.addView(tab);
        }
        refreshTabs();
    }

    private void refreshTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // Tabs are matched to headers by index, so the header list must not shrink between
            // building and a click.
            RankHeader header = mHeaders.get(i);
            boolean selected = i == mSelected;
            int color = selected ? header.selectedFontColor : header.headFontColor;
            // Integer.MIN_VALUE marks an unset colour, which falls back to red when selected and
            // dark gray otherwise.
            if (color == Integer.MIN_VALUE) {
                color = selected ? Color.RED : Color.DKGRAY;
            }
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setSelected(selected);
            tab.setTextColor(color);
        }
    }
}
