/*
 * Describes one header of a scrolling rank table or one tab of a navigation bar. The two-argument
 * constructors build tabs: type identifies the tab and key stays 0. The seven- and eight-argument
 * constructors build columns keyed by field number, and type stays null. Fields are public and the
 * setters only assign, so sort direction and colours can change after construction.
 */
package com.wellebex.quotewidget.item;

import com.wellebex.quotewidget.utils.QWQuoteBase;

/**
 * 表头项：滚动表格的一列（键值为字段号，如 4116 涨跌幅），或导航条的一个页签（type 为页签标识）
 */
public class RankHeader {

    public int key;
    public String name;
    public String type;
    public String unit;
    /** 固定在左侧、不随表格横向滚动的列（名称/代码） */
    public boolean fixed;
    public boolean sortable;
    public QWQuoteBase.SORT sortType = QWQuoteBase.SORT.NO;
    /** 排序方向：1 降序，0 升序，-1 未排序 */
    public int ascending = -1;
    /** Integer.MIN_VALUE 表示未配置，用控件的默认颜色 */
    public int headFontColor = Integer.MIN_VALUE;
    public int selectedFontColor = Integer.MIN_VALUE;
    public int contentFontColor = Integer.MIN_VALUE;

    public RankHeader(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Colours passed here replace the MIN_VALUE defaults; contentFontColor keeps its default.
     */
    public RankHeader(String name, String type, int headFontColor, int selectedFontColor) {
        this(name, type);
        this.headFontColor = headFontColor;
        this.selectedFontColor = selectedFontColor;
    }

    /**
     * headFontColor, selectedFontColor and contentFontColor stay Integer.MIN_VALUE, and name or
     * unit may be null as passed.
     */
    public RankHeader(int key, String name, String unit, boolean fixed, boolean sortable, QWQuoteBase.SORT sortType,
                      int ascending) {
        this.key = key;
        this.name = name;
        this.unit = unit;
        this.fixed = fixed;
        this.sortable = sortable;
        this.sortType = sortType;
        this.ascending = ascending;
    }

    public RankHeader(int key, String name, String unit, boolean fixed, boolean sortable, QWQuoteBase.SORT sortType,
                      int ascending, int headFontColor) {
        // Delegates first so the column fields are set before the head colour overrides its
        // default.
        this(key, name, unit, fixed, sortable, sortType, ascending);
        this.headFontColor = headFontColor;
    }

    public void setAscending(int ascending) {
        this.ascending = ascending;
    }

    public void setHeadFontColor(int color) {
        headFontColor = color;
    }

    public void setSelectedFontColor(int color) {
        selectedFontColor = color;
    }

    public void setContentFontColor(int color) {
        contentFontColor = color;
    }
}
