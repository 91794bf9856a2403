/*
 * Tracks one drag per gesture. The down position is stored while touches are being intercepted,
 * later moves are measured against it, and the container takes the gesture from the child only
 * when the drag passes the slop toward an enabled edge that the subclass reports ready.
 * mRefreshing blocks a second refresh until onRefreshComplete, and mCurrentMode tells the listener
 * which edge started the refresh.
 */
package com.wellebex.quotationbase.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部提示、内容、底部“加载更多”。模式 1 为下拉刷新，2 为上拉加载（3 两者都有）；
 * 拖过一段距离后松手（或点底部“加载更多”）即进入该模式并回调 onRefresh，数据回来后调用 onRefreshComplete。
 * 子类放入内容并说明内容是否已在顶部 / 底部。
 */
public abstract class QwRefreshListBodyWidget extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    public static final int MODE_BOTH = 3;

    private final TextView mHeaderHint;
    private final TextView mFooterHint;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Bit mask of enabled pulls: 0 disables both and MODE_BOTH sets both bits.
     */
    private int mMode = MODE_PULL_DOWN_TO_REFRESH;
    /**
     * The mode the last refresh started with; it keeps that value after the refresh completes.
     */
    private int mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
    private boolean mRefreshing;
    /**
     * Raw screen Y of the last ACTION_DOWN seen by onInterceptTouchEvent; every pull distance is
     * measured from it.
     */
    private float mDownY;

    public QwRefreshListBodyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderHint.setPadding(0, padding, 0, padding);
        mHeaderHint.setVisibility(GONE);
        addView(mHeaderHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setPadding(0, padding, 0, padding);
        mFooterHint.setText("加载更多");
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRefreshing(MODE_PULL_UP_TO_REFRESH);
            }
        });
        mFooterHint.setVisibility(GONE);
        addView(mFooterHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 放入可滚动的内容（在头部提示与底部之间，占满剩余高度）
     */
    protected void setContentView(View content) {
        // Index 1 places the content after the header hint and before the footer; zero height with
        // weight 1 makes it fill whatever space the hints leave.
        addView(content, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public void setMode(int mode) {
        mMode = mode;
        // The footer shows only when the up bit is set; for example, mode 3 shows it and mode 1
        // hides it.
        mFooterHint.setVisibility((mode & MODE_PULL_UP_TO_REFRESH) != 0 ? VISIBLE : GONE);
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public boolean isPullToRefreshEnabled() {
        return mMode != 0;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        // Resets both hints whichever mode ran; calling it when no refresh is running only resets
        // the hints.
        mRefreshing = false;
        mHeaderHint.setVisibility(GONE);
        mFooterHint.setText("加载更多");
    }

    void setRefreshing(int mode) {
        // Ignored while a refresh is running or when the mode's bit is off, so a footer click does
        // nothing in pull-down-only mode.
        if (mRefreshing || (mMode & mode) == 0) {
            return;
        }
        mRefreshing = true;
        mCurrentMode = mode;
        if (mode == MODE_PULL_DOWN_TO_REFRESH) {
            mHeaderHint.setText("正在刷新...");
            mHeaderHint.setVisibility(VISIBLE);
        } else {
            mFooterHint.setText("正在加载...");
        }
        // The listener runs after the state and hints are updated, so it can read getCurrentMode.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private int pullDirection(float dy) {
        // A drag must travel 24dp before it counts, so small finger moves still scroll the
        // content.
        int slop = (int) (24 * getResources().getDisplayMetrics().density);
        // A pull down needs a positive delta and a ready top; a pull up needs a negative delta and
        // a ready bottom. For example, at density 2 the slop is 48px, and a 60px drag down on a
        // list at its top returns mode 1.
        if (dy > slop && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
            return MODE_PULL_DOWN_TO_REFRESH;
        }
        if (dy < -slop && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
            return MODE_PULL_UP_TO_REFRESH;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves are taken from the child only when no refresh is running and the drag has
            // crossed the slop toward a ready edge. Down events are never intercepted, so taps
            // still reach the child.
            return !mRefreshing && pullDirection(ev.getRawY() - mDownY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured against the down position stored during interception.
        int direction = pullDirection(ev.getRawY() - mDownY);
        if (ev.getAction() == MotionEvent.ACTION_MOVE && direction == MODE_PULL_DOWN_TO_REFRESH) {
            mHeaderHint.setText("松开刷新");
            mHeaderHint.setVisibility(VISIBLE);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mHeaderHint.setVisibility(GONE);
            if (direction != 0) {
                setRefreshing(direction);
            }
        }
        // Always consumes the event, so once the gesture is intercepted the rest of it stays with
        // this view.
        return true;
    }
}
