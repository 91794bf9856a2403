/*
 * Describes one tab of the block list: the market codes to request, the order type, the sort
 * field, the column header keys, its index and its title. The constructor fills in defaults of
 * four codes, order type 1, sorting by price change percent and seven column keys. Setters
 * override these per tab. Index and title have no default and stay 0 and null until set.
 * BlockTabClickListener reads these values into the fragment when the tab is tapped.
 */
package com.wellebex.quotationgmu;

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class BlockTabInfo {
    final BlockListFragment fragment;
    private String[] codes;//请求的codes
    private int orderType;//排序的方式
    private QWQuoteBase.SORT sortType;//排序的参数名
    private String[] columnHeaders;//请求的表头
    /**
     * Becomes the fragment's mCurrentViewIndex; index 0 turns table paging off and uses a fixed
     * request count.
     */
    private int index;//标签的索引
    private String title;//标签的名字
    BlockItem blockItem;

    /**
     * The defaults apply to every tab, so a tab that needs other codes, columns or sorting must
     * call the matching setters after construction.
     */
    BlockTabInfo(BlockListFragment fragment) {
        this.fragment = fragment;
        codes = new String[]{
                "XSHE.es.smse", "XSHE.esa", "XSHE.es.gem", "XSHG.esa"
        };
        orderType = 1;
        sortType = QWQuoteBase.SORT.PRICE_CHANGE_PERCENT;
        columnHeaders = new String[]{
                "COL_NEW_PRICE", "COL_PRICE_CHANGE_PERCENT",
                "COL_PRICE_CHANGE", "COL_TOTAL_VOLUME", "COL_TOTAL_MONEY",
                "COL_CHANGE_HAND_RATIO", "COL_PRE_CLOSE_PRICE"};
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSortType(QWQuoteBase.SORT sortType) {
        this.sortType = sortType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCodes(String[] codes) {
        this.codes = codes;
    }

    public String getTitle() {
        return this.title;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setColumnHeaders(String[] columnHeaders) {
        this.columnHeaders = columnHeaders;
    }

    public String[] getCodes() {
        return this.codes;
    }

    public int getOrderType() {
        return this.orderType;
    }

    public QWQuoteBase.SORT getSortType() {
        return this.sortType;
    }

    public String[] getColumnHeaders() {
        return this.columnHeaders;
    }
}
