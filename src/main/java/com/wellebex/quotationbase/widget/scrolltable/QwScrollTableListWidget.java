/*
 * Assembles a vertical table: a header widget on top and a refresh list that fills the remaining
 * height. It then links their horizontal scrollers in both directions so headings and columns move
 * together. Most public methods forward to the header, to the refresh list or to the list's
 * content widget. The colour setters treat Integer.MIN_VALUE as not configured and leave the
 * default in place. Titles are redrawn through the header's setHeaders, and rows through the
 * content widget's setContent.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotationbase.widget.refreshlist.QwRefreshListBodyWidget;
import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.List;

/**
 * 滚动表格（排行、板块列表）：可点击排序的表头，左侧固定名称/代码列，其余列横向滚动，下拉刷新，翻页模式下上拉加载更多
 */
public class QwScrollTableListWidget extends LinearLayout {

    /**
     * Created in the constructor and never replaced, so references returned by the getters stay
     * valid.
     */
    private final QwScrollTableListHeadWidget mScrollTableListHeadWidget;
    private final QwScrollTableRefreshListWidget mRefreshListWidget;

    public QwScrollTableListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScrollTableListHeadWidget = new QwScrollTableListHeadWidget(context);
        addView(mScrollTableListHeadWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshListWidget = new QwScrollTableRefreshListWidget(context);
        // Height 0 with weight 1 gives the list all the height left after the header's
        // wrap-content height.
        addView(mRefreshListWidget, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        QwScrollTableListContentWidget content = mRefreshListWidget.getContentWidget();
        // The header scroller pushes its offset to the content scroller. The next call gives the
        // content area the header scroller as its partner, for the reverse direction.
        mScrollTableListHeadWidget.setPartner(content.getQwScrollTableHorizontalScrollView());
        content.setPartner(mScrollTableListHeadWidget.mMoveableTitleHsv);
    }

    public QwScrollTableListHeadWidget getmScrollTableListHeadWidget() {
        return mScrollTableListHeadWidget;
    }

    public QwScrollTableListContentWidget getmScrollTableListContentWidget() {
        return mRefreshListWidget.getContentWidget();
    }

    public QwScrollTableRefreshListWidget getScrollTableRefreshView() {
        return mRefreshListWidget;
    }

    /**
     * 翻页模式：可上拉加载更多；否则只能下拉刷新
     */
    public void setTurnPage(boolean turnPage) {
        // MODE_BOTH also allows pull-up; the other mode allows pull-down only.
        mRefreshListWidget.setMode(turnPage ? QwRefreshListBodyWidget.MODE_BOTH
                : QwRefreshListBodyWidget.MODE_PULL_DOWN_TO_REFRESH);
    }

    public void setScrollTableTitle(QuoteUtils.ScrollTableBusinessType type, List<RankHeader> headers) {
        mScrollTableListHeadWidget.setHeaders(headers);
    }

    public void setScrollTableTitleSortOnClickListener(QwScrollTableListHeadWidget.ScrollTableTitleSortOnClickListener l) {
        mScrollTableListHeadWidget.setSortListener(l);
    }

    public void setScrollTableListItemOnClickListener(QwScrollTableListContentWidget.ScrollTableListItemOnClickListener l) {
        mRefreshListWidget.getContentWidget().setItemListener(l);
    }

    /**
     * 数据到来前：表头就位，内容为空
     */
    public void setScrollTableDefaultData(QuoteUtils.ScrollTableBusinessType type, List<RankHeader> headers,
                                          boolean showMarket, boolean showBusi) {
        setScrollTableTitle(type, headers);
        mRefreshListWidget.getContentWidget().clear();
    }

    /**
     * 填入一屏行情
     *
     * @param resetToTop 是否回到表格顶部（定时刷新时保持当前位置）
     */
    public void setScrollTableContent(QuoteUtils.ScrollTableBusinessType type, List<RealtimeViewModel> models,
                                      List<RankHeader> headers, boolean resetToTop, boolean showMarket, boolean showBusi) {
        // This is a reference comparison: passing the same list instance skips the header rebuild
        // and keeps its sort marks as they are. A different list is rebuilt even if its contents
        // are equal.
        if (headers != mScrollTableListHeadWidget.getHeaders()) {
            setScrollTableTitle(type, headers);
        }
        // The content always receives the headers passed in, so columns are laid out from the same
        // list as the titles.
        mRefreshListWidget.getContentWidget().setContent(models, headers, showMarket, showBusi);
        if (resetToTop) {
            mRefreshListWidget.scrollToTop();
        }
    }

    public void clearScrollTableContentAllViews(Context context) {
        clearScrollTableContentAllViews();
    }

    public void clearScrollTableContentAllViews() {
        mRefreshListWidget.getContentWidget().clear();
    }

    /**
     * 按表头项当前的排序方向重画表头（只留最新的排序标记）
     */
    public void clearScrollTableHeader(Context context) {
        // Nothing is reset here; to clear the sort marks, use the header widget's resetSortInfo.
        mScrollTableListHeadWidget.setHeaders(mScrollTableListHeadWidget.getHeaders());
    }

    /**
     * 样式颜色：Integer.MIN_VALUE 表示未配置，保留默认颜色
     */
    public void setSpliteLineColor(int color) {
        // Stored in a field of the content widget; nothing is redrawn by this call.
        if (color != Integer.MIN_VALUE) {
            mRefreshListWidget.getContentWidget().mSpliteLineColor = color;
        }
    }

    /**
     * Overrides View's setter, so even direct calls with Integer.MIN_VALUE are ignored. A colour
     * whose int value is exactly Integer.MIN_VALUE can never be set on this widget.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (color != Integer.MIN_VALUE) {
            super.setBackgroundColor(color);
        }
    }

    public void setHeadBackgroundColor(int color) {
        if (color != Integer.MIN_VALUE) {
            // Only the header strip changes. Without this call it keeps 0xFFF2F2F2 from its
            // constructor.
            mScrollTableListHeadWidget.setBackgroundColor(color);
        }
    }

    /**
     * Like the other colour fields, this is written straight into the content widget, with no
     * redraw here.
     */
    public void setStockNameColor(int color) {
        if (color != Integer.MIN_VALUE) {
            mRefreshListWidget.getContentWidget().mStockNameColor = color;
        }
    }

    public void setStockCodeColor(int color) {
        if (color != Integer.MIN_VALUE) {
            mRefreshListWidget.getContentWidget().mStockCodeColor = color;
        }
    }

    public void setBlockNameColor(int color) {
        if (color != Integer.MIN_VALUE) {
            mRefreshListWidget.getContentWidget().mBlockNameColor = color;
        }
    }

    /**
     * Takes effect on the next setHeaders, since existing titles keep the colour they were drawn
     * with.
     */
    public void setHeadHighLightColor(int color) {
        if (color != Integer.MIN_VALUE) {
            mScrollTableListHeadWidget.setHighLightColor(color);
        }
    }
}
