/*
 * Passes value and reference straight to QWColorUtils.getColor and returns its color.
 */
package com.wellebex.gmubase.utils;

import com.wellebex.quotewidget.utils.QWColorUtils;

/**
 * 页面上的涨跌颜色，与行情控件同一套颜色
 */
public class ColorUtils {
    public static int getColor(float value, float reference) {
        return QWColorUtils.getColor(value, reference);
    }
}
