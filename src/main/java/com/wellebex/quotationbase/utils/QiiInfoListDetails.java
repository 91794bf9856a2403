/*
 * Serializable bean for one information-list entry. Only id, date, title and funcNo have getters
 * here; the other fields have setters only.
 */
package com.wellebex.quotationbase.utils;

import java.io.Serializable;

/**
 * 资讯列表的一条：新闻、公告或研报的编号、日期、标题及其所属证券与功能号
 */
public class QiiInfoListDetails implements Serializable {
    /**
     * QuoteUtils.loadInfoListDetailsData puts this into the detail page URL.
     */
    private String id;
    private String media;
    /**
     * Held apart from stockCode; each has its own setter.
     */
    private String stock_code;
    private String date;
    private String title;
    private String jsid;
    private String stockCode;
    private String funcNo;
    private String type;
    /**
     * Boxed, so page number and count may be null when unset.
     */
    private Integer pageNo;
    private Integer pageCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setStock_code(String stock_code) {
        this.stock_code = stock_code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJsid(String jsid) {
        this.jsid = jsid;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getFuncNo() {
        return funcNo;
    }

    public void setFuncNo(String funcNo) {
        this.funcNo = funcNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }
}
