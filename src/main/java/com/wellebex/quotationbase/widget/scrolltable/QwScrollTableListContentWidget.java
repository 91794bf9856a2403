/*
 * Builds a two-part quote table. On the left is a fixed-width column with one name-and-code block
 * per security; on the right is a horizontally scrollable area with one row of cells per security,
 * one cell for each non-fixed header. setContent rebuilds both parts from scratch, adding a row
 * and then a one-pixel divider to each, so child i on one side lines up with child i on the other.
 * Both rows of a security share one click listener that reports its Stock. The scroll view is the
 * head widget's SyncScrollView, whose mPartner field setPartner fills with the header's scroll
 * view. getText and getColor map a header key to a cell's text and colour.
 */
package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.RankHeader;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.List;

/**
 * 滚动表格的内容：左侧固定的名称/代码列，右侧随表头横向滚动的各列；每行一只证券，点一行回调该证券。
 */
public class QwScrollTableListContentWidget extends LinearLayout {

    /**
     * Receives the Stock of a tapped row, which is null when that row's model had no stock.
     */
    public interface ScrollTableListItemOnClickListener {
        void itemOnClick(Stock stock);
    }

    /**
     * Sizes are in dp and are converted with dp(). These two widths are package-visible, so other
     * classes in this package can size matching columns.
     */
    static final int FIXED_WIDTH = 110;
    static final int CELL_WIDTH = 84;
    /**
     * Rows on both sides share this height, which keeps the fixed blocks and the scrolling rows
     * aligned. The cells inside a row are 40 dp tall and centred.
     */
    private static final int ROW_HEIGHT = 52;

    private final LinearLayout mFixedColumn;
    private final LinearLayout mMoveableRows;
    private final HorizontalScrollView mHsv;
    private ScrollTableListItemOnClickListener mItemListener;
    /**
     * These colour fields are read only when setContent builds rows, so changing them takes effect
     * on the next setContent.
     */
    int mStockNameColor = Color.BLACK;
    int mStockCodeColor = Color.GRAY;
    int mBlockNameColor = Color.BLACK;
    int mSpliteLineColor = 0xFFE5E5E5;

