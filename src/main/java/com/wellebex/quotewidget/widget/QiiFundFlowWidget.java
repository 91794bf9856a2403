/*
 * Renders a JSON table as rows of equal-width TextViews: a header row from fields, then one row
 * for each entry of series. Each call clears the previous table first.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import org.json.JSONArray;

/**
 * 资金流向：表头为 fields（首列为日期），其后每天一行；数值列为金额，末列（净额）按正负着色
 */
public class QiiFundFlowWidget extends LinearLayout {

    public QiiFundFlowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMoneyFlowData(JSONArray series, JSONArray fields) {
        removeAllViews();
        if (series == null || fields == null) {
            return;
        }
        // The header always goes first, so child 0 is the header and child i+1 is series entry i.
        addView(row(fields, false));
        for (int i = 0; i < series.length(); i++) {
            addView(row(series.optJSONArray(i), true));
        }
    }

    private LinearLayout row(JSONArray cells, boolean values) {
        LinearLayout row = new LinearLayout(getContext());
        // A null row, which optJSONArray returns for an entry that is not an array, yields an
        // empty row.
        for (int i = 0; cells != null && i < cells.length(); i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(12);
            if (values && i > 0) {
                // optDouble returns NaN when the cell is missing or not numeric.
                float amount = (float) cells.optDouble(i);
                cell.setText(QWFormatUtils.formatBigNumber(amount));
                // Only the last column is colored, by comparing its amount with 0. Other amounts
                // use the plain text color.
                cell.setTextColor(i == cells.length() - 1 ? QWColorUtils.getColor(amount, 0) : QWColorUtils.CHAR_COLOR);
            } else {
                cell.setText(cells.optString(i));
            }
            // A width of 0 with weight 1 splits the row width equally among its cells.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
