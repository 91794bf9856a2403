/*
 * Turns quote numbers into display strings. Big numbers are scaled, price decimals are chosen by
 * market, Shanghai/Shenzhen volumes get a suffix, and ratios become percentages. Market checks are
 * delegated to QWQuoteBase, and every format uses Locale.US, so the decimal separator is always a
 * dot.
 */
package com.wellebex.quotewidget.utils;

import com.wellebex.quotewidget.item.Stock;

import java.util.Locale;

/**
 * 行情数字的显示格式
 */
public class QWFormatUtils {

    /** 大数：万、亿 */
    public static String formatBigNumber(float number) {
        // The thresholds test the absolute value, so negatives scale the same way: 123456 gives
        // "12.35万" and -250000000 gives "-2.50亿".
        double abs = Math.abs((double) number);
        if (abs >= 1e8) {
            return String.format(Locale.US, "%.2f亿", number / 1e8);
        } else if (abs >= 1e4) {
            return String.format(Locale.US, "%.2f万", number / 1e4);
        }
        // Below ten thousand no decimals are kept and the value is rounded, so 1234.56 becomes
        // "1235".
        return String.format(Locale.US, "%.0f", number);
    }

    /** 价格：港股、基金、债券三位小数，其余两位 */
    public static String formatPrice(Stock stock, float price) {
        return formatPrice(stock == null ? null : stock.getCodeType(), price);
    }

    public static String formatPrice(String codeType, float price) {
        // A throwaway Stock wraps the type string only so the QWQuoteBase predicates can be
        // reused. A null codeType matches none of them and gets two decimals, while "XHKG.ES"
        // turns 12.3456 into "12.346".
        Stock stock = new Stock(null, codeType);
        int decimals = QWQuoteBase.isHk(stock) || QWQuoteBase.isFund(stock) || QWQuoteBase.isBond(stock) ? 3 : 2;
        return String.format(Locale.US, "%." + decimals + "f", price);
    }

    /** 成交量：沪深股票按手，传入的已是手数（调用处除以每手股数） */
    public static String formatStockVolume(Stock stock, float volume) {
        // Indexes stay unsuffixed even in Shanghai/Shenzhen, as do all other markets.
        if (QWQuoteBase.isHS(stock) && !QWQuoteBase.isIndex(stock)) {
            return formatBigNumber(volume) + "手";
        }
        return formatBigNumber(volume);
    }

    /** 股数的成交量：沪深股票先换成手（100 股） */
    public static String formatShareVolume(Stock stock, float shares) {
        // For example, 123456 shares of a Shanghai stock become 1234.56 hands, which
        // formatBigNumber rounds to "1235", giving "1235手".
        return formatStockVolume(stock, QWQuoteBase.isHS(stock) && !QWQuoteBase.isIndex(stock) ? shares / 100 : shares);
    }

    /** 比例换成百分数，如 0.0123 为 "1.23%" */
    public static String formatPercent(float ratio) {
        // The sign is kept, so -0.005 prints "-0.50%".
        return String.format(Locale.US, "%.2f%%", ratio * 100);
    }
}
