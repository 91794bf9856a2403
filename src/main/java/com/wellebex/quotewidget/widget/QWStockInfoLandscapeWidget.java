/*
 * Horizontal landscape quote header built entirely from code-created TextViews. Each setViewModel
 * call clears the row and adds name, code, price and change texts, then one label-and-value text
 * per configured property. Properties must be set before setViewModel; they appear on the next
 * call. Price and change texts share one rise/fall color.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

/**
 * 横屏行情头：名称、代码、现价、涨跌、涨跌幅，后接 setDisplayProperty 给出的字段（成交量、成交额、换手率、昨收）
 */
public class QWStockInfoLandscapeWidget extends LinearLayout {

    /**
     * Empty by default, so only the fixed fields appear.
     */
    private String[] mProperties = new String[0];

    public QWStockInfoLandscapeWidget(Context context) {
        this(context, null);
    }

    public QWStockInfoLandscapeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setDisplayProperty(String[] properties) {
        mProperties = properties;
    }

    private void add(String text, int color, float size) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(size);
        // Padding is in pixels, while the text size uses TextView's default scaled unit.
        tv.setPadding(10, 0, 10, 0);
        addView(tv);
    }

    private String value(String property, RealtimeViewModel vm) {
        // Matches the exact label strings. Any other label shows "--".
        if ("成交量".equals(property)) {
            return vm.getTotalVolumeStr();
        } else if ("成交额".equals(property)) {
            return vm.getTotalMoneyStr();
        } else if ("换手率".equals(property)) {
            return vm.getChangedHandRatio();
        } else if ("昨收".equals(property)) {
            // Unlike the other values, the pre-close comes back as a number and is formatted here
            // with the stock's price digits.
            return QWFormatUtils.formatPrice(vm.getStock(), vm.getPreClosePrice());
        }
        return "--";
    }

    /** 颜色为 Integer.MIN_VALUE（未配置）时用默认字色 */
    public void setViewModel(RealtimeViewModel vm, int nameColor, int codeColor) {
        // Clears the previous row so repeated calls do not stack views.
        removeAllViews();
        // One color for the price, change and percent, chosen from the new price against the
        // pre-close.
        int color = QWColorUtils.getColor(vm.getNewPrice(), vm.getPreClosePrice());
        // Requires vm.getStock() to be non-null.
        add(vm.getStock().getStockName(), nameColor == Integer.MIN_VALUE ? QWColorUtils.CHAR_COLOR : nameColor, 16);
        add(QWQuoteBase.getDisplayCode(vm.getStock()), codeColor == Integer.MIN_VALUE ? QWColorUtils.CHAR_COLOR : codeColor, 12);
        add(QWFormatUtils.formatPrice(vm.getStock(), vm.getNewPrice()), color, 16);
        // withSign is applied to each part, so a rise shows "+" on both the change and the
        // percent, separated by two spaces.
        add(vm.withSign(vm.getPriceChange()) + "  " + vm.withSign(vm.getPriceChangePercent()), color, 12);
        for (String property : mProperties) {
            add(property + " " + value(property, vm), QWColorUtils.CHAR_COLOR, 12);
        }
    }
}
