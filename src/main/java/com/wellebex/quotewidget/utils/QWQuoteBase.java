/*
 * Central lookup for market types and stock kinds. Type strings are first normalised by
 * convertAbbreviationMarketType and uppercased, and every is-predicate then tests that normalised
 * string by prefix or suffix, which drives category, formatting and label choices. Parallel arrays
 * map H5 type strings to integer SDK types and sort column names to keys, texts and SORT values,
 * so their entries must stay aligned by position. Shared static maps hold the market and type
 * records read by the trade-date, time-zone and persistence helpers. String helpers turn stocks
 * into "type-code" and back, and parse "name=type=code".
 */
package com.wellebex.quotewidget.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 行情基础：代码类型（H5 类型串 <-> 行情 SDK 的整型类型）、品种判断、排序列、K线周期、市场信息表、证券的序列化
 */
public class QWQuoteBase {

    /** 排序列 */
    public enum SORT {
        /**
         * SORT.NO marks a column that cannot be sorted; isSupportSort relies on it.
         */
        NO, STOCK_CODE, STOCK_NAME, NEW_PRICE, OPEN_PRICE, PRE_CLOSE_PRICE, AVERAGE_PRICE, HIGH_PRICE, LOW_PRICE,
        AMPLITUDE, ENTRUST_RATIO, ENTRUST_DIFF, VOLUME_RATIO, CHANGE_HAND_RATIO, PRICE_CHANGE_PERCENT, PRICE_CHANGE,
        TOTAL_MONEY, TOTAL_VOLUME, PE_RATIO, RISE_SPEED, INSIDE, OUTSIDE, MARKET_VALUE, FUND_NETVALUE, FUTURES_AMOUNT,
        FUTURES_AMOUNTDELTA, PREV_SETTLEMENT, BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT
    }

    /** 证券大类，自选股按此分组请求 */
    public enum StockCategory {
        /**
         * getStockCategory picks one of these, and OTHER is the fallback for anything no predicate
         * matches.
         */
        CN_STOCK, HK_STOCK, US_STOCK, FUTURE, OTHER
    }

    /** K线周期 */
    public static class KLinePeroid {
        /**
         * Period codes are plain ints from 1 to 9, and getKlinePeroid passes them through
         * unchanged.
         */
        public static final int PEROID_1MIN = 1;
        public static final int PEROID_5MIN = 2;
        public static final int PEROID_15MIN = 3;
        public static final int PEROID_30MIN = 4;
        public static final int PEROID_60MIN = 5;
        public static final int PEROID_DAY = 6;
        public static final int PEROID_WEEK = 7;
        public static final int PEROID_MONTH = 8;
        public static final int PEROID_LEVEL2 = 9;
    }

    /** 市场代码 -> 市场信息 */
    public static Map<String, Market> sMarketItem = new HashMap<String, Market>();
    /** 类型代码（如 "XSHG.M"） -> 类型信息 */
    public static Map<String, Market.TypeItem> sMarketTypeMap = new HashMap<String, Market.TypeItem>();

    /** H5 类型串与行情 SDK 类型：高 4 位市场，次 4 位交易所，低字节品种（0 为指数）；0xFF 表示交易所全部品种 */
    private static final String[] H5_TYPES = {"XSHG.MRI", "XSHG.M", "XSHG.ESA", "XSHG.ESB", "XSHG.D", "XSHG.EU", "XSHG",
            "XSHE.MRI", "XSHE.M", "XSHE.ESA", "XSHE.ES.SMSE", "XSHE.ES.GEM", "XSHE.ESB", "XSHE.D", "XSHE.EU", "XSHE",
            "XHKG.ES", "XHKG", "XHKG.MRI", "CCFX.F", "CCFX", "XBHS.HY", "XBHS.GN", "XBHS.DY", "XBHS",
            "XNYS.ES", "XNYS", "XNAS.MRI", "XNAS.ES", "XNAS"};
    /**
     * Matched to H5_TYPES by position, so both arrays must keep the same length and order. Some
     * values occur twice, such as 0x1101 for "XSHG.M" and "XSHG.ESA"; the reverse lookup returns
     * the first, so 0x1101 maps back to "XSHG.M".
     */
    private static final int[] DTK_TYPES = {0x1100, 0x1101, 0x1101, 0x1102, 0x1103, 0x1104, 0x11FF,
            0x1200, 0x1201, 0x1201, 0x1206, 0x1207, 0x1202, 0x1203, 0x1204, 0x12FF,
            0x2101, 0x21FF, 0x2300, 0x4101, 0x41FF, 0x5101, 0x5102, 0x5103, 0x51FF,
            0xA101, 0xA1FF, 0xA200, 0xA201, 0xA2FF};

