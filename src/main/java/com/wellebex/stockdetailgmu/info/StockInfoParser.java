/*
 * Turns JSON responses into model objects for stock detail screens: profile and share structure,
 * financial summaries, and news, notice and report lists. Most responses share one shape: a "data"
 * array whose objects map function numbers to arrays; for per-stock calls, the array's first
 * object maps a stock code to the records. parseMeansInfo, parseNewsList and parseFinalInfo first
 * pass the root to handleErrorResponse, which posts a 0x927 message to the caller's Handler on
 * error. Absent fields become empty strings, and parse failures are printed and end parsing.
 */
package com.wellebex.stockdetailgmu.info;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.quotationbase.utils.QiiInfoListDetails;
import com.wellebex.quotewidget.item.StockFinalInfoData;
import com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder;
import com.wellebex.quotewidget.item.StockMeansInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods, with no fields, so calls share no state.
 */
public class StockInfoParser {

    /**
     * Fills one StockMeansInfoData for stockCode from function numbers 20101002, 20101005 and
     * 20101011, wherever they appear among the data objects. The same non-null object is returned
     * on error, on a malformed body, or when no key matches; it then holds only what was set
     * before that point.
     */
    public static StockMeansInfoData parseMeansInfo(Handler mHandler, InfoType type, String response, String stockCode) {
        StockMeansInfoData infoData = new StockMeansInfoData();

        try {
            JSONObject obj = new JSONObject(response);
            // handleErrorResponse has already posted its message, and the empty object is returned
            // rather than null.
            if (handleErrorResponse(mHandler, obj)) {
                return infoData;
            }

            // getJSONArray throws when "data" is missing or is not an array; the catch below then
            // returns infoData untouched.
            JSONArray array = obj.getJSONArray("data");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // Every data element is scanned, so a later element carrying the same function
                    // number overwrites fields set by an earlier one.
                    JSONObject object = array.getJSONObject(i);
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String funcNo = it.next();
                        // Each key must map to an array. Any other value throws, which ends the
                        // whole parse but keeps fields already set by earlier keys.
                        JSONArray infos = object.getJSONArray(funcNo);
                        if (null != infos && infos.length() > 0) {
                            if (funcNo.equals("20101002")) {//基本信息
                                // Per-stock data is nested one level deeper: the first element is
                                // an object keyed by stock code, and only the first record under
                                // stockCode is used. If that code is missing, getJSONArray throws
                                // here.
                                infos = infos.getJSONObject(0).getJSONArray(stockCode);
                                if (null != infos && infos.length() > 0) {
                                    JSONObject objinfo = infos.getJSONObject(0);
                                    String chi_name = "";
                                    String reg_addr = "";
                                    String indurstry = "";
                                    String brief_intro = "";
                                    // Reading a field only when present turns an absent field into
                                    // an empty string instead of a JSONException; Android's
                                    // getString also returns numbers as text.
                                    if (objinfo.has("chi_name")) {
                                        chi_name = objinfo.getString("chi_name");
                                    }
                                    if (objinfo.has("reg_addr")) {
                                        reg_addr = objinfo.getString("reg_addr");
                                    }
                                    if (objinfo.has("indurstry")) {
                                        indurstry = objinfo.getString("indurstry");
                                    }
                                    if (objinfo.has("brief_intro")) {
                                        brief_intro = objinfo.getString("brief_intro");
                                    }
                                    infoData.setChi_name(chi_name);
                                    infoData.setIndurstry(indurstry);
                                    infoData.setBrief_intro(brief_intro);
                                    infoData.setReg_addr(reg_addr);
                                }
                            } else if (funcNo.equals("20101004")) {//所属行业
                                infos = infos.getJSONObject(0).getJSONArray(stockCode);
                                if (null != infos && infos.length() > 0) {
                                    JSONObject objinfo = infos.getJSONObject(0);
                                    if (objinfo.has("industry")) {
                                        objinfo.getString("industry");
                                    }
                                }
                            } else if (funcNo.equals("20101005")) {//股本结构
                                infos = infos.getJSONObject(0).getJSONArray(stockCode);
                                if (null != infos && infos.length() > 0) {
                                    JSONObject objinfo = infos.getJSONObject(0);
                                    String total_shares = "";
                                    String a_floats_shares = "";
                                    if (objinfo.has("total_shares")) {
                                        total_shares = objinfo.getString("total_shares");
                                    }
                                    if (objinfo.has("a_floats_shares")) {
                                        a_floats_shares = objinfo.getString("a_floats_shares");
                                    }
                                    // The raw strings are stored before the ratio is worked out.
                                    // If either string is not numeric, only the ratio is lost,
                                    // because the NumberFormatException lands in the catch below.
                                    infoData.setCapitalStockTotal(total_shares);
                                    infoData.setCapitalStockCirculateA(a_floats_shares);
                                    infoData.setCapitalStockCirculateARadio(calcCirculateRatio(total_shares, a_floats_shares));
                                }
                            } else if (funcNo.equals("20101011")) {//十大股东
                                // Each record under stockCode becomes one holder, in response
                                // order; the list field is replaced only when at least one record
                                // exists.
                                infos = infos.getJSONObject(0).getJSONArray(stockCode);
                                ArrayList<StockFinalInfoTenShareHolder> shareHoldeList = new ArrayList<StockFinalInfoTenShareHolder>();
                                if (null != infos && infos.length() > 0) {
                                    int lengthT = infos.length();
                                    for (int j = 0; j < lengthT; j++) {

                                        StockFinalInfoTenShareHolder holderTemp = new StockFinalInfoTenShareHolder();
                                        JSONObject objinfo = (JSONObject) infos.get(j);
                                        String sh_list = "";
                                        String hold_sum = "";
                                        String is_insti = "";
                                        String pct_of_total_shares = "";

                                        if (objinfo.has("sh_list")) {
                                            sh_list = objinfo.getString("sh_list");
                                        }
                                        if (objinfo.has("hold_sum")) {
                                            hold_sum = objinfo.getString("hold_sum");
                                        }
                                        if (objinfo.has("is_insti")) {
                                            is_insti = objinfo.getString("is_insti");
                                        }
                                        if (objinfo.has("pct_of_total_shares")) {
                                            pct_of_total_shares = objinfo.getString("pct_of_total_shares");
                                        }
                                        holderTemp.setShLst(sh_list);
                                        holderTemp.setHoldSum(hold_sum);
                                        holderTemp.setPctOfTotalShares(pct_of_total_shares);
                                        // Only the exact text "1" marks an institutional holder;
                                        // an absent or empty value, or any other value, gives
                                        // false.
                                        holderTemp.setInsti(!TextUtils.isEmpty(is_insti) && is_insti.equals("1"));
                                        shareHoldeList.add(holderTemp);
                                    }
                                    infoData.setTenShareHolderLists(shareHoldeList);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoData;
    }

    /**
     * 计算流通比例
     */
    private static String calcCirculateRatio(String total, String circulate) {
        // Both counts default to 1. A missing total therefore divides by 1, a missing circulating
        // count counts as 1, and with both missing the result is "100.0%".
        double t = 1;
        double c = 1;
        if (!TextUtils.isEmpty(total)) {

            // Thousands separators are removed before parsing. For example, "2,000,000" and
            // "500,000" give 500000 / 2000000 * 100 = 25.0, returned as "25.0%". Any other
            // non-numeric text throws NumberFormatException to the caller.
            if (total.contains(",")) {
                total = total.replace(",", "");
            }
            t = Double.parseDouble(total);
        }

        if (!TextUtils.isEmpty(circulate)) {
            if (circulate.contains(",")) {
                circulate = circulate.replace(",", "");
            }

            c = Double.parseDouble(circulate);
        }

        // A zero total returns "0.0" without a percent sign instead of dividing. Other results are
        // not rounded; they carry Double.toString's digits followed by "%".
        if (t != 0) {
            return (c / t) * 100 + "%";
        } else {
            return "0.0";
        }

    }

    /**
     * Parses one page of news, notices or research reports according to type; other types fall
     * through and return null. A non-empty list is returned on success; null means nothing could
     * be parsed or there is no more to show. page_no and page_count from datas are copied onto
     * each item.
     */
    public static ArrayList<QiiInfoListDetails> parseNewsList(Activity activity, Handler mHandler, InfoType type, String response,
                                                              HashMap<String, Object> datas) {
        ArrayList<QiiInfoListDetails> infos = null;
        // An empty body or the literal text "null" means no more data: code 0x927 is posted with
        // "没有更多了" and null is returned.
        if (!TextUtils.isEmpty(response) && !"null".equals(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                if (handleErrorResponse(mHandler, obj)) {
                    // infos is still null here, so an error response returns null after
                    // handleErrorResponse has posted its own message.
                    return infos;
                }
                JSONArray array = obj.getJSONArray("data");
                // Only the first data object is read; for news and reports it maps the function
                // number to that page's list.
                JSONObject object = array.getJSONObject(0);
                if (InfoType.News == type) {
                    JSONArray infoArray = object.getJSONArray("20103001");
                    infos = parseInfoArray(infoArray, "20103001", datas);
                } else if (InfoType.Notice == type) {
                    // Notices are flat: the data array itself is the item list and is not keyed by
                    // function number. Each notice is tagged with the fixed funcNo "notice_info".
                    infos = parseNoticeArray(array, "notice_info", datas);
                } else if (InfoType.StudyReport == type) {
                    JSONArray infoArray = object.getJSONArray("20103004");
                    infos = parseInfoArray(infoArray, "20103004", datas);
                    // An empty report list counts as the end of paging and gets the same message
                    // as an empty body. News and notices return their empty list instead.
                    if (null == infoArray || infoArray.length() <= 0 || null == infos || infos.size() <= 0) {
                        Message msg = new Message();
                        msg.what = 0x927;
                        msg.obj = "没有更多了";
                        mHandler.sendMessage(msg);
                        return null;
                    }
                }
            } catch (Exception e) {
                // Any exception, including a ClassCastException or NullPointerException from the
                // helpers, returns whatever infos held at that point, which is null unless a
                // helper had already returned.
                e.printStackTrace();
            }

        } else {
            Message msg = new Message();
            msg.what = 0x927;
            msg.obj = "没有更多了";
            mHandler.sendMessage(msg);
            return null;
        }

        return infos;
    }

    /**
     * 资讯列表解析，按功能号分组
     */
    public static ArrayList<QiiInfoListDetails> parseInfoList(Handler mHandler, String response, HashMap<String, Object> datas) {
        ArrayList<QiiInfoListDetails> infos = new ArrayList<QiiInfoListDetails>();
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray array = obj.getJSONArray("data");

            if (null != array) {
                JSONObject object = array.getJSONObject(0);

                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String funcNo = it.next();
                    JSONArray infoArray = object.getJSONArray(funcNo);
                    if (null != infoArray && infoArray.length() > 0) {
                        int length = infoArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject itemObject = infoArray.getJSONObject(i);
                            String date = "";
                            String title = "";
                            String jsid = "";
                            String media = "";
                            String id = "";
                            String stock_code = "";
                            if (itemObject.has("id")) {
                                id = itemObject.getString("id");
                            }
                            if (itemObject.has("date")) {
                                date = itemObject.getString("date");
                            }
                            if (itemObject.has("title")) {
                                title = itemObject.getString("title");
                            }
                            if (itemObject.has("jsid")) {
                                jsid = itemObject.getString("jsid");
                            }
                            if (itemObject.has("media")) {
                                media = itemObject.getString("media");
                            }
                            if (itemObject.has("stock_code")) {
                                stock_code = itemObject.getString("stock_code");
                            }
                            QiiInfoListDetails info = new QiiInfoListDetails();
                            info.setId(id);
                            info.setMedia(media);
                            info.setStock_code(stock_code);
                            info.setDate(date);
                            info.setTitle(title);
                            info.setJsid(jsid);
                            // The function-number key goes to setStockCode, while the item's own
                            // stock_code field goes to setStock_code.
                            info.setStockCode(funcNo);
                            info.setStock_code(stock_code);
                            info.setFuncNo(funcNo);
                            if (null != datas) {
                                // page_no and page_count in datas must be Integer or absent. Any
                                // other type throws ClassCastException, caught below, which stops
                                // the parse and keeps the items added so far.
                                info.setPageNo((Integer) datas.get("page_no"));
                                info.setPageCount((Integer) datas.get("page_count"));
                            }
                            infos.add(info);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * 单个funcNo资讯列表解析
     */
    public static ArrayList<QiiInfoListDetails> parseInfoArray(JSONArray infoArray, String fundNo, HashMap<String, Object> datas) {
        ArrayList<QiiInfoListDetails> infos = new ArrayList<QiiInfoListDetails>();
        if (null != infoArray && infoArray.length() > 0) {
            try {
                int length = infoArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = infoArray.getJSONObject(i);
                    Iterator<String> it = obj.keys();
                    while (it.hasNext()) {
                        String funcNo = it.next();

                        JSONArray array = obj.getJSONArray(funcNo);
                        if (null != array && array.length() > 0) {
                            int lengthT = array.length();
                            for (int j = 0; j < lengthT; j++) {
                                JSONObject itemObject = array.getJSONObject(j);
                                String date = "";
                                String title = "";
                                String jsid = "";
                                String media = "";
                                String id = "";
                                String stock_code = "";
                                if (itemObject.has("id")) {
                                    id = itemObject.getString("id");
                                }
                                if (itemObject.has("date")) {
                                    date = itemObject.getString("date");
                                }
                                if (itemObject.has("title")) {
                                    title = itemObject.getString("title");
                                }
                                if (itemObject.has("jsid")) {
                                    jsid = itemObject.getString("jsid");
                                }
                                if (itemObject.has("media")) {
                                    media = itemObject.getString("media");
                                }
                                if (itemObject.has("stock_code")) {
                                    stock_code = itemObject.getString("stock_code");
                                }
                                QiiInfoListDetails info = new QiiInfoListDetails();
                                info.setId(id);
                                info.setMedia(media);
                                info.setStock_code(stock_code);
                                info.setDate(date);
                                info.setTitle(title);
                                info.setJsid(jsid);
                                info.setStockCode(funcNo);
                                info.setStock_code(stock_code);
                                info.setFuncNo(fundNo);
                                if (null != datas) {
                                    info.setPageNo((Integer) datas.get("page_no"));
                                    info.setPageCount((Integer) datas.get("page_count"));
                                }
                                infos.add(info);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    /**
     * 如果有错误码表示无数据
     */
    public static boolean handleErrorResponse(Handler mHandler, JSONObject obj) throws JSONException {
        boolean isHasError = false;
        String error_no = "";
        if (!obj.has("data")) {
            if (obj.has("error_no")) {
                error_no = obj.getString("error_no");
                // This test passes for every error_no value. For "0", isEmpty is false, so the
                // first operand is true; for "", "0".equals is false, so the second operand is
                // true.
                if (!TextUtils.isEmpty(error_no) || !"0".equals(error_no)) {
                    isHasError = true;

                }
            }
        }

        if (isHasError) {
            // This message uses the same what, 0x927, as the no-more messages in parseNewsList;
            // only the msg.obj text differs.
            Message msg = new Message();
            msg.what = 0x927;
            msg.obj = "无数据";
            mHandler.sendMessage(msg);
        }

        return isHasError;
    }

    /**
     * Uses the same walk as parseMeansInfo: per-share figures come from 20101009 and balance-sheet
     * totals from 20101010 for stockCode, and other keys are ignored. The returned object is never
     * null and keeps whatever was set before an error or failure.
     */
    public static StockFinalInfoData parseFinalInfo(Handler mHandler, InfoType type, String response, String stockCode) {
        StockFinalInfoData finalInfo = new StockFinalInfoData();
        try {
            JSONObject obj = new JSONObject(response);
            if (handleErrorResponse(mHandler, obj)) {
                return finalInfo;
            }
            JSONArray array = obj.getJSONArray("data");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);

                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String funcNo = it.next();
                        JSONArray finalInfos = object.getJSONArray(funcNo);
                        if (null != finalInfos && finalInfos.length() > 0) {

                            if (funcNo.equals("20101009")) {
                                // The record is the first entry under stockCode inside the first
                                // element. A response without that code throws and keeps only the
                                // fields from keys already processed.
                                finalInfos = finalInfos.getJSONObject(0).getJSONArray(stockCode);
                                if (null != finalInfos && finalInfos.length() > 0) {
                                    JSONObject objinfo = finalInfos.getJSONObject(0);
                                    String basic_eps = "";
                                    String total_oper_revenueps = "";
                                    String ebitps = "";
                                    String naps = "";
                                    if (objinfo.has("basic_eps")) {
                                        basic_eps = objinfo.getString("basic_eps");
                                    }
                                    if (objinfo.has("total_oper_revenueps")) {
                                        total_oper_revenueps = objinfo.getString("total_oper_revenueps");
                                    }
                                    if (objinfo.has("ebitps")) {
                                        ebitps = objinfo.getString("ebitps");
                                    }
                                    if (objinfo.has("naps")) {
                                        naps = objinfo.getString("naps");
                                    }

                                    // Values are stored as received text; nothing is parsed as a
                                    // number here, so separators or units pass through unchanged.
                                    finalInfo.setNaps(naps);
                                    finalInfo.setBasicEps(basic_eps);
                                    finalInfo.setTotalOperRevenueps(total_oper_revenueps);
                                    finalInfo.setEbitps(ebitps);
                                }
                            } else if (funcNo.equals("20101010")) {
                                finalInfos = finalInfos.getJSONObject(0).getJSONArray(stockCode);
                                if (null != finalInfos && finalInfos.length() > 0) {
                                    JSONObject objinfo = finalInfos.getJSONObject(0);
                                    String total_non_current_assets = "";
                                    String total_current_assets = "";
                                    String total_assets = "";
                                    String total_current_liability = "";
                                    String total_liability = "";
                                    String total_shareholder_equity = "";

                                    // Each of the six fields falls back to an empty string on its
                                    // own, so a partial record still fills the fields that are
                                    // present.
                                    if (objinfo.has("total_non_current_assets")) {
                                        total_non_current_assets = objinfo.getString("total_non_current_assets");
                                    }
                                    if (objinfo.has("total_current_assets")) {
                                        total_current_assets = objinfo.getString("total_current_assets");
                                    }
                                    if (objinfo.has("total_assets")) {
                                        total_assets = objinfo.getString("total_assets");
                                    }
                                    if (objinfo.has("total_current_liability")) {
                                        total_current_liability = objinfo.getString("total_current_liability");
                                    }
                                    if (objinfo.has("total_liability")) {
                                        total_liability = objinfo.getString("total_liability");
                                    }
                                    if (objinfo.has("total_shareholder_equity")) {
                                        total_shareholder_equity = objinfo.getString("total_shareholder_equity");
                                    }
                                    finalInfo.setTotalCurrentAssets(total_current_assets);
                                    finalInfo.setTotalNonCurrentAssets(total_non_current_assets);
                                    finalInfo.setTotalAssets(total_assets);
                                    finalInfo.setTotalCurrentLiability(total_current_liability);
                                    finalInfo.setTotalLiability(total_liability);
                                    finalInfo.setTotalShareHolderEquity(total_shareholder_equity);
                                }
                            }

                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalInfo;
    }

    /**
     * 公告列表
     */
    public static ArrayList<QiiInfoListDetails> parseNoticeArray(JSONArray infoArray, String funcNo, HashMap<String, Object> datas) {
        ArrayList<QiiInfoListDetails> infos = new ArrayList<QiiInfoListDetails>();
        if (null != infoArray && infoArray.length() > 0) {
            try {
                int length = infoArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject itemObject = infoArray.getJSONObject(i);
                    String date = "";
                    String title = "";
                    String jsid = "";
                    String media = "";
                    String id = "";
                    String prod_code = "";
                    String type = "";
                    if (itemObject.has("id")) {
                        id = itemObject.getString("id");
                    }
                    if (itemObject.has("date")) {
                        date = itemObject.getString("date");
                    }
                    if (itemObject.has("title")) {
                        title = itemObject.getString("title");
                    }
                    if (itemObject.has("jsid")) {
                        jsid = itemObject.getString("jsid");
                    }
                    if (itemObject.has("media")) {
                        media = itemObject.getString("media");
                    }
                    if (itemObject.has("prod_code")) {
                        prod_code = itemObject.getString("prod_code");
                    }

                    if (itemObject.has("type")) {
                        type = itemObject.getString("type");
                    }
                    QiiInfoListDetails info = new QiiInfoListDetails();
                    info.setId(id);
                    info.setMedia(media);
                    info.setDate(date);
                    info.setTitle(title);
                    info.setJsid(jsid);
                    // datas must be non-null. Reading "symbols" from a null map throws
                    // NullPointerException, which the JSONException catch does not handle. The
                    // entry must be a String or absent.
                    info.setStockCode((String) datas.get("symbols"));
                    info.setStock_code(prod_code);
                    info.setFuncNo(funcNo);
                    info.setType(type);
                    if (null != datas) {
                        info.setPageNo((Integer) datas.get("page_no"));
                        info.setPageCount((Integer) datas.get("page_count"));
                    }

                    infos.add(info);
                }
            } catch (JSONException e) {
                // A malformed item ends the loop, and the items parsed before it are still
                // returned.
                e.printStackTrace();
            }
        }
        return infos;
    }
}
