package com.wellebex.quotationbase.utils;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 行情页面的公用方法
 */
public class QuoteUtils {

    /** 滚动表格的业务类型 */
    public enum ScrollTableBusinessType {
        Rank, Block
    }

    /** 行情刷新间隔（毫秒） */
    public static int getRefreshTime() {
        return 5000;
    }

    /**
     * 页面配置 filters 里的市场分类：每项含 title 与 markets（逗号分隔的市场类型）；没有配置时为 null
     */
    public static ArrayList<HashMap<String, String>> getMarketFilterParser(GmuConfig gmuConfig) {
        JSONObject config = gmuConfig == null ? null : gmuConfig.getConfig();
        JSONArray filters = config == null ? null : config.optJSONArray("filters");
        if (filters == null) {
            return null;
        }
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("title", filter.optString("title"));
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
            for (String market : filter.get("markets").split(",")) {
                if (market.trim().length() > 0) {
                    markets.add(market.trim());
                }
            }
        }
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
            if (TextUtils.isEmpty(markets) || (codeType != null
                    && Arrays.asList(markets.split(",")).contains(codeType.split("\\.")[0]))) {
                result.add(model);
            }
        }
        return result;
    }
}
