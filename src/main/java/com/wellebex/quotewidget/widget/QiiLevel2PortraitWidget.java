/*
 * Shows two columns of ten TextView rows, with buy on the left and sell on the right, filled from
 * a Realtime snapshot. The ITranscation subscription follows the window. subscriber() runs when
 * the view is attached, or at once if the listener is set while the view is already attached.
 * unsubscriber() runs on detach.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.util.ArrayList;

/**
 * 竖屏十档买卖盘：左边买一到买十，右边卖一到卖十。显示在界面上时通过 ITranscation 订阅 Level-2 推送，离开界面时退订。
 */
public class QiiLevel2PortraitWidget extends LinearLayout {

    public interface ITranscation {
        void subcriber();

        void unsubcriber();
    }

    private final TextView[] mBuyRows = new TextView[10];
    private final TextView[] mSellRows = new TextView[10];
    private ITranscation mTranscation;

    public QiiLevel2PortraitWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LinearLayout buy = column(context, mBuyRows);
        LinearLayout sell = column(context, mSellRows);
        // The buy column is child 0 and the sell column is child 1. QiiLevel2Widget.setTheme
        // colors them by these positions.
        addView(buy, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private LinearLayout column(Context context, TextView[] rows) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new TextView(context);
            rows[i].setTextSize(11);
            column.addView(rows[i]);
        }
        return column;
    }

    public void setTranscation(ITranscation transcation) {
        mTranscation = transcation;
        // Without this call, a listener set after attachment would not subscribe until the view is
        // attached again.
        if (transcation != null && isAttachedToWindow()) {
            transcation.subcriber();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTranscation != null) {
            mTranscation.subcriber();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTranscation != null) {
            mTranscation.unsubcriber();
        }
        super.onDetachedFromWindow();
    }

    public void setRealtime(Realtime realtime) {
        fill(mBuyRows, realtime.getBuyPriceList(), "买", realtime);
        fill(mSellRows, realtime.getSellPriceList(), "卖", realtime);
    }

    private void fill(TextView[] rows, ArrayList<Realtime.PriceVolumeItem> items, String label, Realtime realtime) {
        for (int i = 0; i < rows.length; i++) {
            // Levels beyond the list, or every level when the list is null, are shown as empty
            // rows.
            Realtime.PriceVolumeItem item = items != null && i < items.size() ? items.get(i) : null;
            // A price of 0 also prints as "--". A filled row reads the side label and level
            // number, then the formatted price, then the volume.
            rows[i].setText(label + (i + 1) + "  " + (item == null || item.price == 0 ? "--"
                    : QWFormatUtils.formatPrice(realtime.getStock(), item.price) + "  " + item.volume));
            // The color compares the level price with the previous close. Empty levels use the
            // plain text color.
            rows[i].setTextColor(item == null ? QWColorUtils.CHAR_COLOR : QWColorUtils.getColor(item.price, realtime.getPreClosePrice()));
        }
    }
}
