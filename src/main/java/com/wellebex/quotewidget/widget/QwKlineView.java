/*
 * Draws up to 60 candlesticks from a KlineViewModel in an upper rectangle, with one moving-average
 * line per MA_PARAM entry, and an indicator panel in a lower rectangle. onSizeChanged lays out
 * mUpRect and mDownRect. onDraw then finds the visible window through firstVisible and recomputes
 * mMax/mMin, which priceY and focusAt use until the next draw. After that it draws candles, MA
 * paths, legends and, through drawIndicator, the sub panel. Touches pass through onTouchEvent into
 * a GestureDetector: a drag moves mStart in whole bars, and a long press sets mFocusIndex, after
 * which every move refocuses until the finger lifts or the gesture is cancelled.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * K 线图：上部为蜡烛线与 MA_PARAM 各条均线，下部为技术指标副图。
 * 长按后拖动显示焦点线（IKlineEvent.onFocus，抬起 onUnFocus）；左右拖动翻看更早的 K 线，
 * 首根可见 K 线的下标通过 onLeftDataChanged 告知页面，以便加载更早的数据；
 * 点副图按指标设置页保存的顺序切换指标（跳过关掉的）；双击切到横屏。
 * 指标参数取自设置页保存的 "gmu" 配置（如 MACD_1..3），没有保存时用默认值。
 */
public class QwKlineView extends View {

    /**
     * Each constant holds a display title, the key prefix for its saved parameters and its default
     * parameters; the number of defaults is the parameter count, except for VOLUME, whose count
     * comes from the cjlcount preference.
     */
    public enum TechnicalIndicatorType {
        VOLUME("成交量", "cjl", 5, 10, 20), MACD("MACD", "MACD", 12, 26, 9), KDJ("KDJ", "KDJ", 9, 3, 3),
        RSI("RSI", "RSI", 6, 12, 24), BOLL("BOLL", "BOLL", 20, 2), WR("W%R", "W%R", 14, 28),
        BIAS("BIAS", "BIAS", 6, 12, 24), ASI("ASI", "ASI", 6), VR("VR", "VR", 24),
        DMA("DMA", "DMA", 10, 50, 10), PSY("PSY", "PSY", 12, 6), OBV("OBV", "OBV", 5), CCI("CCI", "CCI", 14);

        public final String title;
        final String key;
        /**
         * Entry i is the fallback when preference key + "_" + (i + 1) is not saved.
         */
        final int[] defaults;

        TechnicalIndicatorType(String title, String key, int... defaults) {
            this.title = title;
            this.key = key;
            this.defaults = defaults;
        }

        /**
         * Exact-match linear search that returns null when no title matches; nextIndicator relies
         * on that null to drop unknown names from the saved list.
         */
        static TechnicalIndicatorType byTitle(String title) {
            for (TechnicalIndicatorType t : values()) {
                if (t.title.equals(title)) {
                    return t;
                }
            }
            return null;
        }
    }

    public interface IKlineEvent {
        void onFocus(int index, KlineViewModel viewModel, QwKlineView view);

        void onUnFocus(KlineViewModel viewModel, QwKlineView view);

        void onLeftDataChanged(int firstIndex, KlineViewModel viewModel, QwKlineView view);

        void onKlineModeChanged(int labelIdx);
    }

    public interface ISwitchtoLandscape {
        void clickToLandScape();
    }

