/*
 * Holds a stock's financial figures as strings: four per-share values, then balance-sheet totals
 * for assets, liabilities and shareholders' equity. Every field is null until its setter runs, and
 * nothing here checks that the totals add up.
 */
package com.wellebex.quotewidget.item;

/**
 * 个股财务：每股指标与资产负债表合计
 */
public class StockFinalInfoData {
    /**
     * Per-share figures, kept as text, so no rounding or parsing happens here.
     */
    private String naps;
    private String basicEps;
    private String totalOperRevenueps;
    private String ebitps;
    /**
     * Balance-sheet totals; totalAssets is stored on its own and is not summed from the current
     * and non-current parts.
     */
    private String totalCurrentAssets;
    private String totalNonCurrentAssets;
    private String totalAssets;
    private String totalCurrentLiability;
    private String totalLiability;
    private String totalShareHolderEquity;

    public void setNaps(String naps) {
        this.naps = naps;
    }

    public void setBasicEps(String basicEps) {
        this.basicEps = basicEps;
    }

    public void setTotalOperRevenueps(String totalOperRevenueps) {
        this.totalOperRevenueps = totalOperRevenueps;
    }

    public void setEbitps(String ebitps) {
        this.ebitps = ebitps;
    }

    public void setTotalCurrentAssets(String totalCurrentAssets) {
        this.totalCurrentAssets = totalCurrentAssets;
    }

    public void setTotalNonCurrentAssets(String totalNonCurrentAssets) {
        this.totalNonCurrentAssets = totalNonCurrentAssets;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    public void setTotalCurrentLiability(String totalCurrentLiability) {
        this.totalCurrentLiability = totalCurrentLiability;
    }

    public void setTotalLiability(String totalLiability) {
        this.totalLiability = totalLiability;
    }

    public void setTotalShareHolderEquity(String totalShareHolderEquity) {
        this.totalShareHolderEquity = totalShareHolderEquity;
    }
}
