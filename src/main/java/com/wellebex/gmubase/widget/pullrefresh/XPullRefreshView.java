/*
 * Places a content view between a header and a footer and turns a downward drag into
 * pull-to-refresh. The header starts at height zero. onInterceptTouchEvent records the finger on
 * ACTION_DOWN and takes move events only when refresh is enabled, no refresh is running, the
 * finger moves down and the listener says the content is at its top. onTouchEvent then grows the
 * header with the drag. A release past one tenth of the screen height calls onRefresh, and
 * stopRefresh collapses the header again.
 */
package com.wellebex.gmubase.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.frameworkgmu.R;

/**
 * 下拉刷新、上拉加载的容器：内容在中间，拖动超过头部（底部）高度后松手触发 onRefresh（onLoadMore）
 */
public class XPullRefreshView extends LinearLayout {

    /**
     * Callbacks from the host. computeScrollVerticalDistance says whether the content is at its
     * top, and only Boolean.TRUE counts as yes.
     */
    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();

        /**
         * 内容是否已在顶部，可以开始下拉
         */
        Boolean computeScrollVerticalDistance();
    }

    /**
     * Drag damping: the header grows by the finger distance divided by this, so a 180 px drag
     * gives a 100 px header.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final View mHeader;
    private final View mFooter;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final TextView mFooterHint;
    private final ViewGroup mContentLayout;
    private IXScrollViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mAutoLoadEnable = false;
    /**
     * True from a released refresh pull until stopRefresh. While it is set, new pulls are not
     * intercepted.
     */
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private String mNormalText = "下拉刷新";
    private String mReadyText = "松开刷新";
    private String mRefreshingText = "正在刷新...";
    /**
     * Raw screen Y of the last ACTION_DOWN; the header height is measured from this point.
     */
    private float mLastY = -1;
    private int mPull = 0;

    public XPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.hlgb_vw_xscrollview_layout, this);
        mContentLayout = (ViewGroup) findViewById(R.id.content_layout);
        mHeader = inflate(context, R.layout.hlgb_vw_header, null);
        mFooter = inflate(context, R.layout.hlgb_vw_footer, null);
        ((ViewGroup) findViewById(R.id.header_layout)).addView(mHeader);
        ((ViewGroup) findViewById(R.id.footer_layout)).addView(mFooter);
        mHeaderHint = (TextView) mHeader.findViewById(R.id.header_hint_text);
        mHeaderTime = (TextView) mHeader.findViewById(R.id.header_hint_time);
        mFooterHint = (TextView) mFooter.findViewById(R.id.footer_hint_text);
        // The header is hidden by its height, not its visibility, so a pull can reveal it
        // gradually.
        setHeaderHeight(0);
        mFooter.setVisibility(GONE);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    public void setContentView(View content) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void setRefreshText(String normal, String ready, String refreshing) {
        // A null argument keeps the current text, so callers can change just one of the three.
        mNormalText = normal == null ? mNormalText : normal;
        mReadyText = ready == null ? mReadyText : ready;
        mRefreshingText = refreshing == null ? mRefreshingText : refreshing;
        mHeaderHint.setText(mNormalText);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterHint.setText("");
    }

    private void setHeaderHeight(int height) {
        // Negative heights, which come from dragging back above the start point, clamp to zero.
        mPull = Math.max(height, 0);
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = mPull;
        mHeader.setLayoutParams(params);
    }

    private boolean atTop() {
        return mListener == null || Boolean.TRUE.equals(mListener.computeScrollVerticalDistance());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only downward moves are intercepted, so upward scrolls and taps still reach the
            // content.
            return mPullRefreshEnable && !mRefreshing && ev.getRawY() > mLastY && atTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refresh threshold. On a 1920 px tall screen it is 192 px of header, which needs about
        // 346 px of drag after damping.
        int ready = getResources().getDisplayMetrics().heightPixels / 10;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight((int) ((ev.getRawY() - mLastY) / OFFSET_RADIO));
                mHeaderHint.setText(mPull > ready ? mReadyText : mNormalText);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a listener nothing can end the refresh, so the header just collapses.
                if (mPull > ready && mListener != null) {
                    mRefreshing = true;
                    mHeaderHint.setText(mRefreshingText);
                    // Holds the header at the threshold height while the refresh runs. stopRefresh
                    // sets it back to zero.
                    setHeaderHeight(ready);
                    mListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