    /**
     * Fixed number of bar slots across the upper rectangle; candle width is always width / 60, so
     * a series shorter than 60 fills only the left part.
     */
    private static final int SHOW_COUNT = 60;
    private KlineViewModel mViewModel;
    private IKlineEvent mKlineEvent;
    private ISwitchtoLandscape mSwitchtoLandscape;
    private boolean mEnableTouch;
    private boolean mShowFocusLine = true;
    private boolean mIsShowBjTime;
    private String[] mDatesIndexPattern;
    private TechnicalIndicatorType mIndicatorType = TechnicalIndicatorType.VOLUME;
    /** 首根可见 K 线下标；-1 表示靠右显示最新的 K 线 */
    private int mStart = -1;
    /**
     * Fractional bars of drag carried between onScroll calls, so slow drags still add up to a
     * whole bar; reset on up or cancel.
     */
    private float mScrollRest;
    /**
     * -1 when nothing is focused; while it is 0 or more, drags do not scroll and every MOVE event
     * refocuses.
     */
    private int mFocusIndex = -1;
    private int mFocusX, mFocusY;
    private final Rect mUpRect = new Rect();
    private final Rect mDownRect = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    /**
     * Price range of the visible window, recomputed on every onDraw; focusAt uses the values from
     * the most recent draw.
     */
    private double mMax, mMin;

    public QwKlineView(Context context) {
        this(context, null);
    }

