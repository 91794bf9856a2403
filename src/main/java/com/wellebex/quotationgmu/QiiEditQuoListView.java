/*
 * Connects the drag callbacks to EditQuoListAdapter, copying data into the display list at start
 * and writing it back on drop.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.quotationgmu.adapter.EditQuoListAdapter;

/**
 * 行情标签排序列表
 */
public class QiiEditQuoListView extends DragSortListView {

    public QiiEditQuoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private EditQuoListAdapter adapter() {
        // The cast runs on every callback, so the adapter must be an EditQuoListAdapter whenever a
        // drag can start.
        return (EditQuoListAdapter) getAdapter();
    }

    @Override
    void onDragStart(int position) {
        adapter().syncDisplayFromData();
        adapter().setKeepDragVisible(false);
        adapter().setDragPosition(position);
        adapter().notifyDataSetChanged();
    }

    @Override
    void onDragMove(int from, int to, int direction, int offset) {
        adapter().setAnimDirection(direction);
        adapter().setAnimOffset(offset);
        // The animation settings come before the move, and the new position is recorded after it;
        // no redraw is requested per step.
        adapter().moveItem(from, to);
        adapter().setDragPosition(to);
    }

    @Override
    void onDrop() {
        // Writes the display order back to the data before the drag markers are reset to -1 and
        // the list redraws.
        adapter().commitDisplayToData();
        adapter().setDragPosition(-1);
        adapter().setAnimDirection(-1);
        adapter().notifyDataSetChanged();
    }
}
