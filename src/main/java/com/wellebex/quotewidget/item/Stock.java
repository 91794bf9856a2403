/*
 * Identifies a security by code plus code type and carries its name, a special marker and its
 * previous close. getProductType classifies it from the code type string alone. equals and
 * hashCode treat two instances with the same code and code type as the same entry in maps and
 * lists.
 */
package com.wellebex.quotewidget.item;

import java.io.Serializable;

/**
 * 证券：代码 + 代码类型（H5 风格的类型串，如 "XSHG.M"）
 */
public class Stock implements Serializable {

    /** 品种大类 */
    public enum ProductType {
        PRODUCT_STOCK, PRODUCT_INDEX, PRODUCT_FUND, PRODUCT_BOND, PRODUCT_FURTURE, PRODUCT_BLOCK
    }

    private String stockCode;
    private String codeType;
    private String stockName;
    private long specialMarker;
    private float preClosePrice;

    public Stock() {
    }

    public Stock(String stockCode, String codeType) {
        this.stockCode = stockCode;
        this.codeType = codeType;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    /**
     * 行情服务用的市场类型，即完整的代码类型；取 '.' 之前的部分即交易所
     */
    public String getMarketType() {
        return codeType;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public long getSpecialMarker() {
        return specialMarker;
    }

    public void setSpecialMarker(long specialMarker) {
        this.specialMarker = specialMarker;
    }

    public float getPreClosePrice() {
        return preClosePrice;
    }

    /**
     * Accepts a double and narrows it to float, so for example 12.345678901 is stored as about
     * 12.345679.
     */
    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = (float) preClosePrice;
    }

    public ProductType getProductType() {
        // Null becomes the empty string, so the checks below need no null test and fall through to
        // PRODUCT_STOCK.
        String type = codeType == null ? "" : codeType;
        // Order matters: the XBHS prefix wins over any suffix, so "XBHS.MRI" is a block,
        // "XSHG.MRI" is an index, and "XSHG.M" matches no suffix and is a stock.
        if (type.startsWith("XBHS")) {
            return ProductType.PRODUCT_BLOCK;
        } else if (type.endsWith(".MRI")) {
            return ProductType.PRODUCT_INDEX;
        } else if (type.endsWith(".EU")) {
            return ProductType.PRODUCT_FUND;
        } else if (type.endsWith(".D")) {
            return ProductType.PRODUCT_BOND;
        } else if (type.endsWith(".F")) {
            return ProductType.PRODUCT_FURTURE;
        }
        return ProductType.PRODUCT_STOCK;
    }

    /**
     * 代码与代码类型相同即为同一只证券
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Stock)) {
            return false;
        }
        Stock other = (Stock) o;
        return stockCode != null && stockCode.equals(other.stockCode)
                && (codeType == null ? other.codeType == null : codeType.equals(other.codeType));
    }

    @Override
    public int hashCode() {
        // Hashes only the code; equal stocks share a code, so this stays consistent with equals,
        // and the same code under different types lands in the same bucket.
        return stockCode == null ? 0 : stockCode.hashCode();
    }
}
