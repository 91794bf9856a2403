/*
 * A FrameLayout that stacks a ListView with a footer row over it, plus a full-size hint TextView
 * on top. The request methods switch between the hint and the list. The load-more methods change
 * only the footer text and the mLoadingMore flag, which blocks repeat footer clicks while a page
 * is loading.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 需要请求数据的列表：首次加载时整屏显示“加载中”/失败提示，列表底部为“加载更多”
 */
public class QwLoadingRequestListViewWidget extends FrameLayout {

    public interface QwLoadingMoreOnClickListener {
        void loadingMore();
    }

    public interface QwLoadingListItemClickListener {
        /**
         * @param item 点中行的 tag（适配器在行上放的数据）
         */
        void onItemClickListener(Object item);
    }

    private final ListView mListView;
    private final TextView mRequestHint;
    private final TextView mMoreHint;
    private QwLoadingMoreOnClickListener mLoadingMoreListener;
    /**
     * True from loadingMoreStart until finish, failure or close; footer taps are ignored
     * meanwhile, so only one load-more request is ever pending.
     */
    private boolean mLoadingMore;

    public QwLoadingRequestListViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mMoreHint = new TextView(context);
        mMoreHint.setGravity(Gravity.CENTER);
        mMoreHint.setPadding(0, padding, 0, padding);
        mMoreHint.setText("加载更多");
        mMoreHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoadingMore && mLoadingMoreListener != null) {
                    mLoadingMoreListener.loadingMore();
                }
            }
        });
        mListView.addFooterView(mMoreHint);
        addView(mListView);
        mRequestHint = new TextView(context);
        mRequestHint.setGravity(Gravity.CENTER);
        // Hidden until a request starts; it is added after the list, so it draws on top.
        mRequestHint.setVisibility(GONE);
        addView(mRequestHint);
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(final QwLoadingListItemClickListener listener) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is also a list row, so its clicks are kept from the item listener;
                // the listener receives the clicked row view's tag.
                if (view != mMoreHint && listener != null) {
                    listener.onItemClickListener(view.getTag());
                }
            }
        });
    }

    public void setLoadingMoreOnClickListener(QwLoadingMoreOnClickListener listener) {
        mLoadingMoreListener = listener;
    }

    public void loadingRequestStart() {
        mRequestHint.setText("正在加载...");
        mRequestHint.setVisibility(VISIBLE);
        mListView.setVisibility(GONE);
    }

    public void loadingRequestFinish() {
        mRequestHint.setVisibility(GONE);
        mListView.setVisibility(VISIBLE);
    }

    public void loadingRequestDataRefailure() {
        loadingRequestDataRefailure(null);
    }

    public void loadingRequestDataRefailure(String errorInfo) {
        // A null or empty message falls back to the default failure text.
        mRequestHint.setText(TextUtils.isEmpty(errorInfo) ? "加载失败" : errorInfo);
        mRequestHint.setVisibility(VISIBLE);
        mListView.setVisibility(GONE);
    }

    public void loadingMoreStart() {
        mLoadingMore = true;
        mMoreHint.setText("正在加载...");
    }

    public void loadingMoreFinish() {
        mLoadingMore = false;
        mMoreHint.setText("加载更多");
    }

    public void loadingMoreFailure() {
        mLoadingMore = false;
        // Clearing the flag lets the next footer tap retry.
        mMoreHint.setText("加载失败，点击重试");
    }

    /** 没有更多：收起“加载更多”；首次请求不足一页时也由此结束加载、显示列表 */
    public void closeLoadingMoreWidget() {
        mLoadingMore = false;
        // None of these methods makes the footer visible again once it is hidden here.
        mMoreHint.setVisibility(GONE);
        loadingRequestFinish();
    }
}
