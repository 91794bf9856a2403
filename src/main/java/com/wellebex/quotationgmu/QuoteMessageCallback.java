/*
 * Handles two kinds of messages for a HuGangTongGmuFragment. A JSON stock list becomes Stock
 * objects, which are sent to the fragment's mDataCenter as a realtime request, with the message's
 * userinfo and the fragment's mHandler passed along. A data center message carrying Realtime
 * objects is wrapped into view models and handed to the accordion widget stored under that
 * message's userInfo in mAccordionWidgetMap.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行情数据的Callback
 */
class QuoteMessageCallback implements Handler.Callback {

    final HuGangTongGmuFragment fragment;

    QuoteMessageCallback(HuGangTongGmuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;

        // Returning false while the fragment is null or not added lets the Handler fall back to
        // its own handleMessage, as Handler.Callback specifies. Every other message is reported as
        // handled, even one of neither type.
        if (fragment == null || !fragment.isAdded()) {
            return handled;
        }

        handled = true;

        if (msg.obj instanceof QiiDataCenterMessage) {
            QiiDataCenterMessage message = (QiiDataCenterMessage) msg.obj;
            ArrayList<Object> ojs = message.getMessageData(new ArrayList<Object>(0));

            ArrayList<RealtimeViewModel> viewModels = new ArrayList<>(ojs.size());

            for (int i = 0, size = ojs.size(); i < size; i++) {
                // Each entry must be a Realtime. The view models keep the order of the list.
                Realtime rt = (Realtime) ojs.get(i);
                RealtimeViewModel vm = new RealtimeViewModel();
                vm.setRealtime(rt);
                viewModels.add(vm);
            }

            // Data whose userInfo has no widget in the map is dropped.
            if (fragment.mAccordionWidgetMap.containsKey(message.getUserInfo())) {
                fragment.mAccordionWidgetMap.get(message.getUserInfo()).setRealtimeViewModels(viewModels, "");
            }
        } else if (msg.obj instanceof JSONObject) {
            JSONObject msgJson = (JSONObject) msg.obj;
            try {
                QWQuoteBase.getMarketTypeArray();

                JSONObject resultJson = msgJson.getJSONObject("content");
                JSONArray stockjsonArray = resultJson.getJSONArray("stocklist");

                int stockLength = stockjsonArray.length();
                ArrayList<Stock> slist = new ArrayList<>(stockLength);
                for (int j = 0; j < stockLength; j++) {
                    JSONObject stockJson = stockjsonArray.getJSONObject(j);

                    int marketType = stockJson.getInt("stocktype");
                    Stock s = new Stock(stockJson.getString("stockcode"), stockJson.getString("stocktype"));
                    // Only stocktype 4353 (code type "SS") and 4614 (code type "SZ") are kept; any
                    // other type is skipped. The request can therefore cover fewer stocks than
                    // stocklist holds, or none at all.
                    if (4353 == marketType) {
                        s.setCodeType("SS");
                        slist.add(s);
                    } else if (4614 == marketType) {
                        slist.add(s);
                        s.setCodeType("SZ");
                    }
                }
                String userInfo = msgJson.getString("userinfo");
                fragment.mDataCenter.loadListRealtime(slist.toArray(new Stock[0]), fragment.mHandler, userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return handled;
    }
}
