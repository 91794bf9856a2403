/*
 * Keeps the user's watch list of stocks as one comma-separated string, held in a ConfigItem and
 * mirrored to a private SharedPreferences file, and syncs it with a server through asynchronous
 * posts. initConfig must run first, since it creates the item that every read and save of the list
 * goes through. Local adds and deletes rewrite the string, save it, and post the single changed
 * stock. Downloads and merges post a request whose tag comes back in the reply, and mHandler
 * routes the reply by that tag into a merge or an overwrite of the local string, which may upload
 * the whole list again. A separate list of recently viewed codes is kept in memory only.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpPostManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储用户的配置，如自选股
 *
 */
public class RuntimeConfig {
    /**
     * Name of the preferences file. saveMyStocksToConfig writes only KEY_MY_STOCKS into it, while
     * loadSavedConfig reads back every key it holds.
     */
    public static final String MYSTOCKS_CONFIG_NAME = "mystocks_config";

    /**
     * Recently viewed codes as "codeType-stockCode", oldest first and newest last. addHistoryCode
     * caps it at HISTORY_COUNT, and nothing in this class saves it.
     */
    private ArrayList<String> hisCodeList = new ArrayList<String>();
    /**
     * 保存历史浏览或搜索过得历史股票
     */
    public static final int HISTORY_COUNT = 20;

    /**
     * Created only by initConfig, so every method that reads or saves the list depends on
     * initConfig having run.
     */
    private ConfigItem myStocksConfigItem;
    private static final String KEY_MY_STOCKS = "my_stocks";
    private static final String DEFAULT_MY_STOCKS = "";

    /**
     * Activity from the last mergeCloudAndLocal call, used later only as the context for the
     * broadcasts in mergeMyStock.
     */
    private Activity sAct;

    private Context context;

    public RuntimeConfig(Context context) {
        this.context = context;
    }

    public void addHistoryCode(Stock stock) {
        // History keys use getCodeType, while watch-list keys in addMyStock use getMarketType.
        String codeStr = stock.getCodeType() + "-" + stock.getStockCode();
        //去重
        if (hisCodeList.contains(codeStr)) {
            hisCodeList.remove(codeStr);
        }

        //添加最新数据
        hisCodeList.add(codeStr);

        // A repeated code was removed above and re-added at the end, so it counts as newest. With
        // 20 entries, adding a new code makes 21 and drops index 0, the oldest.
        if (hisCodeList.size() > HISTORY_COUNT) {
            hisCodeList.remove(0);
        }

    }

    /**
     * Adds with the toast and the upload under function 30003.
     */
    public boolean addMyStock(Stock stock) {
        return addMyStock(stock, true);
    }

    /*
     * 添加自选股
     */
    public boolean addMyStock(Stock stock, boolean needUpload) {
        if (null != stock) {
            String allCode = getMyStocksFromConfig();
            String aCodeAndType = stock.getMarketType() + "-" + stock.getStockCode();
            // A stored string of at most one character counts as empty and is replaced outright by
            // the new entry rather than prefixed.
            if (allCode.length() > 1) {
                String aCodeAndTypes[] = allCode.split(",");
                // The limit is checked on the current count before adding: a list that splits into
                // 51 or more entries refuses the stock.
                if (null != aCodeAndTypes && aCodeAndTypes.length > 50) {
                    QIINotificationHelper.showMessage(this.context, "添加失败，最多可以加50只股票");
                    return false;
                }
                // A new entry goes to the front, so allCode "A-1" plus new "B-2" gives "B-2,A-1".
                // The presence test is a substring search on the whole string.
                if (allCode.indexOf(aCodeAndType) == -1) {
                    allCode = aCodeAndType + "," + allCode;
                }
            } else {
                allCode = aCodeAndType;
            }
            // Saved even when the stock was already present, in which case the string is
            // unchanged.
            saveMyStocksToConfig(allCode);
            // With needUpload false the stock is only stored locally, with no message and no
            // server call.
            if (needUpload) {
                QIINotificationHelper.showMessage(this.context, "自选股已添加");
                uploadMyStocks(stock, "30003");
            }

            return true;
        } else {
            return false;
        }
    }