    /** 排序列名、表头键值、中文名、排序类型 */
    private static final String[] COL_NAMES = {"COL_NEW_PRICE", "COL_OPEN_PRICE", "COL_PRE_CLOSE_PRICE", "COL_AVERAGE_PRICE",
            "COL_HIGH_PRICE", "COL_LOW_PRICE", "COL_AMPLITUDE", "COL_CURRENT", "COL_INSIDE", "COL_OUTSIDE", "COL_VOLUME_RATIO",
            "COL_CHANGE_HAND_RATIO", "COL_PRICE_CHANGE_PERCENT", "COL_PRICE_CHANGE", "COL_TOTAL_MONEY", "COL_TOTAL_VOLUME",
            "COL_PE_RATIO", "COL_MARKET_VALUE", "COL_NETVALUE", "COL_PREMIUMRATE", "COL_FUTURESAMOUNT",
            "COL_FUTURESAMOUNTDELTA", "COL_DYN_PB_RATE", "COL_CIRCULATION_VALUE", "COL_PREV_SETTLEMENT"};
    /**
     * COL_NAMES, COL_KEYS, COL_TEXTS and COL_SORTS are read with one shared index from colIndex,
     * so an entry added to one must go at the same position in all four.
     */
    private static final int[] COL_KEYS = {4099, 4100, 4101, 4102, 4103, 4104, 4105, 4106, 4107, 4108, 4114,
            4115, 4116, 4117, 4118, 4119, 4128, 4144, 4160, 4161, 4192, 4193, 4194, 4195, 4196};
    private static final String[] COL_TEXTS = {"现价", "今开", "昨收", "均价", "最高", "最低", "振幅", "现量", "内盘", "外盘", "量比",
            "换手率", "涨跌幅", "涨跌", "成交额", "成交量", "市盈率", "总市值", "净值", "溢价率", "持仓量",
            "日增仓", "市净率", "流通市值", "昨结"};
    /**
     * Some columns, such as COL_CURRENT, have a key and text but SORT.NO, so they can be shown
     * while isSupportSort reports them unsortable.
     */
    private static final SORT[] COL_SORTS = {SORT.NEW_PRICE, SORT.OPEN_PRICE, SORT.PRE_CLOSE_PRICE, SORT.AVERAGE_PRICE,
            SORT.HIGH_PRICE, SORT.LOW_PRICE, SORT.AMPLITUDE, SORT.NO, SORT.INSIDE, SORT.OUTSIDE, SORT.VOLUME_RATIO,
            SORT.CHANGE_HAND_RATIO, SORT.PRICE_CHANGE_PERCENT, SORT.PRICE_CHANGE, SORT.TOTAL_MONEY, SORT.TOTAL_VOLUME,
            SORT.PE_RATIO, SORT.MARKET_VALUE, SORT.FUND_NETVALUE, SORT.NO, SORT.FUTURES_AMOUNT,
            SORT.FUTURES_AMOUNTDELTA, SORT.NO, SORT.NO, SORT.PREV_SETTLEMENT};

    /** 特殊标记位：融资融券、沪深港通 */
    public static final long MARKER_MARGIN = 1;
    /**
     * Bit flags tested against Stock.getSpecialMarker; a marker of 3 carries both.
     */
    public static final long MARKER_CONNECT = 2;

    /**
     * Only the market part before the first dot is rewritten: "SS.ESA" and "sh.ESA" both become
     * "XSHG.ESA", and "HK.ES" becomes "XHKG.ES". The suffix and any unknown market keep their
     * case, so callers uppercase the result themselves, and null stays null.
     */
    public static String convertAbbreviationMarketType(String marketType) {
        if (marketType == null) {
            return null;
        }
        int dot = marketType.indexOf('.');
        String market = dot < 0 ? marketType : marketType.substring(0, dot);
        String rest = dot < 0 ? "" : marketType.substring(dot);
        if ("SS".equalsIgnoreCase(market) || "SH".equalsIgnoreCase(market)) {
            market = "XSHG";
        } else if ("SZ".equalsIgnoreCase(market)) {
            market = "XSHE";
        } else if ("HK".equalsIgnoreCase(market)) {
            market = "XHKG";
        }
        return market + rest;
    }

