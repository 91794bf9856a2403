/*
 * Draws unit net values as a polyline inside mUpRect, with the first and last dates beneath it and
 * the max and min values at its top and bottom. A long press starts a focus. While the focus
 * lasts, each move picks the nearest point and reports it through IFundNetWorthEvent, and lifting
 * the finger clears it and reports onUnFocus. mMax and mMin are recomputed on every draw, and the
 * X/Y mapping methods read them, so their results match the last drawn frame.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

import java.util.Locale;

/**
 * 基金单位净值走势图：每天一个点，首尾日期标在下方。长按后拖动出焦点，松手后取消焦点。
 */
public class QwFundNetWorthTouchableView extends View {

    public interface IFundNetWorthEvent {
        void onFocus(int index, FundNetWorthViewModel model, QwFundNetWorthTouchableView view);

        void onUnFocus(FundNetWorthViewModel model, QwFundNetWorthTouchableView view);
    }

    private FundNetWorthViewModel mViewModel;
    private IFundNetWorthEvent mEvent;
    /**
     * -1 means no focus. Any other value is a valid point index.
     */
    private int mFocusIndex = -1;
    private float mMax, mMin;
    private final Rect mUpRect = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public QwFundNetWorthTouchableView(Context context) {
        super(context);
        mPaint.setTextSize(QWResUtil.dip2px(context, 10));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view, which
                // long-press detection needs.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                focusAt(e.getX());
            }
        });
    }

    public void setViewModel(FundNetWorthViewModel viewModel) {
        mViewModel = viewModel;
        invalidate();
    }

    public void setFundNetWorthEvent(IFundNetWorthEvent event) {
        mEvent = event;
    }

    public Rect getUpRect() {
        return mUpRect;
    }

    private int count() {
        return mViewModel == null ? 0 : mViewModel.getCount();
    }

    public float getCorrectFundNetWorthX(int index) {
        // Points are spread evenly from left to right. With a width of 300 and 4 points, index 2
        // lands at left + 200. A single point sits at left, because the divisor is at least 1.
        return mUpRect.left + index * mUpRect.width() / (float) Math.max(1, count() - 1);
    }

    public float getCorrectFundNetWorthY(float value) {
        // Maps mMin to the bottom edge and mMax to the top edge, using the range from the last
        // onDraw.
        return mUpRect.bottom - (value - mMin) / (mMax - mMin) * mUpRect.height();
    }

    private void focusAt(float x) {
        if (count() == 0) {
            return;
        }
        // This is the inverse of the X mapping, rounded to the nearest point and clamped. At left
        // + 140 with a width of 300 and 4 points, 140 / 300 * 3 = 1.4, which rounds to index 1.
        int index = Math.round((x - mUpRect.left) / Math.max(1, mUpRect.width()) * (count() - 1));
        mFocusIndex = Math.max(0, Math.min(count() - 1, index));
        invalidate();
        if (mEvent != null) {
            mEvent.onFocus(mFocusIndex, mViewModel, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // This is set from the focus state before the event is handled, so the parent cannot
            // intercept moves while a focus is shown.
            getParent().requestDisallowInterceptTouchEvent(mFocusIndex >= 0);
        }
        // Moves track the finger only after a long press has set a focus. Before that, they go to
        // the gesture detector alone.
        if (mFocusIndex >= 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
            focusAt(event.getX());
        } else if (mFocusIndex >= 0 && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            mFocusIndex = -1;
            invalidate();
            if (mEvent != null) {
                mEvent.onUnFocus(mViewModel, this);
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps 1.6 text heights free at the bottom for the date labels. With a 30px text size and
        // a height of 400, the chart bottom is 352.
        mUpRect.set(1, 1, w - 1, h - (int) (mPaint.getTextSize() * 1.6f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffdddddd);
        canvas.drawRect(mUpRect, mPaint);
        if (count() == 0) {
            return;
        }
        // Starting from the opposite extremes lets the first value set both bounds.
        mMax = -Float.MAX_VALUE;
        mMin = Float.MAX_VALUE;
        for (int i = 0; i < count(); i++) {
            mMax = Math.max(mMax, mViewModel.getFundNetWorthItem(i).getUnitNetValue());
            mMin = Math.min(mMin, mViewModel.getFundNetWorthItem(i).getUnitNetValue());
        }
        // A flat series would make the Y range zero, so the range is widened by 0.01 to keep the
        // division in getCorrectFundNetWorthY finite.
        if (mMax <= mMin) {
            mMax = mMin + 0.01f;
        }
        Path path = new Path();
        for (int i = 0; i < count(); i++) {
            float x = getCorrectFundNetWorthX(i), y = getCorrectFundNetWorthY(mViewModel.getFundNetWorthItem(i).getUnitNetValue());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        mPaint.setColor(0xff3e7bd9);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        // The date labels sit on the strip left below mUpRect.
        float y = getHeight() - 2;
        canvas.drawText(mViewModel.getDateString(0), mUpRect.left + 2, y, mPaint);
        String last = mViewModel.getDateString(count() - 1);
        canvas.drawText(last, mUpRect.right - mPaint.measureText(last) - 2, y, mPaint);
        canvas.drawText(String.format(Locale.US, "%.4f", mMax), mUpRect.left + 2, mUpRect.top + mPaint.getTextSize(), mPaint);
        canvas.drawText(String.format(Locale.US, "%.4f", mMin), mUpRect.left + 2, mUpRect.bottom - 2, mPaint);
        // The focus line is drawn with the gray fill paint that was set for the labels.
        if (mFocusIndex >= 0) {
            float x = getCorrectFundNetWorthX(mFocusIndex);
            canvas.drawLine(x, mUpRect.top, x, mUpRect.bottom, mPaint);
        }
    }
}
