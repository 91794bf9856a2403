/*
 * Keeps seven fixed label/value TextView pairs in one horizontal row and shows or hides each view
 * from the arrays passed in.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横屏焦点信息条：图上手指所在点的 7 组“标签 值”横排，与图表切换栏占同一位置。
 * 标签或值为 null 时隐藏该项，多出的项隐藏。
 */
public class QiiFocusInfoWidget extends LinearLayout {

    private final TextView[] mLabels = new TextView[7];
    private final TextView[] mValues = new TextView[7];

    public QiiFocusInfoWidget(Context context) {
        this(context, null);
    }

    public QiiFocusInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // text() adds each view as it creates it, so the children run label 0, value 0, label 1,
        // value 1 and so on.
        for (int i = 0; i < mLabels.length; i++) {
            mLabels[i] = text(context, 0xff999999);
            mValues[i] = text(context, 0xff333333);
        }
    }

    private TextView text(Context context, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(12);
        tv.setTextColor(color);
        tv.setPadding(8, 0, 8, 0);
        addView(tv);
        return tv;
    }

    private static void show(TextView[] views, String[] texts) {
        for (int i = 0; i < views.length; i++) {
            // A missing entry hides its view, whether the entry is null or lies beyond a shorter
            // array. A null array hides all seven views.
            String text = texts != null && i < texts.length ? texts[i] : null;
            views[i].setVisibility(text == null ? GONE : VISIBLE);
            views[i].setText(text);
        }
    }

    public void setLabels(String[] labels) {
        show(mLabels, labels);
    }

    public void setValues(String[] values, int[] colors) {
        show(mValues, values);
        // Colors are applied only to the first min(values.length, 7) values, and colors needs at
        // least that many entries.
        for (int i = 0; i < values.length && i < mValues.length; i++) {
            mValues[i].setTextColor(colors[i]);
        }
    }
}
