/*
 * Holds three financial figures as strings that are already formatted for display, so nothing here
 * parses, rounds or computes them; each field is null until its setter is called.
 */
package com.wellebex.quotewidget.item;

/**
 * 财务数据：市盈率、总市值、流通市值（已格式化的文字）
 */
public class FinancialItem {
    private String PE;
    private String marketValue;
    private String circulationValue;

    public String getPE() {
        return PE;
    }

    public void setPE(String PE) {
        this.PE = PE;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getCirculationValue() {
        return circulationValue;
    }

    public void setCirculationValue(String circulationValue) {
        this.circulationValue = circulationValue;
    }
}
