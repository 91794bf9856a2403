/*
 * Draws a pill-shaped on/off switch. When no listener is set, a click flips the state itself;
 * otherwise the click only reports the wanted new state to the listener, which must call setOpened
 * to make it stick.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点一下时告诉监听者要切到开或关，由监听者调用 setOpened 改变状态
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private boolean mOpened;
    private OnStateChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click toggles directly. With one, mOpened is left
                // unchanged, so a listener that refuses the change simply does not call setOpened.
                if (mListener == null) {
                    setOpened(!mOpened);
                } else if (mOpened) {
                    mListener.toggleToOff(SwitchView.this);
                } else {
                    mListener.toggleToOn(SwitchView.this);
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track's corner radius is half the height, which gives round ends. The white knob
        // sits at the right end when open and at the left when closed, inset by 2 px.
        float h = getHeight(), w = getWidth(), r = h / 2;
        mPaint.setColor(mOpened ? 0xfffa5d5d : 0xffcccccc);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, mPaint);
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(mOpened ? w - r : r, r, r - 2, mPaint);
    }
}
