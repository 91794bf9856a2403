/*
 * Binds the drag callbacks to EditKlineListAdapter: each step sets adapter state, and only the
 * start and drop callbacks ask the list to redraw.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.quotationgmu.adapter.EditKlineListAdapter;

/**
 * 指标排序列表；成交量没有拖动图标，松手后回到首行
 */
public class QiiEditKlineListView extends DragSortListView {

    public QiiEditKlineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private EditKlineListAdapter adapter() {
        // Cast on every call, so the list's adapter must be an EditKlineListAdapter before any
        // drag begins.
        return (EditKlineListAdapter) getAdapter();
    }

    @Override
    void onDragStart(int position) {
        adapter().resetDisplayLists();
        adapter().setKeepDragItemVisible(false);
        adapter().setDragPosition(position);
        adapter().notifyDataSetChanged();
    }

    @Override
    void onDragMove(int from, int to, int direction, int offset) {
        adapter().setAnimationDirection(direction);
        adapter().setSlideOffset(offset);
        // Direction and offset are set before the swap, and the drag position is moved to the
        // swapped row afterwards, so the adapter follows the dragged item step by step.
        adapter().exchangeItems(from, to);
        adapter().setDragPosition(to);
    }

    @Override
    void onDrop() {
        // The display order is committed first; then the drag state is cleared with -1 values
        // before the final redraw.
        adapter().commitDisplayOrder();
        adapter().setDragPosition(-1);
        adapter().setAnimationDirection(-1);
        adapter().notifyDataSetChanged();
    }
}