    public QwKlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(QWResUtil.dip2px(context, 10));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector receive the rest of the gesture.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                focusAt(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scrolling is suppressed while focused, so the drag moves the focus line instead
                // of the chart.
                if (mFocusIndex < 0) {
                    scrollBy(dx);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // When the sub panel is off, mDownRect has negative height, so contains never
                // matches and taps never switch the indicator.
                if (mDownRect.contains((int) e.getX(), (int) e.getY())) {
                    setTechnicalIndicatorType(nextIndicator());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mSwitchtoLandscape != null) {
                    mSwitchtoLandscape.clickToLandScape();
                }
                return true;
            }
        });
    }

    public void setData(KlineViewModel viewModel) {
        mViewModel = viewModel;
        invalidate();
    }

    public void setKlineEvent(IKlineEvent event) {
        mKlineEvent = event;
    }

    public void setISwitchtoLandscapeImple(ISwitchtoLandscape impl) {
        mSwitchtoLandscape = impl;
    }

    public void setEnableTouch(boolean enable) {
        mEnableTouch = enable;
    }

    public void setShowFocusLine(boolean show) {
        mShowFocusLine = show;
    }

    public void setIsShowBjTime(boolean isShowBjTime) {
        mIsShowBjTime = isShowBjTime;
    }

    /** 横轴日期的显示样式，如 {"yyyy-MM-dd", "MM-dd HH:mm"}：第一项日线，第二项分钟线 */
    public void setdatesIndexPattern(String[] patterns) {
        mDatesIndexPattern = patterns;
    }

    public void setTechnicalIndicatorType(TechnicalIndicatorType type) {
        // null falls back to VOLUME, so the field is never null.
        mIndicatorType = type == null ? TechnicalIndicatorType.VOLUME : type;
        invalidate();
    }

    public TechnicalIndicatorType getTechnicalIndicatorType() {
        return mIndicatorType;
    }

    /** 在前面插入了 add 根更早的 K 线：可见区间随之后移，画面不跳 */
    public void dataAdded(int add) {
        // With mStart at -1 the view is pinned to the newest bars at the end, so nothing needs to
        // shift; for example, showing from 100 with 50 older bars inserted becomes 150, which is
        // the same bars as before.
        if (mStart >= 0) {
            mStart += add;
        }
        invalidate();
    }

    public int getfocusX() {
        return mFocusX;
    }

    public int getfocusY() {
        return mFocusY;
    }

    public Rect getUpRect() {
        return mUpRect;
    }

    public Rect getDownRect() {
        return mDownRect;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("gmu", Context.MODE_PRIVATE);
    }

    /** 指标参数：设置页保存的值，没有时为默认值；成交量均线条数取 cjlcount */
    int[] indicatorParams(TechnicalIndicatorType type) {
        SharedPreferences sp = prefs();
        int count = type.defaults.length;
        if (type == TechnicalIndicatorType.VOLUME) {
            count = "none".equals(sp.getString("cjl", "")) ? 0 : Integer.parseInt(sp.getString("cjlcount", "3"));
        }
        int[] p = new int[count];
        for (int i = 0; i < count; i++) {
            p[i] = Integer.parseInt(sp.getString(type.key + "_" + (i + 1), String.valueOf(type.defaults[i])));
        }
        return p;
    }

    /** 设置页保存的指标顺序中，当前指标之后第一个打开的指标 */
    TechnicalIndicatorType nextIndicator() {
        // Both lists are "<>"-separated after their first two characters are skipped, and the
        // state at each position matches the name at that position; a missing state, or any value
        // but "false", counts as on. If the current type is absent, indexOf gives -1, so the
        // result is the first entry. Example: order [VOLUME, MACD, KDJ] with current KDJ gives (2
        // + 1) % 3 = 0, which is VOLUME.
        SharedPreferences sp = prefs();
        String names = sp.getString("mKlineList", "");
        String states = sp.getString("mKlineListBoolean", "");
        ArrayList<TechnicalIndicatorType> order = new ArrayList<TechnicalIndicatorType>();
        // A names string of two characters or fewer counts as nothing saved, and every type is
        // used in declaration order.
        if (names.length() > 2) {
            String[] n = names.substring(2).split("<>");
            String[] s = states.length() > 2 ? states.substring(2).split("<>") : new String[0];
            for (int i = 0; i < n.length; i++) {
                TechnicalIndicatorType t = TechnicalIndicatorType.byTitle(n[i]);
                if (t != null && (i >= s.length || !"false".equals(s[i]))) {
                    order.add(t);
                }
            }
        } else {
            for (TechnicalIndicatorType t : TechnicalIndicatorType.values()) {
                order.add(t);
            }
        }
        // When every saved entry is off or unknown, the indicator stays unchanged.
        if (order.isEmpty()) {
            return mIndicatorType;
        }
        return order.get((order.indexOf(mIndicatorType) + 1) % order.size());
    }

    private int showCount() {
        // Never more than 60, and 0 when there is no view model.
        return Math.min(SHOW_COUNT, mViewModel == null ? 0 : mViewModel.getDataSize());
    }

    /** 首根可见 K 线下标 */
    int firstVisible() {
        int size = mViewModel == null ? 0 : mViewModel.getDataSize();
        int max = Math.max(0, size - showCount());
        return mStart < 0 || mStart > max ? max : mStart;
    }

    private float candleWidth() {
        return mUpRect.width() / (float) SHOW_COUNT;
    }

    private void scrollBy(float dx) {
        if (mViewModel == null || mViewModel.getDataSize() == 0 || candleWidth() <= 0) {
            return;
        }
        // dx is the previous x minus the current x, so dragging left gives a positive dx and moves
        // toward newer bars. Example: candle width 10 px and dx 25 give a rest of 2.5, which
        // becomes 2 bars with 0.5 carried over; the int cast truncates toward zero, so negative
        // drags behave the same way.
        mScrollRest += dx / candleWidth();
        int bars = (int) mScrollRest;
        if (bars == 0) {
            return;
        }
        mScrollRest -= bars;
        int max = Math.max(0, mViewModel.getDataSize() - showCount());
        int start = Math.max(0, Math.min(max, firstVisible() + bars));
        // Reaching the right edge stores -1 again, so the view stays pinned to the newest bar as
        // data grows.
        mStart = start >= max ? -1 : start;
        invalidate();
        // Only moves toward older bars report the new first index, so the page can load earlier
        // data.
        if (bars < 0 && mKlineEvent != null) {
            mKlineEvent.onLeftDataChanged(start, mViewModel, this);
        }
    }

    private void focusAt(float x, float y) {
        if (mViewModel == null || mViewModel.getDataSize() == 0) {
            return;
        }
        // Converts x to a slot and clamps it into the visible range. Example: left 1 and candle
        // width 10 with x = 155 give slot 15; mFocusX is then 1 + 15.5 * 10 = 156, the candle's
        // centre.
        int index = firstVisible() + (int) ((x - mUpRect.left) / candleWidth());
        index = Math.max(firstVisible(), Math.min(index, firstVisible() + showCount() - 1));
        mFocusIndex = index;
        StockKline.Item item = mViewModel.getItem(index);
        mFocusX = (int) (mUpRect.left + (index - firstVisible() + 0.5f) * candleWidth());
        // The horizontal focus line sits at the close price, mapped with the scale from the last
        // draw.
        mFocusY = (int) priceY(item.getClosePrice());
        invalidate();
        if (mKlineEvent != null) {
            mKlineEvent.onFocus(index, mViewModel, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, the default View handling runs and no gesture reaches the detector.
        if (!mEnableTouch) {
            return super.onTouchEvent(event);
        }
        // Stops the parent from intercepting while the finger is down; this is released again on
        // up or cancel.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Once focused, every move refocuses before the detector sees the event.
        if (mFocusIndex >= 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
            focusAt(event.getX(), event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
            // Clears leftover fractional scroll so the next drag starts from zero.
            mScrollRest = 0;
            if (mFocusIndex >= 0) {
                mFocusIndex = -1;
                invalidate();
                if (mKlineEvent != null) {
                    mKlineEvent.onUnFocus(mViewModel, this);
                }
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A text band of 1.6 times the text size holds the MA legend above the upper rectangle and
        // the dates below it.
        int text = (int) (mPaint.getTextSize() * 1.6f);
        // The sub panel shows unless "mKlineOnOrOff" is "off"; the setting is read only here, so a
        // change applies only on the next size change.
        boolean showSub = !"off".equals(prefs().getString("mKlineOnOrOff", ""));
        // Example: h = 500 and text = 24 give upBottom 340 and a sub panel from 388 to 499. When
        // the panel is off, upBottom is 476 and mDownRect runs from 500 to 499, a negative height
        // that onDraw treats as hidden.
        int upBottom = showSub ? (int) (h * 0.68f) : h - text;
        mUpRect.set(1, text, w - 1, upBottom);
        mDownRect.set(1, showSub ? upBottom + 2 * text : h, w - 1, h - 1);
    }

    private float priceY(double price) {
        // Linear map with mMin at the bottom edge and mMax at the top edge; onDraw keeps mMax
        // above mMin, so the divisor is never zero.
        return (float) (mUpRect.bottom - (price - mMin) / (mMax - mMin) * mUpRect.height());
    }

    private String dateText(int index) {
        StockKline.Item item = mViewModel.getItem(index);
        // Without patterns, the view model's own date string is used.
        if (mDatesIndexPattern == null || mDatesIndexPattern.length == 0) {
            return mViewModel.getDateTimeStr(index);
        }
        // A non-zero time with a second pattern selects the minute pattern. The date is split with
        // d / 10000, d / 100 % 100 and d % 100, and the time with / 100 and % 100. Replacement is
        // case-sensitive, so "MM" and "mm" do not clash.
        String pattern = item.getTime() != 0 && mDatesIndexPattern.length > 1 ? mDatesIndexPattern[1] : mDatesIndexPattern[0];
        int d = item.getDate();
        return pattern.replace("yyyy", String.valueOf(d / 10000)).replace("MM", String.format(Locale.US, "%02d", d / 100 % 100))
                .replace("dd", String.format(Locale.US, "%02d", d % 100)).replace("HH", String.format(Locale.US, "%02d", item.getTime() / 100))
                .replace("mm", String.format(Locale.US, "%02d", item.getTime() % 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffdddddd);
        canvas.drawRect(mUpRect, mPaint);
        if (mDownRect.height() > 0) {
            canvas.drawRect(mDownRect, mPaint);
        }
        int size = mViewModel == null ? 0 : mViewModel.getDataSize();
        if (size == 0) {
            // An empty series resets mStart so the next data starts pinned to the newest bar.
            mStart = -1;
            return;
        }
        int first = firstVisible(), last = first + showCount() - 1;
        int[] ma = mViewModel.MA_PARAM;
        mMax = -Double.MAX_VALUE;
        mMin = Double.MAX_VALUE;
        // The range covers highs, lows and every positive MA value; an MA that is not positive
        // counts as absent.
        for (int i = first; i <= last; i++) {
            StockKline.Item item = mViewModel.getItem(i);
            mMax = Math.max(mMax, item.getHighPrice());
            mMin = Math.min(mMin, item.getLowPrice());
            for (int p : ma) {
                double v = mViewModel.getMA(ma, p, i);
                if (v > 0) {
                    mMax = Math.max(mMax, v);
                    mMin = Math.min(mMin, v);
                }
            }
        }
        // A flat range is widened by 1 so priceY never divides by zero.
        if (mMax <= mMin) {
            mMax = mMin + 1;
        }
        float w = candleWidth();
        for (int i = first; i <= last; i++) {
            StockKline.Item item = mViewModel.getItem(i);
            float x = mUpRect.left + (i - first) * w;
            int color = QWColorUtils.getColor(item.getClosePrice(), item.getOpenPrice());
            // A white result from getColor is drawn red.
            mPaint.setColor(color == QWColorUtils.COLOR_WHITE ? QWColorUtils.COLOR_RED : color);
            canvas.drawLine(x + w / 2, priceY(item.getHighPrice()), x + w / 2, priceY(item.getLowPrice()), mPaint);
            // Rising or flat bars are drawn hollow and falling bars filled.
            mPaint.setStyle(item.getClosePrice() >= item.getOpenPrice() ? Paint.Style.STROKE : Paint.Style.FILL);
            float top = priceY(Math.max(item.getOpenPrice(), item.getClosePrice()));
            // The body is at least 1 px tall, so bars with open equal to close stay visible.
            float bottom = Math.max(top + 1, priceY(Math.min(item.getOpenPrice(), item.getClosePrice())));
            canvas.drawRect(x + w * 0.15f, top, x + w * 0.85f, bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        // Legend values follow the focused bar, or the last visible bar when nothing is focused.
        int legendIndex = mFocusIndex >= 0 ? mFocusIndex : last;
        float legendX = mUpRect.left + 4;
        for (int k = 0; k < ma.length; k++) {
            Path path = new Path();
            boolean started = false;
            for (int i = first; i <= last; i++) {
                double v = mViewModel.getMA(ma, ma[k], i);
                // MA values that are not positive are skipped, so each path starts at the first
                // bar that has a value.
                if (v <= 0) {
                    continue;
                }
                float x = mUpRect.left + (i - first + 0.5f) * w;
                if (started) {
                    path.lineTo(x, priceY(v));
                } else {
                    path.moveTo(x, priceY(v));
                    started = true;
                }
            }
            mPaint.setColor(QWColorUtils.MA_COLOR[k % QWColorUtils.MA_COLOR.length]);
            canvas.drawPath(path, mPaint);
            String legend = "MA" + ma[k] + ":" + QWFormatUtils.formatPrice(mViewModel.getStock(),
                    mViewModel.getMA(ma, ma[k], legendIndex)) + " ";
            // Text is drawn filled, then the style goes back to STROKE for the next path.
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(legend, legendX, mUpRect.top - 4, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            legendX += mPaint.measureText(legend);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), (float) mMax), mUpRect.left + 2, mUpRect.top + mPaint.getTextSize(), mPaint);
        canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), (float) mMin), mUpRect.left + 2, mUpRect.bottom - 2, mPaint);
        canvas.drawText(dateText(first), mUpRect.left + 2, mUpRect.bottom + mPaint.getTextSize() * 1.2f, mPaint);
        String lastDate = dateText(last);
        canvas.drawText(lastDate, mUpRect.right - mPaint.measureText(lastDate) - 2, mUpRect.bottom + mPaint.getTextSize() * 1.2f, mPaint);
        if (mDownRect.height() > 0) {
            drawIndicator(canvas, first, last, w, legendIndex);
        }
        // The vertical line spans both panels; the horizontal line marks the focused close.
        if (mShowFocusLine && mFocusIndex >= 0) {
            mPaint.setColor(0xff666666);
            canvas.drawLine(mFocusX, mUpRect.top, mFocusX, mDownRect.bottom, mPaint);
            canvas.drawLine(mUpRect.left, mFocusY, mUpRect.right, mFocusY, mPaint);
        }
    }

    private void drawIndicator(Canvas canvas, int first, int last, float w, int legendIndex) {
        // Each series is indexed by absolute bar index, so lines[k][i] is read with the same i as
        // getItem, and NaN means no value. Volume scales from zero and includes raw volume; for
        // MACD, series 2 is drawn as vertical bars from the zero level, coloured by sign.
        double[][] lines = mViewModel.getIndicator(mIndicatorType, indicatorParams(mIndicatorType));
        boolean volume = mIndicatorType == TechnicalIndicatorType.VOLUME;
        int barLine = mIndicatorType == TechnicalIndicatorType.MACD ? 2 : -1;
        double max = -Double.MAX_VALUE, min = volume ? 0 : Double.MAX_VALUE;
        for (int i = first; i <= last; i++) {
            if (volume) {
                max = Math.max(max, mViewModel.getItem(i).getVolume());
            }
            for (double[] line : lines) {
                if (!Double.isNaN(line[i])) {
                    max = Math.max(max, line[i]);
                    min = Math.min(min, line[i]);
                }
            }
        }
        // Zero is included in the range so bars start inside the panel.
        if (barLine >= 0) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        if (max <= min) {
            max = min + 1;
        }
        // Pixels per unit. Example: height 100, min -2 and max 3 give 20 px per unit, which puts
        // the zero level 40 px above the bottom.
        float scale = (float) (mDownRect.height() / (max - min));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = first; i <= last; i++) {
            float x = mDownRect.left + (i - first) * w;
            StockKline.Item item = mViewModel.getItem(i);
            if (volume) {
                mPaint.setColor(item.getClosePrice() >= item.getOpenPrice() ? QWColorUtils.COLOR_RED : QWColorUtils.COLOR_GREEN);
                canvas.drawRect(x + w * 0.15f, (float) (mDownRect.bottom - (item.getVolume() - min) * scale), x + w * 0.85f, mDownRect.bottom, mPaint);
            } else if (barLine >= 0 && !Double.isNaN(lines[barLine][i])) {
                float zero = (float) (mDownRect.bottom - (0 - min) * scale);
                mPaint.setColor(lines[barLine][i] >= 0 ? QWColorUtils.COLOR_RED : QWColorUtils.COLOR_GREEN);
                canvas.drawLine(x + w / 2, zero, x + w / 2, (float) (mDownRect.bottom - (lines[barLine][i] - min) * scale), mPaint);
            }
        }
        mPaint.setColor(Color.GRAY);
        String legend = mIndicatorType.title + " ";
        canvas.drawText(legend, mDownRect.left + 4, mDownRect.top - 4, mPaint);
        float legendX = mDownRect.left + 4 + mPaint.measureText(legend);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int k = 0; k < lines.length; k++) {
            mPaint.setColor(QWColorUtils.MA_COLOR[k % QWColorUtils.MA_COLOR.length]);
            // The bar series gets no path but still gets a legend value.
            if (k != barLine) {
                Path path = new Path();
                boolean started = false;
                for (int i = first; i <= last; i++) {
                    if (Double.isNaN(lines[k][i])) {
                        continue;
                    }
                    float x = mDownRect.left + (i - first + 0.5f) * w, y = (float) (mDownRect.bottom - (lines[k][i] - min) * scale);
                    if (started) {
                        path.lineTo(x, y);
                    } else {
                        path.moveTo(x, y);
                        started = true;
                    }
                }
                canvas.drawPath(path, mPaint);
            }
            // NaN shows "--"; volume uses share-volume formatting, and other values use two
            // decimals with Locale.US, so the decimal point is always ".".
            String value = Double.isNaN(lines[k][legendIndex]) ? "--" : volume
                    ? QWFormatUtils.formatShareVolume(mViewModel.getStock(), (float) lines[k][legendIndex])
                    : String.format(Locale.US, "%.2f", lines[k][legendIndex]);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(value + " ", legendX, mDownRect.top - 4, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            legendX += mPaint.measureText(value + " ");
        }
    }
}
