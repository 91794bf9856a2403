/*
 * Collects a stock's profile data: company name, industry, introduction, registered address, share
 * capital figures and the top-ten shareholder rows. Every figure stays a string as received, and
 * only setters are declared, so the object is filled once, field by field.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 个股资料（F10）：公司基本信息、股本结构与十大股东
 */
public class StockMeansInfoData {
    private String chi_name;
    private String indurstry;
    private String brief_intro;
    private String reg_addr;
    private String capitalStockTotal;
    private String capitalStockCirculateA;
    private String capitalStockCirculateARadio;
    /**
     * Stored by reference, not copied, and stays null until a list is set.
     */
    private ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists;

    public void setChi_name(String chi_name) {
        this.chi_name = chi_name;
    }

    public void setIndurstry(String indurstry) {
        this.indurstry = indurstry;
    }

    public void setBrief_intro(String brief_intro) {
        this.brief_intro = brief_intro;
    }

    public void setReg_addr(String reg_addr) {
        this.reg_addr = reg_addr;
    }

    public void setCapitalStockTotal(String capitalStockTotal) {
        this.capitalStockTotal = capitalStockTotal;
    }

    public void setCapitalStockCirculateA(String capitalStockCirculateA) {
        this.capitalStockCirculateA = capitalStockCirculateA;
    }

    /**
     * Keeps the circulating A-share ratio as the raw string, with no parsing or range check.
     */
    public void setCapitalStockCirculateARadio(String capitalStockCirculateARadio) {
        this.capitalStockCirculateARadio = capitalStockCirculateARadio;
    }

    public void setTenShareHolderLists(ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists) {
        this.tenShareHolderLists = tenShareHolderLists;
    }
}
