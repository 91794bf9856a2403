/*
 * TextView that shrinks its text one pixel at a time until it fits the width inside the padding,
 * but never to half the starting size or below. The starting size is the one from construction.
 * The size is rechecked whenever the text or the view size changes.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字放不下时缩小字号（不小于原字号的一半），放得下时用布局给的字号
 */
public class QiiAutoTextSizeView extends TextView {

    /**
     * Pixel size from construction, used as the ceiling. Later setTextSize calls made here do not
     * change it.
     */
    private final float mMaxTextSize;
    private final Paint mMeasurePaint = new Paint();

    public QiiAutoTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout the width is 0 and fitText returns. During the TextView constructor
        // mMaxTextSize is still 0, so fitText also returns before touching mMeasurePaint, which is
        // not yet initialized.
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits once the real width is known or changes.
        fitText(w);
    }

    private void fitText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (mMaxTextSize == 0 || available <= 0) {
            return;
        }
        float size = mMaxTextSize;
        // Measures on a copy so trying sizes does not change the displayed text.
        mMeasurePaint.set(getPaint());
        mMeasurePaint.setTextSize(size);
        // Example: starting at 40px, the loop stops at the first size that fits, or at 20px at the
        // latest. Text that does not fit even then is drawn at 20px.
        while (size > mMaxTextSize / 2 && mMeasurePaint.measureText(getText().toString()) > available) {
            size -= 1;
            mMeasurePaint.setTextSize(size);
        }
        // Skips setTextSize when nothing changed, so a needless relayout is avoided.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
