/*
 * Holds a block index: it extends Stock, so code, code type and name come from the parent, and it
 * adds three count fields.
 */
package com.wellebex.quotewidget.item;

/**
 * 板块：一个板块指数，另带涨/跌/平家数
 */
public class BlockItem extends Stock {
    /**
     * The counts are stored as strings exactly as the caller passes them, unlike the int counts in
     * Realtime.
     */
    private String riseCount;
    private String fallCount;
    private String flatCount;

    public BlockItem() {
    }

    public BlockItem(String stockCode, String codeType) {
        super(stockCode, codeType);
    }

    public String getRiseCount() {
        return riseCount;
    }

    public void setRiseCount(String riseCount) {
        this.riseCount = riseCount;
    }

    public String getFallCount() {
        return fallCount;
    }

    public void setFallCount(String fallCount) {
        this.fallCount = fallCount;
    }

    public String getFlatCount() {
        return flatCount;
    }

    public void setFlatCount(String flatCount) {
        this.flatCount = flatCount;
    }
}
