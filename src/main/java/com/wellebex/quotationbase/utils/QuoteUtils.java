/*
 * Shared helpers for quote pages. They cover info server paths from string resources, the refresh
 * interval and turning a page config's filters into market groups or one flat market list. They
 * also filter realtime rows by exchange, open info detail pages, name product types and check
 * Level-2 login and permission. getMarketFilterParserToArray is built on getMarketFilterParser.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.quotationbase.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * 行情页面的公用方法
 */
public class QuoteUtils {

    /** 滚动表格的业务类型 */
    public enum ScrollTableBusinessType {
        Rank, Block
    }

    /** 资讯服务地址（设置：hlqb_info_server_path_*）：新闻与研报、公告（V3）、查询类（净值、资金流向、F10 等） */
    public static String QII_INFO_PATH_NEWS = setting(R.string.hlqb_info_server_path_news);
    public static String QII_INFO_PATH_V3 = setting(R.string.hlqb_info_server_path_version3);
    public static String QII_INFO_PATH_QUERY = setting(R.string.hlqb_info_server_path_query);

    /**
     * Runs during class initialization, so the three paths are read once. With no
     * HybridApplication yet, each becomes "" and is not filled in later.
     */
    private static String setting(int id) {
        HybridApplication app = HybridApplication.getInstance();
        return app == null ? "" : app.getContext().getString(id);
    }

    /** 行情刷新间隔（毫秒） */
    public static int getRefreshTime() {
        // Fixed at 5 seconds.
        return 5000;
    }

    /**
     * 页面配置 filters 里的市场分类：每项含 title 与 markets（逗号分隔的市场类型）；没有配置时为 null
     */
    public static ArrayList<HashMap<String, String>> getMarketFilterParser(GmuConfig gmuConfig) {
        JSONObject config = gmuConfig == null ? null : gmuConfig.getConfig();
        // optJSONArray gives null when filters is missing or not an array, so the method returns
        // null.
        JSONArray filters = config == null ? null : config.optJSONArray("filters");
        if (filters == null) {
            return null;
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < filters.length(); i++) {
            // Each entry must be a JSON object; optJSONObject gives null otherwise, and the next
            // lines would then throw.
            JSONObject filter = filters.optJSONObject(i);
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("title", filter.optString("title"));
            // optString gives "" when a key is missing, so item values are never null.
            item.put("markets", filter.optString("markets"));
            list.add(item);
        }
        return list;
    }

    /**
     * 页面配置 filters 里的全部市场类型；没有配置时为 null（即全部市场）
     */
    public static String[] getMarketFilterParserToArray(GmuConfig gmuConfig) {
        ArrayList<HashMap<String, String>> filters = getMarketFilterParser(gmuConfig);
        if (filters == null) {
            return null;
        }
        ArrayList<String> markets = new ArrayList<String>();
        for (HashMap<String, String> filter : filters) {
            // "XSHG, XSHE,," gives XSHG and XSHE; blanks are skipped, but duplicates across groups
            // are kept.
            for (String market : filter.get("markets").split(",")) {
                if (market.trim().length() > 0) {
                    markets.add(market.trim());
                }
            }
        }
        // An empty filters array gives an empty array, not null.
        return markets.toArray(new String[0]);
    }

    /**
     * 只留下交易所（代码类型 '.' 之前的部分）在 markets（逗号分隔）中的行情；markets 为空时全部留下
     */
    public static ArrayList<RealtimeViewModel> filterMarketWithRealtimeViewModels(String markets,
                                                                                 ArrayList<RealtimeViewModel> models) {
        ArrayList<RealtimeViewModel> result = new ArrayList<RealtimeViewModel>();
        for (RealtimeViewModel model : models) {
            String codeType = model.getStock() == null ? null : model.getStock().getCodeType();
            // Code type "XSHG.ES" is matched by "XSHG". Rows with no stock or code type are kept
            // only when markets is empty.
            if (TextUtils.isEmpty(markets) || (codeType != null
                    && Arrays.asList(markets.split(",")).contains(codeType.split("\\.")[0]))) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * 打开一条资讯的详情页（web 页面，资讯服务按编号给出）；isStockInfo 为个股资讯
     */
    public static void loadInfoListDetailsData(Activity activity, QiiInfoListDetails details, boolean isStockInfo) {
        JSONObject params = new JSONObject();
        try {
            // A null id ends up as "id=null" in the URL.
            params.put("startPage", QII_INFO_PATH_QUERY + "/info_detail?id=" + details.getId());
            params.put("title", isStockInfo ? "个股资讯" : "资讯详情");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GmuManager.getInstance().openGmu(activity, "gmu://web", params, null);
    }

    /**
     * 资讯页面用的产品线：Stock.ProductType 的序号转成小写名，如 stock、fund、bond
     */
    public static String getProdctType(int productType) {
        // Uses the enum ordinal, so reordering Stock.ProductType changes the result. Any number
        // outside the range gives "".
        Stock.ProductType[] types = Stock.ProductType.values();
        // Strips the PRODUCT_ prefix, so PRODUCT_FUND gives "fund". Locale.US keeps lowercasing
        // the same in every locale.
        return productType >= 0 && productType < types.length
                ? types[productType].name().substring("PRODUCT_".length()).toLowerCase(Locale.US) : "";
    }

    /**
     * Level-2 状态：未登录 1，已登录 2（再查权限）
     */
    public static int checkLevelLogin(Context context) {
        // Only 1 or 2 come from here; 2 means logged in but not yet checked for permission.
        return AppConfig.checkLoginAuth(context) ? 2 : 1;
    }

    /**
     * 查 Level-2 权限（行情会话登录时记下的用户级别 user_level）：有权限时发 "level2_check_sucess" 广播（竖屏页）
     * 并让所给的 Level-2 区显示行情（横屏页），否则 Level-2 区显示未开通（状态 3）
     */
    public static void level2UserAuth(Context context, QiiLevel2Widget level2Widget, Stock stock) {
        // "2".equals is safe when the setting is missing, which counts as no permission.
        if ("2".equals(AppConfig.getConfig("user_level"))) {
            // Sent whenever permission is present, even with no widget given.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("level2_check_sucess"));
            if (level2Widget != null) {
                level2Widget.showLevel2Data(stock);
            }
        } else if (level2Widget != null) {
            // A missing widget means nothing is shown and no broadcast is sent.
            level2Widget.changeLevel2WidgetShow(3, "");
        }
    }
}