    /*
     * 删除自选股
     */
    public void deleteMyStock(Stock stock) {
        String allCode = "";
        if (null != stock) {
            // The target and each stored entry both go through serializeStock before comparing, so
            // matching is on the serialized form, ignoring case.
            String stockString = QWQuoteBase.serializeStock(stock);
            String[] myStocks = getMyStock();
            if (null == myStocks || myStocks.length == 0) {
                return;//为空直接返回
            }
            allCode = "";
            try {
                // The list is rebuilt from the entries that do not match, joined by commas. Every
                // match of the stock is dropped, and the kept entries are stored in re-serialized
                // form.
                for (int i = 0; i < myStocks.length; i++) {
                    Stock aStock = QWQuoteBase.parseStock(myStocks[i]);
                    String key = QWQuoteBase.serializeStock(aStock);
                    if (!key.equalsIgnoreCase(stockString)) {
                        if (TextUtils.isEmpty(allCode)) {
                            allCode = allCode + QWQuoteBase.serializeStock(aStock);
                        } else {
                            allCode = allCode + "," + QWQuoteBase.serializeStock(aStock);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveMyStocksToConfig(allCode);
            QIINotificationHelper.showMessage(this.context, "自选股已删除");

            uploadMyStocks(stock, "30004");
        }
    }

    /**
     * Sends one stock under the given function id, 30003 from addMyStock and 30004 from
     * deleteMyStock. There is no handler, so the reply is not processed here.
     */
    public void uploadMyStocks(Stock stock, String funcId) {
        JSONObject params = new JSONObject();
        try {
            JSONArray stocks = new JSONArray();
            JSONObject stockParam = new JSONObject();
            stockParam.put("stock_code", stock.getStockCode());
            stockParam.put("stock_type", stock.getMarketType());
            stocks.put(stockParam);


            String hsid = AppConfig.getHsid();
            // Without an hsid nothing is sent.
            if (TextUtils.isEmpty(hsid)) {
                return;
            }
            params.put("hsid", hsid);
            params.put("mystocks", stocks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpPostManager.sendAsyncPostRequest(null, "upload", funcId, params, null);
    }

    /**
     * 上传本地自选股到服务器
     */
    public void uploadMyStocks(Handler handler) {
        // Sends the whole local list under function 30001. Entries for which parseStock returns
        // null are left out, and an empty local list sends an empty array. Unlike the single-stock
        // upload, stock_type here comes from getCodeType.
        String[] ayCode = getMyStock();
        JSONObject params = new JSONObject();
        try {
            JSONArray stocks = new JSONArray();
            if (ayCode != null) {
                Stock tempStock;
                for (String code : ayCode) {
                    String[] temp = code.split("-");
                    tempStock = QWQuoteBase.parseStock(code);
                    if (tempStock != null) {
                        JSONObject stock = new JSONObject();
                        stock.put("stock_type", tempStock.getCodeType());
                        stock.put("stock_code", tempStock.getStockCode());
                        stocks.put(stock);
                    }
                }
            }

            String hsid = AppConfig.getHsid();
            if (TextUtils.isEmpty(hsid)) {
                return;
            }
            params.put("hsid", hsid);
            params.put("mystocks", stocks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When handler is mHandler, the reply comes back into handleMessage like the other posts.
        HttpPostManager.sendAsyncPostRequest(null, "upload", "30001", params, handler);
    }

    /**
     * Matches case-insensitively on the serializeStock form, re-serializing each stored entry
     * after parseStock.
     */
    public boolean existMyStock(Stock stock) {
        String allCode = getMyStocksFromConfig();
        if (stock == null
                || TextUtils.isEmpty(allCode)) {
            return false;
        }
        String stockString = QWQuoteBase.serializeStock(stock);
        if (TextUtils.isEmpty(stockString)) {
            return false;
        }
        String[] myStocks = getMyStock();
        if (null == myStocks || myStocks.length == 0) {
            return false;
        }
        try {
            for (int i = 0; i < myStocks.length; i++) {
                Stock aStock = QWQuoteBase.parseStock(myStocks[i]);
                String key = QWQuoteBase.serializeStock(aStock);
                if (key.equalsIgnoreCase(stockString)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks a list supplied by the caller instead of the stored one. It matches
     * "marketType-stockCode" exactly, case included, against each element.
     */
    public boolean existMyStockThirdPart(Stock stock, String[] list) {
        if (stock == null
                || list == null
                || list.length == 0) {
            return false;
        }

        String key = stock.getMarketType() + "-" + stock.getStockCode();
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        for (String code : list) {
            if (key.equals(code)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null, not an empty array, when nothing is stored, so callers check for both.
     */
    public String[] getMyStock() {
        String allCode = getMyStocksFromConfig();
        if (null == allCode || allCode.length() == 0) {
            return null;//为空直接返回
        }
        String[] myStockArray = allCode.split(",");
        return myStockArray;
    }


    public void initConfig() {
        //初始化config
        myStocksConfigItem = new ConfigItem(KEY_MY_STOCKS, DEFAULT_MY_STOCKS, Context.MODE_PRIVATE, 1);
        // Reading the saved file after creating the item replaces its default with any stored
        // list.
        loadSavedConfig();
    }

    /**
     * 获取存储的配置
     */
    protected void loadSavedConfig() {
        // Every non-null string value in the file is passed to the item in turn, so the item ends
        // with whichever value the iteration visits last. This class writes only KEY_MY_STOCKS
        // there.
        SharedPreferences sp = context.getSharedPreferences(MYSTOCKS_CONFIG_NAME, Context.MODE_PRIVATE);
        Map<String, ?> allMap = sp.getAll();
        Set<String> keySet = allMap.keySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String key = iter.next();

            String value = sp.getString(key, null);
            if (value != null) {
                myStocksConfigItem.setUserConfig(value);
            }
        }
    }

    /**
     * Replaces the whole stored list, then with needUpload pushes all of it under 30001 with no
     * handler.
     */
    public void saveMyStock(String allCode, boolean needUpload) {
        saveMyStocksToConfig(allCode);
        if (needUpload) {
            uploadMyStocks(null);
        }
    }

    /**
     * Asks the server for its list with function 30002. The tag carries overide, so true gives
     * "download_mystocks_30002_true", which parseMyStocks reads back to replace the local list
     * instead of merging into it.
     */
    public void downlaodMyStocks(boolean overide) {
        JSONObject params = new JSONObject();
        try {
            params.put("hsid", AppConfig.getHsid());
            // The check reads back the value just put, so an empty hsid stops the request.
            if (TextUtils.isEmpty(params.optString("hsid"))) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpPostManager.sendAsyncPostRequest(null, "download_mystocks_30002_" + Boolean.toString(overide), "30002", params, mHandler);
    }


    /**
     * 获取 我的自选股票
     *
     * @return 我的自选股，以逗号分隔
     */
    public String getMyStocksFromConfig() {
        return myStocksConfigItem.getConfig();
    }

    /**
     * 保存我的自选
     *
     * @param stocks 以逗号分隔的自选股
     */
    public void saveMyStocksToConfig(String stocks) {
        // The in-memory item is updated first so reads see the new list at once; apply writes the
        // preferences file in the background.
        myStocksConfigItem.setUserConfig(stocks);

        SharedPreferences.Editor edit = context.getSharedPreferences(
                MYSTOCKS_CONFIG_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(KEY_MY_STOCKS, stocks);
        edit.apply();
    }

    /**
     * Unlike the other posts, this one is sent even when hsid is empty.
     */
    public void mergeCloudAndLocal(Activity act) {
        sAct = act;
        JSONObject params = new JSONObject();
        try {
            params.put("hsid", AppConfig.getHsid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag "merge_30002" makes handleMessage pass the reply to mergeMyStock.
        HttpPostManager.sendAsyncPostRequest(null, "merge_30002", "30002", params, mHandler);
    }

    /**
     * Appends server entries that are not already in the local string to its end, keeping local
     * order. A server entry is skipped if the local string contains either its serialized form or
     * "stock_type-stock_code" as a substring.
     */
    protected void mergeMyStock(JSONObject obj, Object userinfo) {
        try {
            JSONArray aStockList = obj.getJSONObject("data").getJSONArray("mystocks");
            int len = aStockList.length();
            String allCode = getMyStocksFromConfig();
            if (TextUtils.isEmpty(allCode)) {
                allCode = "";
            }
            Stock stock;
            JSONObject astock;
            for (int i = 0; i < len; i++) {
                astock = aStockList.getJSONObject(i);
                stock = new Stock(astock.getString("stock_code"), astock.getString("stock_type"));

                String codeAndType = QWQuoteBase.serializeStock(stock);
                if (allCode.contains(codeAndType) || allCode.contains(astock.getString("stock_type") + "-" + astock.getString("stock_code"))) {
                    continue;
                }
                if (allCode.length() > 0) {
                    //不是第一个自选个股就加","隔开。避免第一个也有","
                    allCode = allCode + ",";
                }
                allCode = allCode + codeAndType;
            }

            // An empty server list leaves the stored list untouched.
            if (len > 0) {
                saveMyStocksToConfig(allCode);
            }


            //上传自选股
            uploadMyStocks(mHandler);

            // The reply to that upload also reaches handleMessage, where any serial_number other
            // than merge_30002 goes to parseMyStocks. The two local broadcasts tell listeners the
            // list changed, and they go out only if mergeCloudAndLocal was given an activity.
            if (sAct != null) {
                Intent dIntent = new Intent();
                dIntent.setAction("qii.edit.change.my.stock.list.Action");
                LocalBroadcastManager.getInstance(sAct).sendBroadcast(dIntent);

                Intent sIntent = new Intent();
                sIntent.setAction("qii.change.my.stock.list.Action");
                LocalBroadcastManager.getInstance(sAct).sendBroadcast(sIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles replies to the asynchronous posts in this class. The reply's "serial_number" is read
     * back as the tag that was passed to sendAsyncPostRequest, such as "merge_30002" or
     * "download_mystocks_30002_true". A merge goes to mergeMyStock; for a download parseMyStocks
     * uses that tag to decide whether to overwrite or merge, and whether to upload afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // userinfo holds the reply's serial_number, which is the tag given when posting.
            Object userinfo = null;
            //这是从服务器拿数据后走过来流程
            boolean isConsumed = false;
            // Only JSONObject replies are marked consumed; anything else makes the callback return
            // false.
            if (msg.obj instanceof JSONObject) {
                isConsumed = true;
                JSONObject retObj = (JSONObject) msg.obj;
                try {
                    // Any reply with error_no is shown as a toast of error_info and goes no
                    // further.
                    if (retObj.has("error_no")) {
                        GmuUtils.showToast(context, retObj.getString("error_info"));
                    } else {
                        // optString gives an empty string when serial_number is missing, so such
                        // replies also reach parseMyStocks.
                        userinfo = retObj.optString("serial_number");
                        if ("merge_30002".equals(userinfo)) {
                            mergeMyStock(retObj, userinfo);
                        } else if (userinfo != null) {
                            parseMyStocks(retObj, userinfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isConsumed;
        }

        // Starts from an empty string when the local list is empty or the tag is the overwrite
        // download, then appends each server entry not already present.
        private void parseMyStocks(JSONObject obj, Object userinfo) {
            String downFalse = "download_mystocks_30002_false";
            String downTrue = "download_mystocks_30002_true";
            try {
                JSONArray aStockList = obj.getJSONObject("data").getJSONArray("mystocks");
                int len = aStockList.length();
                String allCode = getMyStocksFromConfig();
                if (TextUtils.isEmpty(allCode)
                        || downTrue.equals(userinfo)) {
                    allCode = "";
                }
                Stock stock;
                JSONObject astock;
                for (int i = 0; i < len; i++) {
                    astock = aStockList.getJSONObject(i);
                    stock = new Stock(astock.getString("stock_code"), astock.getString("stock_type"));

                    String codeAndType = QWQuoteBase.serializeStock(stock);
                    // Duplicates are found by a case-insensitive match on whole stored entries,
                    // market type included.
                    String ignorcaseallcode = ("," + allCode + ",").toLowerCase();
                    String ignorcasecode = ("," + codeAndType + ",").toLowerCase();
                    // For instance, allCode "a-1,b-2" and codeAndType "A-1" give ",a-1,b-2," and
                    // ",a-1,", so the entry is skipped. The surrounding commas keep "a-1" from
                    // matching inside "a-10".
                    if (ignorcaseallcode.contains(ignorcasecode)) {
                        continue;
                    }
                    if (allCode.length() > 0) {
                        //不是第一个自选个股就加","隔开。避免第一个也有","
                        allCode = allCode + ",";
                    }
                    allCode = allCode + codeAndType;
                }

                // Saved even when the server sent no entries, so an overwrite download of an empty
                // server list clears the local list.
                saveMyStocksToConfig(allCode);


                // Only a merging download pushes the combined list back to the server.
                // An overwrite download does not upload.
                if (allCode.length() > 0) {
                    if (downFalse.equals(userinfo)) {
                        uploadMyStocks(null);//上传本地
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });

}
