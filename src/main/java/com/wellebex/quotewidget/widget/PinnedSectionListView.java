/*
 * ListView that, after drawing its rows, paints a copy of the section header row for the first
 * visible position over the top. A header row is any position whose view type the adapter reports
 * as pinned. The header view is built once per section and cached. It is pushed up as the next
 * header row reaches the top.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题行固定在列表顶部，下一个分组标题到达时把它推上去。
 * 哪些行是分组标题由适配器的 isItemViewTypePinned 决定。
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    /**
     * -1 means no header is cached.
     */
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the cached header so a row from the previous adapter is never drawn over the new
        // data.
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the pinned header paints over them.
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        // Walks back from the first visible position to the nearest header. With an empty adapter
        // this starts at -1 and returns below.
        int section = Math.min(first, getCount() - 1);
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0 || getChildCount() == 0) {
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            // Built from the adapter with no convertView, measured at the list's inner width and
            // its natural height, and reused until the section changes.
            mPinnedView = getAdapter().getView(section, null, this);
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < getCount() && isPinned(first + i)) {
                // When the next header's top is closer than the pinned header's height, the offset
                // turns negative. Example: height 40 and next top 25 give -15, sliding the pinned
                // header up. It is 0 when there is room.
                offset = Math.min(0, getChildAt(i).getTop() - mPinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        // Draws inside the list's padding, matching where the rows sit.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
