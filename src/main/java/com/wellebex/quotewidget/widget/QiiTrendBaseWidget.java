/*
 * Lays out a trend chart supplied by the subclass next to a fixed 110dp column. That column holds
 * the bid/offer rows on top and, as its last child, a scrolling list of ticks that takes the
 * remaining height. Realtime data from either a trend model or a realtime model rebuilds the
 * bid/offer rows, and tick data rebuilds the tick list. Touches on the tick list are reported as
 * the start and stop of scrolling.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 分时图（当日或五日）加右侧五档买卖盘与分笔成交。分笔列表滚动时通过 OnTradeDetailScrollListener 告知页面。
 */
abstract class QiiTrendBaseWidget extends LinearLayout {

    protected final QwTrendBaseView mTrendView;
    private final LinearLayout mBidOfferList;
    private final LinearLayout mTickList;
    private QiiTrendWidget.OnTradeDetailScrollListener mScrollListener;
    /** 买卖盘档数 */
    protected int mLevels = 5;

    QiiTrendBaseWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // createTrendView runs inside this constructor, before any subclass fields are set, so an
        // implementation must not rely on its own instance fields.
        mTrendView = createTrendView(context);
        addView(mTrendView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mBidOfferList = new LinearLayout(context);
        mBidOfferList.setOrientation(VERTICAL);
        addView(mBidOfferList, new LayoutParams(QWResUtil.dip2px(context, 110), LayoutParams.MATCH_PARENT));
        mTickList = new LinearLayout(context);
        mTickList.setOrientation(VERTICAL);
        ScrollView tickScroll = new ScrollView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (mScrollListener != null) {
                    // DOWN reports the start, and UP or CANCEL reports the end. The event is still
                    // passed to ScrollView, so the list scrolls as usual.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        mScrollListener.startscroll();
                    } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        mScrollListener.stopscroll();
                    }
                }
                return super.onTouchEvent(ev);
            }
        };
        tickScroll.addView(mTickList);
        // Height 0 with weight 1 lets the tick list fill whatever height the bid/offer rows leave.
        // It also keeps the list as the last child, which showBidOffer never removes.
        mBidOfferList.addView(tickScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    abstract QwTrendBaseView createTrendView(Context context);

    public View getBidOfferList() {
        return mBidOfferList;
    }

    public void setIsDrawAxisInside(boolean inside) {
        mTrendView.setIsDrawAxisInside(inside);
    }

    public void setOnTradeDetailScrollListener(QiiTrendWidget.OnTradeDetailScrollListener listener) {
        mScrollListener = listener;
    }

    /** 画分时，并用其实时行情刷新五档 */
    public void setTrendViewModel(TrendViewModel viewModel) {
        mTrendView.setTrendViewModel(viewModel);
        // Bid/offer rows are rebuilt only when the model carries a Realtime. Otherwise the
        // previous rows stay.
        if (viewModel != null && viewModel.getRealtime() != null) {
            showBidOffer(viewModel.getRealtime());
        }
    }

    /** 用实时行情刷新五档 */
    public void setRealtimeViewModel(RealtimeViewModel viewModel) {
        if (viewModel != null && viewModel.getRealtime() != null) {
            showBidOffer(viewModel.getRealtime());
        }
    }

    private TextView row(String label, String value, int color) {
        TextView tv = new TextView(getContext());
        // Ten-level mode uses 7sp text without font padding, so twice as many rows fit in the same
        // column. Five-level mode uses 11sp text.
        tv.setTextSize(mLevels > 5 ? 7 : 11);
        tv.setIncludeFontPadding(mLevels == 5);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(label + "  " + value);
        tv.setTextColor(color);
        return tv;
    }

    private void showBidOffer(Realtime realtime) {
        // Removes every row except the last child, which is the tick scroll view.
        while (mBidOfferList.getChildCount() > 1) {
            mBidOfferList.removeViewAt(0);
        }
        ArrayList<Realtime.PriceVolumeItem> sells = realtime.getSellPriceList(), buys = realtime.getBuyPriceList();
        int at = 0;
        // Sells go in from the deepest level down, then buys from level 1 up, each inserted at
        // position at, before the tick list. With 5 levels the order is 卖5 … 卖1, then 买1 … 买5.
        for (int i = mLevels - 1; i >= 0 && sells != null; i--) {
            // Levels missing from a shorter list show "--" in the plain text color. A null list
            // adds no rows for that side.
            Realtime.PriceVolumeItem item = i < sells.size() ? sells.get(i) : null;
            mBidOfferList.addView(row("卖" + (i + 1), item == null ? "--" : QWFormatUtils.formatPrice(realtime.getStock(), item.price)
                    + " " + item.volume, item == null ? QWColorUtils.CHAR_COLOR : QWColorUtils.getColor(item.price, realtime.getPreClosePrice())), at++);
        }
        for (int i = 0; i < mLevels && buys != null; i++) {
            Realtime.PriceVolumeItem item = i < buys.size() ? buys.get(i) : null;
            mBidOfferList.addView(row("买" + (i + 1), item == null ? "--" : QWFormatUtils.formatPrice(realtime.getStock(), item.price)
                    + " " + item.volume, item == null ? QWColorUtils.CHAR_COLOR : QWColorUtils.getColor(item.price, realtime.getPreClosePrice())), at++);
        }
    }

    /** 分笔成交：时间、价格、现量，最新的在上 */
    public void setTickViewModel(TickViewModel tickViewModel) {
        mTickList.removeAllViews();
        ArrayList<StockTickItem> ticks = tickViewModel.getTicks();
        // Without a Realtime, the previous close is taken as 0 for coloring.
        float pre = tickViewModel.getRealtime() == null ? 0 : tickViewModel.getRealtime().getPreClosePrice();
        // The newest tick comes first. Unlike the Level-2 trade list, there is no row limit.
        for (int i = ticks.size() - 1; i >= 0; i--) {
            StockTickItem tick = ticks.get(i);
            // Hours and minutes are cut from the time value. For 93015000, dividing by 10000000
            // gives 9, and dividing by 100000 then taking % 100 gives 30, which prints as 09:30.
            mTickList.addView(row(String.format(Locale.US, "%02d:%02d", tick.getMinutes() / 10000000, tick.getMinutes() / 100000 % 100),
                    QWFormatUtils.formatPrice(tickViewModel.getStock(), tick.getPrice()) + " " + tick.getTotalVolume(),
                    QWColorUtils.getColor(tick.getPrice(), pre)));
        }
    }
}
