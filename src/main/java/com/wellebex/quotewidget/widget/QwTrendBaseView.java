/*
 * Draws a price chart in a rectangle covering the top 70% of the view and a per-minute volume bar
 * chart below it, using a TrendViewModel set through setTrendViewModel. Subclasses supply the day
 * count and receive the focus, unfocus and landscape callbacks. onSizeChanged lays out the two
 * rectangles. Each onDraw recomputes the price range, centred on the previous close, and maps
 * indices and prices to pixels through getCorrectTrendX and getCorrectTrendY. Touch handling keeps
 * mFocusIndex: a long press sets it, moves update it, and lifting or cancelling clears it.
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

import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.Locale;

/**
 * 分时与五日分时图的共同部分：上部价格线与均价线（以昨收为中轴），下部每分钟成交量。
 * 横轴每个交易分钟一个点，五日图为五天首尾相接。长按后拖动出焦点线，双击切横屏。
 */
abstract class QwTrendBaseView extends View {
    protected TrendViewModel mViewModel;
    /**
     * When true, labels are drawn inside the chart and the rectangles keep a 1 px margin.
     * Otherwise a margin as wide as "00000.00" is reserved on both the left and the right.
     */
    protected boolean mDrawAxisInside;
    protected boolean mShowFocusLine = true;
    /** 焦点线（十字线）颜色 */
    protected int mFocusLineColor = 0xff666666;
    protected boolean mIsShowBjTime;
    protected boolean mShowMorePrice;
    protected boolean mShowFutureMidTime;
    /**
     * -1 means no focus. Any other value is a trend item index within 0..count()-1.
     */
    private int mFocusIndex = -1;
    private final Rect mUpRect = new Rect();
    private final Rect mDownRect = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    /**
     * Set by computeRange during each onDraw. getCorrectTrendY divides by their difference.
     */
    private float mMax, mMin;

