/*
 * Holds one row of a company's top-ten shareholder list. The name, holding and percentage stay
 * strings exactly as given, the institution flag is a boolean, and only setters are declared, so
 * the object is filled field by field.
 */
package com.wellebex.quotewidget.item;

/**
 * 十大股东之一：名称、持股数、占总股本比例、是否机构
 */
public class StockFinalInfoTenShareHolder {
    private String shLst;
    private String holdSum;
    private String pctOfTotalShares;
    private boolean insti;

    public void setShLst(String shLst) {
        this.shLst = shLst;
    }

    public void setHoldSum(String holdSum) {
        this.holdSum = holdSum;
    }

    public void setPctOfTotalShares(String pctOfTotalShares) {
        this.pctOfTotalShares = pctOfTotalShares;
    }

    public void setInsti(boolean insti) {
        this.insti = insti;
    }
}
