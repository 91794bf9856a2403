/*
 * Each setter assigns one of the cell's field number, display text and colour; key and color
 * default to 0 and value to null.
 */
package com.wellebex.quotewidget.item;

/**
 * 排行表格一格的显示结果：字段号、文字与颜色
 */
public class RankResult {
    private int key;
    private String value;
    private int color;

    public void setKey(int key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