    QwTrendBaseView(Context context) {
        super(context);
        mPaint.setTextSize(QWResUtil.dip2px(context, 10));
        // onDown returns true so that onTouchEvent claims the down event and the view keeps
        // receiving the gesture. Long press and double tap detection depend on that.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                focusAt(e.getX());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fireLandscape();
                return true;
            }
        });
    }

    /** 天数：分时 1，五日 5 */
    abstract int days();

    abstract void fireFocus(int index);

    abstract void fireUnFocus();

    abstract void fireLandscape();

    public void setTrendViewModel(TrendViewModel viewModel) {
        mViewModel = viewModel;
        invalidate();
    }

    public void setIsDrawAxisInside(boolean inside) {
        mDrawAxisInside = inside;
    }

    public void setShowFocusLine(boolean show) {
        mShowFocusLine = show;
    }

    public void setIsShowBjTime(boolean show) {
        mIsShowBjTime = show;
    }

    public void setShowMorePrice(boolean show) {
        mShowMorePrice = show;
    }

    public void setShowFutureMidTime(boolean show) {
        mShowFutureMidTime = show;
    }

    public Rect getUpRect() {
        return mUpRect;
    }

    public Rect getDownRect() {
        return mDownRect;
    }

    private int count() {
        return mViewModel == null ? 0 : mViewModel.getTrendsCount();
    }

    /** 图上一共的点数：每天交易分钟数加 1 */
    private int totalPoints() {
        // Without a model, 241 points per day are assumed. The total never drops below the number
        // of items. For example, 240 trading minutes over 5 days gives 241 × 5 = 1205 points.
        int perDay = mViewModel == null ? 241 : mViewModel.getTradeMinutes() + 1;
        return Math.max(perDay * days(), count());
    }

    public float getCorrectTrendX(int index) {
        // Spreads points evenly across the upper rectangle. For example, with 241 points and a
        // width of 480 px, index 120 lands at left + 240. Math.max keeps a single-point chart from
        // dividing by zero.
        return mUpRect.left + index * mUpRect.width() / (float) Math.max(1, totalPoints() - 1);
    }

    public float getCorrectTrendY(float price) {
        // Maps mMin to the bottom and mMax to the top. It is only meaningful after computeRange
        // has run in onDraw.
        return mUpRect.bottom - (price - mMin) / (mMax - mMin) * mUpRect.height();
    }

    private void focusAt(float x) {
        if (count() == 0) {
            return;
        }
        // Inverts getCorrectTrendX, rounds to the nearest point and clamps to the existing items.
        // Touching past the last minute of a partly filled day therefore focuses the latest item.
        int index = Math.round((x - mUpRect.left) / mUpRect.width() * (totalPoints() - 1));
        mFocusIndex = Math.max(0, Math.min(count() - 1, index));
        invalidate();
        fireFocus(mFocusIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // While a focus is shown, the parent is asked not to intercept, so dragging the focus
            // line is not taken as the parent's scroll. The flag is set again on every event.
            getParent().requestDisallowInterceptTouchEvent(mFocusIndex >= 0);
        }
        // Moves are tracked only after a long press has set the focus. Up or cancel clears it and
        // notifies the subclass.
        if (mFocusIndex >= 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
            focusAt(event.getX());
        } else if (mFocusIndex >= 0 && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            mFocusIndex = -1;
            invalidate();
            fireUnFocus();
        }
        // Every event, including those handled above, still reaches the detector, so it sees the
        // whole sequence.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gap between the rectangles is 1.6 text heights, which leaves room for the time
        // labels. For example, h = 400 with 20 px text puts the upper bottom at 280 and the lower
        // top at 312.
        int text = (int) (mPaint.getTextSize() * 1.6f);
        int left = mDrawAxisInside ? 1 : (int) mPaint.measureText("00000.00");
        int upBottom = (int) (h * 0.7f);
        mUpRect.set(left, 1, w - (mDrawAxisInside ? 1 : left), upBottom);
        mDownRect.set(left, upBottom + text, mUpRect.right, h - 1);
    }

    /** 价格区间：以昨收为中轴，上下取最大偏离 */
    private void computeRange(float pre) {
        // A non-positive average falls back to the item's price, so it does not pull the range
        // down to zero.
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (int i = 0; i < count(); i++) {
            StockTrend.Item item = mViewModel.getTrendItem(i);
            max = Math.max(max, Math.max(item.getPrice(), item.getWavg() > 0 ? item.getWavg() : item.getPrice()));
            min = Math.min(min, Math.min(item.getPrice(), item.getWavg() > 0 ? item.getWavg() : item.getPrice()));
        }
        // With a previous close, the range becomes pre ± 1.05 × the largest deviation. For
        // example, pre 10 with a high of 10.4 and a low of 9.8 gives a deviation of 0.42 and a
        // range of 9.58 to 10.42. A completely flat series uses 1% of pre instead.
        if (pre > 0) {
            float diff = Math.max(Math.abs(max - pre), Math.abs(pre - min));
            diff = diff == 0 ? pre * 0.01f : diff * 1.05f;
            max = pre + diff;
            min = pre - diff;
        }
        // Keeps mMax above mMin so getCorrectTrendY never divides by zero. Without a previous
        // close, a flat series becomes min to min + 1.
        mMax = max > min ? max : min + 1;
        mMin = min;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffdddddd);
        canvas.drawRect(mUpRect, mPaint);
        canvas.drawRect(mDownRect, mPaint);
        // Vertical lines split the chart into equal day slots, so a five-day chart gets four
        // lines.
        for (int d = 1; d < days(); d++) {
            float x = mUpRect.left + mUpRect.width() * d / (float) days();
            canvas.drawLine(x, mUpRect.top, x, mDownRect.bottom, mPaint);
        }
        if (count() == 0) {
            return;
        }
        float pre = mViewModel.getPreClosePrice();
        computeRange(pre);
        if (pre > 0) {
            canvas.drawLine(mUpRect.left, getCorrectTrendY(pre), mUpRect.right, getCorrectTrendY(pre), mPaint);
        }
        Path price = new Path(), avg = new Path();
        // Starting at 1 keeps bar heights finite when all volumes are zero.
        long maxVol = 1;
        for (int i = 0; i < count(); i++) {
            maxVol = Math.max(maxVol, volumeAt(i));
        }
        for (int i = 0; i < count(); i++) {
            StockTrend.Item item = mViewModel.getTrendItem(i);
            float x = getCorrectTrendX(i);
            if (i == 0) {
                price.moveTo(x, getCorrectTrendY(item.getPrice()));
                avg.moveTo(x, getCorrectTrendY(item.getWavg() > 0 ? item.getWavg() : item.getPrice()));
            } else {
                price.lineTo(x, getCorrectTrendY(item.getPrice()));
                avg.lineTo(x, getCorrectTrendY(item.getWavg() > 0 ? item.getWavg() : item.getPrice()));
            }
            StockTrend.Item prev = mViewModel.getTrendItem(i - 1);
            // A bar is red when there is no previous item or the price has not fallen since it;
            // otherwise it is green.
            mPaint.setColor(prev == null || item.getPrice() >= prev.getPrice() ? QWColorUtils.COLOR_RED : QWColorUtils.COLOR_GREEN);
            // Bar height is proportional to the largest volume, which reaches the full lower
            // height.
            canvas.drawLine(x, mDownRect.bottom, x, mDownRect.bottom - volumeAt(i) * mDownRect.height() / (float) maxVol, mPaint);
        }
        mPaint.setColor(0xff3e7bd9);
        canvas.drawPath(price, mPaint);
        mPaint.setColor(0xfff5a623);
        canvas.drawPath(avg, mPaint);
        drawLabels(canvas, pre);
        // The focus lines are drawn last, on top of everything, and only when enabled and the
        // index is still within the current data.
        if (mShowFocusLine && mFocusIndex >= 0 && mFocusIndex < count()) {
            float x = getCorrectTrendX(mFocusIndex), y = getCorrectTrendY(mViewModel.getTrendItem(mFocusIndex).getPrice());
            mPaint.setColor(mFocusLineColor);
            canvas.drawLine(x, mUpRect.top, x, mDownRect.bottom, mPaint);
            canvas.drawLine(mUpRect.left, y, mUpRect.right, y, mPaint);
        }
    }

    /** 每分钟成交量：成交量为当日累计值，新的一天从头算 */
    private long volumeAt(int i) {
        // Volumes are cumulative within a day, so a bar is the difference from the previous item.
        // A drop means a new day has started, and the raw value is used. For example, 1500 after
        // 1200 gives 300, and 80 after 1500 gives 80.
        StockTrend.Item item = mViewModel.getTrendItem(i), prev = mViewModel.getTrendItem(i - 1);
        return prev == null || item.getVol() < prev.getVol() ? item.getVol() : item.getVol() - prev.getVol();
    }

    private void drawLabels(Canvas canvas, float pre) {
        mPaint.setStyle(Paint.Style.FILL);
        float text = mPaint.getTextSize();
        float left = mDrawAxisInside ? mUpRect.left + 2 : 0;
        mPaint.setColor(QWColorUtils.COLOR_RED);
        canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), mMax), left, mUpRect.top + text, mPaint);
        if (pre > 0) {
            // Locale.US keeps a dot as the decimal separator. The text is the rise of the upper
            // bound over the previous close; for example, (10.42 − 10) / 10 × 100 prints 4.20%.
            String percent = String.format(Locale.US, "%.2f%%", (mMax - pre) / pre * 100);
            canvas.drawText(percent, mUpRect.right - mPaint.measureText(percent) - 2, mUpRect.top + text, mPaint);
        }
        mPaint.setColor(QWColorUtils.COLOR_GREEN);
        canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), mMin), left, mUpRect.bottom - 2, mPaint);
        mPaint.setColor(Color.GRAY);
        float y = mUpRect.bottom + text * 1.2f;
        if (days() == 1) {
            java.util.ArrayList<TradeTime> times = mViewModel.getOpenCloseTime();
            // Times are HHMM integers split by /100 and %100, so 930 prints 09:30. The first
            // session's open and the last session's close label the two ends.
            String open = String.format(Locale.US, "%02d:%02d", times.get(0).getOpenTime() / 100, times.get(0).getOpenTime() % 100);
            int close = times.get(times.size() - 1).getCloseTime();
            String end = String.format(Locale.US, "%02d:%02d", close / 100, close % 100);
            canvas.drawText(open, mUpRect.left + 2, y, mPaint);
            canvas.drawText(end, mUpRect.right - mPaint.measureText(end) - 2, y, mPaint);
        } else {
            int perDay = mViewModel.getTradeMinutes() + 1;
            // Each day's first item sits at index d × perDay. The last four digits of its date are
            // printed as two two-digit fields, centred in that day's slot.
            for (int d = 0; d * perDay < count(); d++) {
                int date = mViewModel.getTrendItem(d * perDay).getDay5TrendDipPlayDate();
                String label = String.format(Locale.US, "%02d-%02d", date / 100 % 100, date % 100);
                canvas.drawText(label, mUpRect.left + mUpRect.width() * (d + 0.5f) / days() - mPaint.measureText(label) / 2, y, mPaint);
            }
        }
    }
}
