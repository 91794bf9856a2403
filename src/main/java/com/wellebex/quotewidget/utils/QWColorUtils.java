/*
 * Supplies quote colors. The rise, fall and unchanged colors live in mutable static fields that
 * setPriceColor overwrites, and getColor picks among them by comparing a value with a reference.
 * MA_COLOR gives one color per moving-average line by index.
 */
package com.wellebex.quotewidget.utils;

/**
 * 行情颜色：涨红、跌绿、平盘为文字色；均线颜色按均线序号取用
 */
public class QWColorUtils {
    public static int COLOR_RED = 0xffe81f1f;
    public static int COLOR_GREEN = 0xff2d8133;
    public static int COLOR_WHITE = 0xff333333;
    /**
     * setPriceColor never touches this, so configuring price colors leaves the text color as it
     * is.
     */
    public static int CHAR_COLOR = 0xff333333;
    /**
     * Six entries, so a moving-average index used here must stay below six.
     */
    public static final int[] MA_COLOR = {0xfff5a623, 0xff4a90e2, 0xffd0021b, 0xff7ed321, 0xff9013fe, 0xff50e3c2};

    /** 由配置改写涨、跌、平的颜色 */
    public static void setPriceColor(int rise, int fall, int stable) {
        COLOR_RED = rise;
        COLOR_GREEN = fall;
        COLOR_WHITE = stable;
    }

    /** value 高于 reference 为红，低于为绿，相等为平盘色 */
    public static int getColor(double value, double reference) {
        // A NaN on either side fails both comparisons and falls through to the unchanged color.
        if (value > reference) {
            return COLOR_RED;
        } else if (value < reference) {
            return COLOR_GREEN;
        }
        return COLOR_WHITE;
    }
}
