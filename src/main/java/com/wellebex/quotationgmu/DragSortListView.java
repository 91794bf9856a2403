/*
 * Turns a ListView into a drag-to-reorder list driven only by touch events. A press on a row's
 * handle is intercepted, each move reports single-row steps to the subclass, and lifting or
 * cancelling ends the drag. mDragPosition is the only state: -1 means no drag, and while it is set
 * every touch event is consumed here.
 */
package com.wellebex.quotationgmu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 按住行内拖动图标（dragId）上下拖动以调整顺序的列表。拖动一行越过相邻行时交换一步，
 * 松手时把新顺序交给适配器。适配器相关的调用由子类完成。
 */
abstract class DragSortListView extends ListView {
    private int mDragPosition = -1;

    DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开始拖动 position 行 */
    abstract void onDragStart(int position);

    /** 拖动行从 from 移到相邻的 to；direction 0 向上、1 向下；offset 为行高 */
    abstract void onDragMove(int from, int to, int direction, int offset);

    /** 松手，提交新顺序 */
    abstract void onDrop();

    private boolean onHandle(int position, MotionEvent ev) {
        // Positions are adapter indexes; subtracting the first visible position gives the child
        // index, which yields null for a row that is not on screen.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.dragId);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        int[] loc = new int[2];
        handle.getGlobalVisibleRect(rect);
        getLocationInWindow(loc);
        // Touch coordinates are relative to this list, so the list's window location is added
        // before comparing them with the handle's visible rect. The hit zone covers the handle's
        // height and starts one handle width to its left. Example: left 600 and width 50 accept x
        // from 550 rightwards.
        return ev.getY() + loc[1] >= rect.top && ev.getY() + loc[1] <= rect.bottom && ev.getX() + loc[0] >= rect.left - rect.width();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && onHandle(position, ev)) {
                mDragPosition = position;
                onDragStart(position);
                // Returning true takes the gesture from the children, so later events arrive in
                // onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition < 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Steps one row at a time so each onDragMove swaps neighbours. Example: dragging from
            // 2 to a target of 5 reports 2→3, 3→4 and 4→5.
            while (target != INVALID_POSITION && target != mDragPosition) {
                int next = mDragPosition + (target > mDragPosition ? 1 : -1);
                View row = getChildAt(mDragPosition - getFirstVisiblePosition());
                // The offset is the height of the dragged row, or 0 when that row is off screen.
                onDragMove(mDragPosition, next, next > mDragPosition ? 1 : 0, row == null ? 0 : row.getHeight());
                mDragPosition = next;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragPosition = -1;
            onDrop();
        }
        return true;
    }
}