    public QwScrollTableListContentWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mFixedColumn = new LinearLayout(context);
        mFixedColumn.setOrientation(VERTICAL);
        // The fixed column gets a set width. The scroll view gets width 0 with weight 1, so it
        // takes all remaining width.
        addView(mFixedColumn, new LayoutParams(dp(context, FIXED_WIDTH), LayoutParams.WRAP_CONTENT));
        mHsv = new QwScrollTableListHeadWidget.SyncScrollView(context);
        mMoveableRows = new LinearLayout(context);
        mMoveableRows.setOrientation(VERTICAL);
        // The rows container is the scroll view's only child, since a HorizontalScrollView accepts
        // a single direct child.
        mHsv.addView(mMoveableRows);
        addView(mHsv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    static int dp(Context context, int dp) {
        // The cast truncates toward zero. For example, 52 dp at density 2.625 gives 136.5, which
        // becomes 136 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds one scrolling cell: a centred, single-line, 14 sp TextView of the given dp width and
     * 40 dp height.
     */
    static TextView cell(Context context, int widthDp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setSingleLine(true);
        view.setLayoutParams(new LayoutParams(dp(context, widthDp), dp(context, 40)));
        return view;
    }

    public HorizontalScrollView getQwScrollTableHorizontalScrollView() {
        return mHsv;
    }

    void setPartner(HorizontalScrollView titleHsv) {
        ((QwScrollTableListHeadWidget.SyncScrollView) mHsv).mPartner = titleHsv;
    }

    void setItemListener(ScrollTableListItemOnClickListener listener) {
        mItemListener = listener;
    }

    void clear() {
        mFixedColumn.removeAllViews();
        mMoveableRows.removeAllViews();
    }

    /**
     * Counts the fixed column's children, which include one divider per row. After setContent with
     * n models it returns 2n.
     */
    int getRowCount() {
        return mFixedColumn.getChildCount();
    }

    /**
     * 按表头逐行填入行情；固定列显示名称与代码（可带市场、业务标记），其余列按表头键值取字段
     */
    void setContent(List<RealtimeViewModel> models, List<RankHeader> headers, boolean showMarket, boolean showBusi) {
        // Clearing first makes repeated calls replace the rows rather than append to them. A null
        // list leaves both parts empty.
        clear();
        if (models == null) {
            return;
        }
        Context context = getContext();
        for (RealtimeViewModel model : models) {
            final Stock stock = model.getStock();
            // Each row's listener captures that row's stock and reads mItemListener at click time,
            // so calling setItemListener after setContent still takes effect.
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null) {
                        mItemListener.itemOnClick(stock);
                    }
                }
            };
            LinearLayout fixed = new LinearLayout(context);
            fixed.setOrientation(VERTICAL);
            fixed.setGravity(Gravity.CENTER_VERTICAL);
            fixed.setPadding(dp(context, 10), 0, 0, 0);
            TextView name = new TextView(context);
            name.setSingleLine(true);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            fixed.addView(name);
            LinearLayout codeLine = new LinearLayout(context);
            TextView code = new TextView(context);
            code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            codeLine.addView(code);
            fixed.addView(codeLine);
            // Securities that QWQuoteBase.isBlock reports as blocks get mBlockNameColor for their
            // name. A null stock shows "--" as its name.
            boolean block = stock != null && QWQuoteBase.isBlock(stock);
            name.setText(stock == null ? "--" : stock.getStockName());
            name.setTextColor(block ? mBlockNameColor : mStockNameColor);
            // The model's combined code text wins when it is non-empty. Otherwise the stock's
            // display code is used, or an empty string for a null stock.
            code.setText(!TextUtils.isEmpty(model.getStockCodeTypeComplexShow()) ? model.getStockCodeTypeComplexShow()
                    : stock == null ? "" : QWQuoteBase.getDisplayCode(stock));
            code.setTextColor(mStockCodeColor);
            // Headers can override the default colours. A 4098 header sets the name colour and a
            // 4097 header sets the code colour, when its contentFontColor is not
            // Integer.MIN_VALUE; a later matching header overrides an earlier one.
            for (RankHeader header : headers) {
                if (header.key == 4098 && header.contentFontColor != Integer.MIN_VALUE) {
                    name.setTextColor(header.contentFontColor);
                } else if (header.key == 4097 && header.contentFontColor != Integer.MIN_VALUE) {
                    code.setTextColor(header.contentFontColor);
                }
            }
            // The market flag goes on the code line, after the code text.
            if (stock != null && showMarket) {
                TextView market = new TextView(context);
                market.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                QWQuoteBase.setMarketFlag(getResources(), market, stock);
                codeLine.addView(market);
            }
            // Two flag views are appended, in order, after the code and any market flag.
            if (stock != null && showBusi) {
                TextView first = new TextView(context);
                TextView second = new TextView(context);
                first.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                QWQuoteBase.setBusiFlag(getResources(), first, second, stock, false);
                codeLine.addView(first);
                codeLine.addView(second);
            }
            fixed.setOnClickListener(click);
            // The fixed block is added before its divider, so the fixed column alternates block
            // and divider.
            mFixedColumn.addView(fixed, new LayoutParams(LayoutParams.MATCH_PARENT, dp(context, ROW_HEIGHT)));

            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Fixed headers are skipped, so only scrolling columns get cells, in header order and
            // CELL_WIDTH wide each.
            for (RankHeader header : headers) {
                if (header.fixed) {
                    continue;
                }
                TextView value = cell(context, CELL_WIDTH);
                value.setText(getText(header.key, model));
                value.setTextColor(getColor(header, model));
                row.addView(value);
            }
            row.setOnClickListener(click);
            // The row's width wraps its cells, so the scrollable width is the number of non-fixed
            // headers times CELL_WIDTH. For example, 5 columns give 420 dp.
            mMoveableRows.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(context, ROW_HEIGHT)));
            View line = new View(context);
            line.setBackgroundColor(mSpliteLineColor);
            // Dividers are 1 px rather than 1 dp. One is added to each side, so both sides grow by
            // the same height per row.
            mFixedColumn.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            View line2 = new View(context);
            line2.setBackgroundColor(mSpliteLineColor);
            mMoveableRows.addView(line2, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Returns the first entry of the realtime's rise-leading list. It returns null when the
     * realtime is missing, or the list is null or empty.
     */
    private static Realtime leading(RealtimeViewModel model) {
        Realtime realtime = model.getRealtime();
        return realtime == null || realtime.getRiseLeading() == null || realtime.getRiseLeading().isEmpty()
                ? null : realtime.getRiseLeading().get(0);
    }

    /**
     * 字段键值（见 QWQuoteBase 的排序列）对应的显示文字
     */
    public static String getText(int key, RealtimeViewModel model) {
        // A missing realtime makes every key show "--", including the keys that read only the
        // model or the stock.
        Realtime realtime = model.getRealtime();
        if (realtime == null) {
            return "--";
        }
        Stock stock = model.getStock();
        // Keys not listed here fall to default and show "--". 4116 and 4134 share the signed
        // change-percent text, and 4135 and 4137 read the first rise-leading entry.
        switch (key) {
            case 4099:
                return QWFormatUtils.formatPrice(stock, realtime.getNewPrice());
            case 4100:
                return QWFormatUtils.formatPrice(stock, realtime.getOpenPrice());
            case 4101:
                return QWFormatUtils.formatPrice(stock, realtime.getPreClosePrice());
            case 4102:
                return QWFormatUtils.formatPrice(stock, realtime.getAveragePrice());
            case 4103:
                return QWFormatUtils.formatPrice(stock, realtime.getHighPrice());
            case 4104:
                return QWFormatUtils.formatPrice(stock, realtime.getLowPrice());
            case 4105:
                return model.getAmplitude();
            case 4106:
                return String.valueOf(realtime.getCurrent());
            case 4107:
                return QWFormatUtils.formatBigNumber(realtime.getInside());
            case 4108:
                return QWFormatUtils.formatBigNumber(realtime.getOutside());
            case 4114:
                return model.getVolumeRatio();
            case 4115:
                return model.getChangedHandRatio();
            case 4116:
            case 4134:
                return model.withSign(model.getPriceChangePercent());
            case 4117:
                return model.withSign(model.getPriceChange());
            case 4118:
                return model.getTotalMoneyStr();
            case 4119:
                return model.getTotalVolumeStr();
            case 4128:
                return model.getPE();
            case 4133:
                return stock == null ? "--" : stock.getStockName();
            case 4135:
                return leading(model) == null ? "--" : leading(model).getName();
            case 4137:
                return leading(model) == null ? "--" : leading(model).getPriceChangePrecent();
            case 4144:
                return model.getTotalMarketValue();
            case 4192:
                return model.getFuturesAmount();
            case 4195:
                return model.getCirculationMarketValue();
            case 4196:
                return QWFormatUtils.formatPrice(stock, model.getFuturesPrevSettlement());
            default:
                return "--";
        }
    }

    /**
     * 价格与涨跌类字段按涨跌着色，其余用表头配置的内容颜色
     */
    private int getColor(RankHeader header, RealtimeViewModel model) {
        // 4099, 4116, 4117 and 4134 compare the new price with the previous close; 4100, 4103 and
        // 4104 compare the open, high and low prices with it. Other keys use the header's colour,
        // or mStockNameColor when that colour is Integer.MIN_VALUE.
        switch (header.key) {
            case 4099:
            case 4116:
            case 4117:
            case 4134:
                return QWColorUtils.getColor(model.getNewPrice(), model.getPreClosePrice());
            case 4100:
                return QWColorUtils.getColor(model.getOpenPrice(), model.getPreClosePrice());
            case 4103:
                return QWColorUtils.getColor(model.getHighPrice(), model.getPreClosePrice());
            case 4104:
                return QWColorUtils.getColor(model.getLowPrice(), model.getPreClosePrice());
            default:
                return header.contentFontColor != Integer.MIN_VALUE ? header.contentFontColor : mStockNameColor;
        }
    }
}
