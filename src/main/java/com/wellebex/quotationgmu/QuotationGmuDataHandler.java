/*
 * Feeds home-screen accordion widgets with realtime quotes and turns stock-list replies into
 * realtime requests. A QiiDataCenterMessage carrying a list of Realtime objects is wrapped into
 * RealtimeViewModels and delivered to the widget keyed by its userInfo, with an optional sort
 * field after '#'. A JSONObject reply has its content.stocklist converted into Stock objects.
 * These are passed to the data center's loadListRealtime together with the fragment's mHandler and
 * the reply's userinfo string. Messages are consumed only while the fragment is attached.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 行情首页的数据处理者
 *
 */
class QuotationGmuDataHandler implements Handler.Callback {
    final QuotationGmuFragment quotationGmuFragment;

    QuotationGmuDataHandler(QuotationGmuFragment quotationGmuFragment) {
        this.quotationGmuFragment = quotationGmuFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true only while the fragment is non-null and added; otherwise false lets the
        // Handler fall through to its own handleMessage.
        boolean result = false;
        if (null != quotationGmuFragment && quotationGmuFragment.isAdded()) {
            result = true;
            if (msg.obj instanceof QiiDataCenterMessage) {
                // onLoad runs for every realtime message before its data is processed, even when
                // no widget matches the key.
                quotationGmuFragment.onLoad();
                QiiDataCenterMessage qiiDataCenterMessage = (QiiDataCenterMessage) msg.obj;
                // The list is expected to be non-null; an empty list yields an empty view-model
                // list that is still delivered.
                ArrayList<Realtime> realtimes = qiiDataCenterMessage.getMessageData(null);
                ArrayList<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>(
                        realtimes.size());
                int index;
                int realtimesSize = realtimes.size();
                for (index = 0; index < realtimesSize; index++) {
                    Realtime realtime = realtimes.get(index);
                    RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
                    realtimeViewModel.setRealtime(realtime);
                    realtimeViewModels.add(realtimeViewModel);
                }
                String userInfo = (String) qiiDataCenterMessage.getUserInfo();
                String orderType = "";
                // Example: "abc#def" becomes the key "abc" and orderType "def". Only the first '#'
                // splits, so any later '#' stays in orderType. Without '#', the whole string is
                // the key and orderType stays "".
                if (null != userInfo && userInfo.contains("#")) {
                    // userInfo 格式为 "key#orderType"
                    orderType = userInfo.substring(
                            userInfo.indexOf("#") + 1,
                            userInfo.length());
                    userInfo = userInfo.substring(0,
                            userInfo.indexOf("#"));
                }

                // A key with no registered widget is dropped silently.
                if (quotationGmuFragment.mAccordionWidgetMap
                        .containsKey(userInfo)) {
                    // Keys ending in "HLIndexCollapse" go to the index setter without orderType;
                    // all other keys also pass the sort field.
                    if (userInfo
                            .endsWith("HLIndexCollapse")) {
                        quotationGmuFragment.mAccordionWidgetMap
                                .get(userInfo)
                                .setIndexRealtimeViewModels(
                                        realtimeViewModels);
                    } else {
                        quotationGmuFragment.mAccordionWidgetMap
                                .get(userInfo)
                                .setRealtimeViewModels(
                                        realtimeViewModels,
                                        // 针对市场排行，点击排序后的排序字段
                                        orderType);
                    }

                }

            } else if (msg.obj instanceof JSONObject) {
                JSONObject msgJson = (JSONObject) msg.obj;
                try {
                    // A missing content or stocklist, or a malformed entry, throws into the catch
                    // below. The catch prints the error and skips the realtime request for the
                    // whole reply.
                    JSONArray dataArray = msgJson
                            .getJSONObject("content")
                            .getJSONArray("stocklist");
                    int length = dataArray.length();
                    ArrayList<Stock> stocks = new ArrayList<>(length);
                    for (int index = 0; index < length; index++) {
                        JSONObject item = dataArray.getJSONObject(index);
                        // 处理stocklist数组
                        int stocktype = item.getInt("stocktype");
                        // stocktype is read twice: as an int for the market check and as a string
                        // for the constructor.
                        Stock stock = new Stock(
                                item.getString("stockcode"),
                                item.getString("stocktype"));
                        // Only entries with stocktype 4353 or 4614 are kept, getting code type SS
                        // or SZ; all other entries are left out of the request.
                        if (4353 == stocktype) {// 沪市
                            stock.setCodeType("SS");
                            stocks.add(stock);
                        } else if (4614 == stocktype) {// 深市
                            // Setting the code type after add still affects the listed stock,
                            // because the list holds the same object.
                            stocks.add(stock);
                            stock.setCodeType("SZ");
                        }
                    }
                    // An empty stock list still issues a request, with an empty array.
                    quotationGmuFragment.mDataCenter.loadListRealtime(
                            stocks.toArray(new Stock[stocks.size()]),
                            quotationGmuFragment.mHandler,
                            msgJson.getString("userinfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return result;
    }
}
