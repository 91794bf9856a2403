/*
 * Horizontal slider drawn as a gray track, a filled part and a round thumb. A touch maps its x
 * position to an integer value between min and max and redraws. It calls the listener only when
 * that value changes. Values set from code are clamped to the current range.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动的进度条：在 [mMinValue, mMaxValue] 间取整数值，拖动时通过 DragListener 回报新值
 */
public class CanDragProgressView extends View {

    public interface DragListener {
        void onDrag(CanDragProgressView view, float value);
    }

    private int mMaxValue = 100;
    private int mMinValue = 0;
    /**
     * Clamped when set. Changing min or max afterwards does not re-clamp it.
     */
    private float mFirstValue;
    private DragListener mDragListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CanDragProgressView(Context context) {
        this(context, null);
    }

    public CanDragProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setmMinValue(int minValue) {
        mMinValue = minValue;
        invalidate();
    }

    public void setmFirstValue(float value) {
        mFirstValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        invalidate();
    }

    public float getmFirstValue() {
        return mFirstValue;
    }

    public void setmDragListener(DragListener listener) {
        mDragListener = listener;
    }

    private float radius() {
        // The thumb radius is a third of the height. The track is inset by one radius on each side
        // so the thumb stays inside the view at both ends.
        return getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Keeps a scrolling parent from taking over the gesture while the user drags.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Position along the track from 0 to 1. Math.max(1, ...) avoids dividing by zero or a
            // negative width on a view narrower than the thumb.
            float r = radius(), ratio = (event.getX() - r) / Math.max(1, getWidth() - 2 * r);
            // Example: range 0 to 100, height 30 (r = 10) and width 330 (track 310). A touch at x
            // = 165 gives ratio 0.5 and value 50. Touches past either end clamp to min or max.
            float value = Math.round(mMinValue + Math.max(0, Math.min(1, ratio)) * (mMaxValue - mMinValue));
            // Moves within the same integer step neither redraw nor call the listener.
            if (value != mFirstValue) {
                setmFirstValue(value);
                if (mDragListener != null) {
                    mDragListener.onDrag(this, value);
                }
            }
            // Consuming ACTION_DOWN is what makes the following move events arrive here. Up and
            // cancel go to the superclass.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cy = getHeight() / 2f, w = getWidth() - 2 * r;
        // When min equals max, the thumb stays at the left end, which also avoids dividing by
        // zero.
        float x = r + (mMaxValue == mMinValue ? 0 : (mFirstValue - mMinValue) / (mMaxValue - mMinValue) * w);
        mPaint.setStrokeWidth(r / 2);
        mPaint.setColor(0xffdddddd);
        canvas.drawLine(r, cy, r + w, cy, mPaint);
        mPaint.setColor(0xfffa5d5d);
        canvas.drawLine(r, cy, x, cy, mPaint);
        canvas.drawCircle(x, cy, r, mPaint);
    }
}
