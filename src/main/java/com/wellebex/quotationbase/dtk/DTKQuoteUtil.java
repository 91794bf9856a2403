/*
 * Static predicates classify an integer code type by the market and sub-market values that
 * MarketTypeUtils extracts from it, or by masking its bits directly, and compare them with fixed
 * constants. isLeadTrend instead matches a CodeInfo against a comma-separated list read from the
 * DTKParamConfig entry "composite_index", and getDateByCalendar formats a Calendar as a digit
 * string. The methods share no state and can be called in any order.
 */
package com.wellebex.quotationbase.dtk;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketTypeUtils;

import java.util.Calendar;

/**
 * 行情类型工具类
 */
public class DTKQuoteUtil {

    /**
     * 判断品类是否是指数
     * @param subtype
     * @return
     */
    public static boolean isIndex(int subtype){
        // Because && binds tighter than ||, three cases match: market 4096 with sub-market 0,
        // market 12288 with sub-market 0, or a raw subtype anywhere in the closed range 20736 to
        // 21247, whatever its market.
        return 4096  == MarketTypeUtils.MakeMarket(subtype) &&
                MarketTypeUtils.MakeSubMarket(subtype) == 0
                || 12288  == MarketTypeUtils.MakeMarket(subtype) &&
                MarketTypeUtils.MakeSubMarket(subtype) == 0
                || subtype >= 20736 && subtype <= 21247;
    }

    /**
     * 判断品类是否是期货
     * @param subtype
     * @return
     */
    public static boolean isFutures(int subtype){
        return 16384  == MarketTypeUtils.MakeMarket(subtype);
    }

    /**
     * 判断品类是否是港股
     * @param subtype
     * @return
     */
    public static boolean isHK(int subtype){
        return 8192  == MarketTypeUtils.MakeMarket(subtype);
    }

    /**
     * 判断品类是否是港股指数
     * @param subtype
     * @return
     */
    public static boolean isHKIndex(int subtype){
        // Keeps bits 8 to 15 and drops the low byte, so every value from 8960 to 9215 matches.
        return (subtype&0xFF00)==  8960;
    }

    /**
     * 判断品类是否是非指数的股票
     * @param subtype
     * @return
     */
    public static boolean isStockNotIndex(int subtype){
        // Splits isStock by sub-market: each value for which isStock is true satisfies exactly one
        // of this method and isStockIndex.
        return 4096  == MarketTypeUtils.MakeMarket(subtype) &&
                MarketTypeUtils.MakeSubMarket(subtype) != 0;
    }

    /**
     * 判断品类是否是指数
     * @param subtype
     * @return
     */
    public static boolean isStockIndex(int subtype){
        return 4096  == MarketTypeUtils.MakeMarket(subtype) &&
                MarketTypeUtils.MakeSubMarket(subtype) == 0;
    }

    /**
     * 判断品类是否是股票
     * @param subtype
     * @return
     */
    public static boolean isStock(int subtype){
        return 4096  == MarketTypeUtils.MakeMarket(subtype);
    }

    /**
     * 判断该标的是否是基金
     * @param codetype
     * @return
     */
    public static boolean isFund(int codetype){
        int marketCode = MarketTypeUtils.MakeSubMarket(codetype);
        // Masks the high nibble of the low 16 bits directly instead of calling MakeMarket, then
        // accepts only sub-market codes 4, 8, 9 or 11.
        return  4096 == (codetype & 0xF000) &&
                (marketCode == 4 || marketCode == 8 ||
                        marketCode ==  9 || marketCode == 11 );
    }

    /**
     * Uses the same direct mask as isFund, but accepts only sub-market code 3.
     */
    public static boolean isBund(int codetype){

        return  4096 == (codetype & 0xF000) &&
                (MarketTypeUtils.MakeSubMarket(codetype) == 3);

    }

    // 是否是综合指数
    public static boolean isLeadTrend(CodeInfo codeInfo){
        // Returns false when the entry is absent. Otherwise the first entry whose code is a suffix
        // of codeInfo's code and whose code type is equal returns true, so a longer code ending in
        // the same characters also matches; codeInfo and its code must be non-null once any entry
        // is checked.
        String indexs = DTKParamConfig.getInstance().getConfig("composite_index");
        if (indexs != null){
            String[] ayCode = indexs.split(",");
            if (ayCode != null && ayCode.length > 0){
                CodeInfo tempCodeInfo = null;
                for (String code : ayCode){
                    tempCodeInfo = new CodeInfo(code);
                    if (tempCodeInfo != null && codeInfo.getCode().endsWith(tempCodeInfo.getCode())
                            && codeInfo.getCodeType() == tempCodeInfo.getCodeType()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否是股票期权
     * @param subtype
     * @return
     */
    public static boolean isStockOption(int subtype){
        return 28672 ==  MarketTypeUtils.MakeMarket(subtype);
    }

    /**
     * @param subtype
     * @return
     */
    public static boolean isStrait(int subtype){
        return 24576 ==  MarketTypeUtils.MakeMarket(subtype);
    }

    /**
     * 判断是否是三板
     * @param subtype
     * @return
     */
    public static boolean isThreeBoad(int subtype){
        // Uses the same byte mask as isHKIndex, so values 7168 to 7423 match.
        return (7168 == (subtype & 0xFF00));
    }

    /**
     * Builds year, month and day with no separators, padding month and day to two digits.
     * Calendar.MONTH counts from 0, so MONTH 2 and day 5 give "03" then "05"; the year is not
     * padded.
     */
    public static String getDateByCalendar(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(year));
        if (month + 1 < 10)
            sb.append("0");
        sb.append(month + 1);
        if (day < 10)
            sb.append("0");
        sb.append(day);
        return sb.toString();
    }
}
