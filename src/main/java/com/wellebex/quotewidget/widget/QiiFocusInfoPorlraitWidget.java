/*
 * Shows label/value pairs in one of two layouts from the inflated resource: a five-slot layout
 * used when exactly five entries are given, and a seven-slot layout over two lines otherwise. Slot
 * 0 of the five-slot arrays is the same pair of views as slot 0 of the seven-slot arrays.
 * setLabels and setValues each choose the layout from their own array's length, so the visible
 * layout is the one picked by whichever ran last; passing arrays of equal length keeps them
 * consistent.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;

public class QiiFocusInfoPorlraitWidget extends LinearLayout {

    /**
     * Seven value slots of the two-line layout, index-matched with labelViews.
     */
    private TextView[] valueViews;
    private TextView[] labelViews;
    /**
     * Sized 7 but only indices 0 to 4 are filled; index 0 is the label_1 view shared with
     * labelViews.
     */
    private TextView[] focusLabelViews;
    private TextView[] focusValueViews;
    private int focusLineThreshold = 4;
    private LinearLayout line2Layout;
    private LinearLayout focusLayout1;
    private LinearLayout focusLayout2;

    public QiiFocusInfoPorlraitWidget(Context context) {
        super(context);
        initViews(context);
    }


    public QiiFocusInfoPorlraitWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates the layout into this view itself, so the findViewById lookups below search its
        // children.
        inflate(context, R.layout.hlsdlg_qii_widget_focus_info_porlrait, this);
        labelViews = new TextView[7];
        valueViews = new TextView[7];
        focusLabelViews = new TextView[7];
        focusValueViews = new TextView[7];
        line2Layout = (LinearLayout) findViewById(R.id.qii_quote_focus_info_Line2);
        labelViews[0] = (TextView) findViewById(R.id.qii_quote_focus_info_label_1);
        labelViews[1] = (TextView) findViewById(R.id.qii_quote_focus_info_label_2);
        labelViews[2] = (TextView) findViewById(R.id.qii_quote_focus_info_label_3);
        labelViews[3] = (TextView) findViewById(R.id.qii_quote_focus_info_label_4);
        labelViews[4] = (TextView) findViewById(R.id.qii_quote_focus_info_label_5);
        labelViews[5] = (TextView) findViewById(R.id.qii_quote_focus_info_label_6);
        labelViews[6] = (TextView) findViewById(R.id.qii_quote_focus_info_label_7);
        valueViews[0] = (TextView) findViewById(R.id.qii_quote_focus_info_value_1);
        valueViews[1] = (TextView) findViewById(R.id.qii_quote_focus_info_value_2);
        valueViews[2] = (TextView) findViewById(R.id.qii_quote_focus_info_value_3);
        valueViews[3] = (TextView) findViewById(R.id.qii_quote_focus_info_value_4);
        valueViews[4] = (TextView) findViewById(R.id.qii_quote_focus_info_value_5);
        valueViews[5] = (TextView) findViewById(R.id.qii_quote_focus_info_value_6);
        valueViews[6] = (TextView) findViewById(R.id.qii_quote_focus_info_value_7);

        focusLabelViews[0] = (TextView) findViewById(R.id.qii_quote_focus_info_label_1);
        focusLabelViews[1] = (TextView) findViewById(R.id.textView_focus_1);
        focusLabelViews[2] = (TextView) findViewById(R.id.textView_focus_2);
        focusLabelViews[3] = (TextView) findViewById(R.id.textView_focus_3);
        focusLabelViews[4] = (TextView) findViewById(R.id.textView_focus_4);
        focusValueViews[0] = (TextView) findViewById(R.id.qii_quote_focus_info_value_1);
        focusValueViews[1] = (TextView) findViewById(R.id.textView_focus_values_1);
        focusValueViews[2] = (TextView) findViewById(R.id.textView_focus_values_2);
        focusValueViews[3] = (TextView) findViewById(R.id.textView_focus_values_3);
        focusValueViews[4] = (TextView) findViewById(R.id.textView_focus_values_4);
        focusLayout1 = (LinearLayout) findViewById(R.id.linear_focus_1);
        focusLayout2 = (LinearLayout) findViewById(R.id.linear_focus_2);
    }

    public void setLabels(String[] labels) {
        // Exactly five labels pick the five-slot layout; any other count, including zero or more
        // than seven, uses the seven-slot one.
        if (labels.length == 5) {//5个标签时使用焦点布局
            focusLayout1.setVisibility(VISIBLE);
            focusLayout2.setVisibility(GONE);
            for (int i = 0; i < labels.length && i < focusLabelViews.length; i++) {
                // A null label hides its slot instead of clearing its text.
                if (labels[i] == null) {
                    focusLabelViews[i].setVisibility(GONE);
                } else {
                    focusLabelViews[i].setVisibility(VISIBLE);
                    focusLabelViews[i].setText(labels[i]);
                }
            }
        } else {
            focusLayout1.setVisibility(GONE);
            focusLayout2.setVisibility(VISIBLE);
            for (int i = 0; i < labels.length && i < labelViews.length; i++) {
                if (labels[i] == null) {
                    labelViews[i].setVisibility(GONE);
                } else {
                    labelViews[i].setVisibility(VISIBLE);
                    labelViews[i].setText(labels[i]);
                }
            }
            // Slots past the given labels are hidden; with seven or more labels this loop does
            // nothing, and labels beyond the seventh are ignored.
            for (int i = labels.length; i < labelViews.length; i++) {
                labelViews[i].setVisibility(GONE);
            }
            if (labels.length <= focusLineThreshold) { //标签不超过一行时隐藏第二行
                if ((line2Layout.isShown())) {
                    line2Layout.setVisibility(GONE);
                }
            } else {
                if (!(line2Layout.isShown())) {
                    line2Layout.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * colors is read at the same index as values, so it needs an entry at every position of a
     * non-null value within the slots used.
     */
    public void setValues(String[] values, int[] colors) {
        if (values.length == 5) {
            focusLayout1.setVisibility(VISIBLE);
            focusLayout2.setVisibility(GONE);
            for (int i = 0; i < values.length && i < focusValueViews.length; i++) {
                if (values[i] == null) {
                    focusValueViews[i].setVisibility(GONE);
                } else {
                    focusValueViews[i].setVisibility(VISIBLE);
                    focusValueViews[i].setTextColor(colors[i]);
                    focusValueViews[i].setText(values[i]);
                }
            }
            // In the five-slot layout every single space in the first value becomes a line break,
            // so "A B" shows A and B on two lines.
            if (values.length > 0 && values[0] != null && values[0].contains(" ")) {
                String value = values[0].replace(" ", "\n");
                focusValueViews[0].setText(value);
            }
        } else {
            focusLayout1.setVisibility(GONE);
            focusLayout2.setVisibility(VISIBLE);
            for (int i = 0; i < values.length && i < labelViews.length; i++) {
                if (values[i] == null) {
                    valueViews[i].setVisibility(GONE);
                } else {
                    valueViews[i].setVisibility(VISIBLE);
                    valueViews[i].setTextColor(colors[i]);
                    valueViews[i].setText(values[i]);
                }
            }
            // Here only double spaces become line breaks although the test accepts any space: "A
            // B" splits into two lines, "A B" stays on one.
            if (values.length > 0 && values[0] != null && values[0].contains(" ")) {
                String value = values[0].replace("  ", "\n");
                valueViews[0].setText(value);
            }
            // Slots past the given values are hidden, as in setLabels.
            for (int i = values.length; i < valueViews.length; i++) {
                valueViews[i].setVisibility(GONE);
            }
        }
    }
}