    /**
     * H5 类型串转行情 SDK 类型；数字串按数字取，未知类型按其交易所取全部品种，全不认识返回 0
     */
    public static int getDTKMarketType(String h5MarketType) {
        if (h5MarketType == null) {
            return 0;
        }
        // Normalising first lets abbreviations match, so "sh.esa" becomes "XSHG.ESA" and maps to
        // 0x1101.
        String type = convertAbbreviationMarketType(h5MarketType).toUpperCase(Locale.US);
        for (int i = 0; i < H5_TYPES.length; i++) {
            if (H5_TYPES[i].equals(type)) {
                return DTK_TYPES[i];
            }
        }
        // A type string that is already numeric, such as "4353", is used directly as the SDK type.
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            // An unknown suffix falls back to the whole exchange, so "XSHG.XYZ" retries "XSHG" and
            // yields 0x11FF. With no dot, or a dot at the start, the result is 0.
            int dot = type.indexOf('.');
            return dot > 0 ? getDTKMarketType(type.substring(0, dot)) : 0;
        }
    }

    public static String getH5MarketType(int dtkMarketType) {
        // Only the low 16 bits take part, so extra high bits on the SDK type are ignored.
        dtkMarketType &= 0xFFFF;
        for (int i = 0; i < DTK_TYPES.length; i++) {
            if (DTK_TYPES[i] == dtkMarketType) {
                return H5_TYPES[i];
            }
        }
        // A type with no table entry comes back as its decimal number, which getDTKMarketType
        // parses back to the same value.
        return String.valueOf(dtkMarketType);
    }

    /** 只用服务支持的类型串：数字类型与简称换成 H5 类型串 */
    public static String getServiceSurpportMarketType(String codeType) {
        // Unrecognised strings are returned as given. Recognised ones are replaced by the table's
        // first string for that SDK type, so "sh.esa" comes back as "XSHG.M".
        int type = getDTKMarketType(codeType);
        return type == 0 ? codeType : getH5MarketType(type);
    }

    public static String[] getMarketTypeArray() {
        // Order follows the HashMap and is not stable.
        return sMarketTypeMap.keySet().toArray(new String[0]);
    }

    /** 显示用代码：行情 SDK 的上证/深证综指代码换成通行代码 */
    public static String getDisplayCode(Stock stock) {
        if (stock == null || stock.getStockCode() == null) {
            return "";
        }
        String code = stock.getStockCode();
        // Only these two SDK index codes are rewritten; every other code is shown as stored.
        if ("1A0001".equals(code)) {
            return "000001";
        } else if ("2A01".equals(code)) {
            return "399001";
        }
        return code;
    }

    /**
     * Returns "" for a null stock or type, so every predicate below answers false instead of
     * throwing.
     */
    private static String type(Stock stock) {
        return stock == null || stock.getCodeType() == null ? ""
                : convertAbbreviationMarketType(stock.getCodeType()).toUpperCase(Locale.US);
    }

    public static boolean isSSStock(Stock stock) {
        return type(stock).startsWith("XSHG");
    }

    /**
     * Covers Shanghai and Shenzhen with indexes included; callers that want shares only also test
     * isIndex, as QWFormatUtils does.
     */
    public static boolean isHS(Stock stock) {
        return isSSStock(stock) || type(stock).startsWith("XSHE");
    }

    public static boolean isHk(Stock stock) {
        return type(stock).startsWith("XHKG");
    }

    public static boolean isHKStock(Stock stock) {
        return isHk(stock);
    }

    public static boolean isUsStock(Stock stock) {
        String type = type(stock);
        return type.startsWith("XNYS") || type.startsWith("XNAS") || type.startsWith("XASE");
    }

    /**
     * Any market's ".MRI" type counts, so Hong Kong and NASDAQ index types match too.
     */
    public static boolean isIndex(Stock stock) {
        return type(stock).endsWith(".MRI");
    }

    public static boolean isBlock(Stock stock) {
        return type(stock).startsWith("XBHS");
    }

    /** 指数类板块 */
    public static boolean isBlockIndex(Stock stock) {
        return type(stock).startsWith("XBHS.ZS");
    }

    public static boolean isNeeqBlock(Stock stock) {
        return type(stock).startsWith("NEEQ");
    }

    public static boolean isFund(Stock stock) {
        return type(stock).endsWith(".EU");
    }

    public static boolean isBond(Stock stock) {
        return type(stock).endsWith(".D");
    }

    public static boolean isFinanceFuture(Stock stock) {
        return type(stock).startsWith("CCFX");
    }

    public static boolean isCommdityFuture(Stock stock) {
        String type = type(stock);
        return type.startsWith("XSGE") || type.startsWith("XDCE") || type.startsWith("XZCE") || type.startsWith("XINE");
    }

    public static boolean isFuture(Stock stock) {
        return isFinanceFuture(stock) || isCommdityFuture(stock);
    }

    public static StockCategory getStockCategory(Stock stock) {
        // Order matters: the Shanghai/Shenzhen and block test runs first, so a type matching
        // several predicates lands in CN_STOCK.
        if (isHS(stock) || isBlock(stock)) {
            return StockCategory.CN_STOCK;
        } else if (isHk(stock)) {
            return StockCategory.HK_STOCK;
        } else if (isUsStock(stock)) {
            return StockCategory.US_STOCK;
        } else if (isFuture(stock)) {
            return StockCategory.FUTURE;
        }
        return StockCategory.OTHER;
    }

    /** 通用周期换成该市场的周期（各市场周期相同） */
    public static int getKlinePeroid(Stock stock, int peroid) {
        return peroid;
    }

    private static Market getMarket(String codeType) {
        String type = codeType == null ? "" : convertAbbreviationMarketType(codeType);
        int dot = type.indexOf('.');
        return sMarketItem.get(dot < 0 ? type : type.substring(0, dot));
    }

    /** 该类型的交易日 yyyyMMdd；无市场信息时为今天 */
    public static long getMarketTypeTradeDate(Stock stock) {
        // The key here is the full normalised type, such as "XSHG.ESA", and a trade date of 0 or
        // less counts as missing.
        Market.TypeItem typeItem = stock == null ? null : sMarketTypeMap.get(type(stock));
        if (typeItem != null && typeItem.getTradeDate() > 0) {
            return typeItem.getTradeDate();
        }
        // Falls back to the market record keyed by the part before the dot, such as "XSHG".
        Market market = stock == null ? null : getMarket(stock.getCodeType());
        if (market != null && market.getTradeDate() > 0) {
            return market.getTradeDate();
        }
        // The last resort is the device's current date in its default time zone, formatted as
        // yyyyMMdd and parsed into a long.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    public static String getMarketTypeTimeZone(String codeType) {
        Market market = getMarket(codeType);
        // Returns an empty string, not null, when the market or its zone code is absent.
        return market == null || market.getTimeZoneCode() == null ? "" : market.getTimeZoneCode();
    }

    public static int getMarketTypeSummerTimeFlag(String codeType) {
        Market market = getMarket(codeType);
        // Defaults to 0 when no market record exists.
        return market == null ? 0 : market.getSummerTimeFlag();
    }

    /** 市场信息存入本地，下次启动前可用 */
    public static void saveMarketInfos(Context context) {
        // Only sMarketItem is written, as JSON under "markets"; sMarketTypeMap is not saved. apply
        // writes asynchronously, so the data may not be on disk yet when this returns.
        context.getSharedPreferences("market_info", Context.MODE_PRIVATE).edit()
                .putString("markets", new Gson().toJson(sMarketItem)).apply();
    }

    /** "marketType-code" */
    public static String serializeStock(Stock stock) {
        // A null stock throws here. parseStock reverses this, so "XSHG.ESA-600000" gives type
        // "XSHG.ESA" and code "600000".
        return stock.getMarketType() + "-" + stock.getStockCode();
    }

    public static String serializeStock(Realtime realtime) {
        return serializeStock(realtime.getStock());
    }

    /** serializeStock 的反操作；不合格式返回 null */
    public static Stock parseStock(String str) {
        // Splits at the first dash, so a code containing dashes stays whole. Null, no dash or a
        // leading dash give null.
        int index = str == null ? -1 : str.indexOf('-');
        if (index <= 0) {
            return null;
        }
        return new Stock(str.substring(index + 1), str.substring(0, index));
    }

    /** "name=codeType=code" */
    public static Stock parserStockHasName(String str) {
        // Splits on every "=" and uses only the first three pieces; fewer than three, as in
        // "Name=XSHG.ESA", give null.
        String[] parts = str == null ? new String[0] : str.split("=");
        if (parts.length < 3) {
            return null;
        }
        Stock stock = new Stock(parts[2], parts[1]);
        stock.setStockName(parts[0]);
        return stock;
    }

    private static int colIndex(String sortName) {
        // A case-insensitive linear search; the null test in the loop condition makes a null name
        // return -1.
        for (int i = 0; sortName != null && i < COL_NAMES.length; i++) {
            if (COL_NAMES[i].equalsIgnoreCase(sortName)) {
                return i;
            }
        }
        return -1;
    }

    public static SORT getSortType(String sortName) {
        int i = colIndex(sortName);
        // Unknown names map to SORT.NO here, and to key 0 and text "" in the two lookups below.
        return i < 0 ? SORT.NO : COL_SORTS[i];
    }

    public static int sortNametoSortIntvalue(String sortName) {
        int i = colIndex(sortName);
        return i < 0 ? 0 : COL_KEYS[i];
    }

    public static String sortNametoChineseName(String sortName) {
        int i = colIndex(sortName);
        return i < 0 ? "" : COL_TEXTS[i];
    }

    public static String getFieldText(String sortName) {
        return sortNametoChineseName(sortName);
    }

    public static boolean isSupportSort(String sortName) {
        return getSortType(sortName) != SORT.NO;
    }

    /** 表头键值，下标为当前排序项：涨跌幅、涨跌、现价、成交量、成交额、换手率 */
    public static int[] getSortKeys() {
        // Builds a new array on each call, so callers may change it. The values equal the COL_KEYS
        // entries of the listed columns, so both must change together.
        return new int[]{4116, 4117, 4099, 4119, 4118, 4115};
    }

    public static Typeface getTypefaceByString(String weight) {
        // Any weight other than "bold" (in any case), including null, gives the normal face.
        return "bold".equalsIgnoreCase(weight) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    /** 业务标记：融、沪股通/深股通/港股通 */
    public static ArrayList<String> getBizFlags(Stock stock) {
        ArrayList<String> flags = new ArrayList<String>();
        // Returns an empty list, never null, so callers can iterate without a check.
        if (stock == null) {
            return flags;
        }
        if ((stock.getSpecialMarker() & MARKER_MARGIN) != 0) {
            flags.add("融");
        }
        if ((stock.getSpecialMarker() & MARKER_CONNECT) != 0) {
            // Shanghai gets 沪股通, Hong Kong 港股通, and every other market falls to 深股通.
            flags.add(isSSStock(stock) ? "沪股通" : isHk(stock) ? "港股通" : "深股通");
        }
        return flags;
    }

    /** 市场标记：沪、深、港、美、板 */
    public static void setMarketFlag(Resources resources, TextView textView, Stock stock) {
        // Shanghai is tested before the wider Shanghai/Shenzhen check, so only Shenzhen reaches
        // "深". Unmatched stocks get null, which hides the label.
        String flag = isSSStock(stock) ? "沪" : isHS(stock) ? "深" : isHk(stock) ? "港" : isUsStock(stock) ? "美"
                : isBlock(stock) ? "板" : null;
        textView.setText(flag);
        textView.setVisibility(flag == null ? View.GONE : View.VISIBLE);
    }

    /** 前两个业务标记放到两个标签上，没有的标签隐藏 */
    public static void setBusiFlag(Resources resources, TextView first, TextView second, Stock stock, boolean isLandscape) {
        ArrayList<String> flags = getBizFlags(stock);
        TextView[] views = {first, second};
        for (int i = 0; i < views.length; i++) {
            // A label with no flag gets null text and GONE, so flags left from a previously shown
            // stock are cleared.
            views[i].setText(i < flags.size() ? flags.get(i) : null);
            views[i].setVisibility(i < flags.size() ? View.VISIBLE : View.GONE);
        }
    }
}
