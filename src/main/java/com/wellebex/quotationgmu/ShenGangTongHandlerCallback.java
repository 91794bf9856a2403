/*
 * Handles the data messages of ShenGangTongGmuFragment in two stages. A JSONObject message carries
 * a stock list, which is turned into Stock objects and sent to mDataCenter for realtime quotes,
 * together with the fragment's own handler and the message's userinfo. A QiiDataCenterMessage
 * carries realtime quotes, which are wrapped as RealtimeViewModel objects and given to the
 * accordion widget that mAccordionWidgetMap keys by the message's user info. Messages of any other
 * type are ignored.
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

class ShenGangTongHandlerCallback implements Handler.Callback {
    final ShenGangTongGmuFragment shenGangTongFragment;

    ShenGangTongHandlerCallback(ShenGangTongGmuFragment fragment) {
        this.shenGangTongFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled = false;
        // Once the fragment is null or no longer added, the message is left unhandled (false).
        if ((this.shenGangTongFragment == null)
                || (!this.shenGangTongFragment.isAdded())) {
            return handled;
        }

        QiiDataCenterMessage QIIMessage;
        if (message.obj instanceof QiiDataCenterMessage) {
            QIIMessage = (QiiDataCenterMessage) message.obj;
            ArrayList<Realtime> messageData = QIIMessage
                    .getMessageData(new ArrayList<Realtime>(0));
            ArrayList<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>(
                    messageData.size());

            for (int i = 0, length = messageData.size(); i < length; i++) {
                Realtime realtime = messageData.get(i);
                RealtimeViewModel viewModel = new RealtimeViewModel();
                viewModel.setRealtime(realtime);
                realtimeViewModels.add(viewModel);
            }
            // Quotes whose user info has no widget in the map are dropped.
            if (this.shenGangTongFragment.mAccordionWidgetMap
                    .containsKey(QIIMessage.getUserInfo()))
                this.shenGangTongFragment.mAccordionWidgetMap
                        .get(QIIMessage.getUserInfo())
                        .setRealtimeViewModels(realtimeViewModels, "");
        } else {
            if (message.obj instanceof JSONObject) {
                JSONObject msgJson = (JSONObject) message.obj;
                try {
                    QWQuoteBase.getMarketTypeArray();
                    JSONArray arr = msgJson.getJSONObject("content")
                            .getJSONArray("stocklist");
                    int arrLen = arr.length();
                    ArrayList<Stock> stocks = new ArrayList<Stock>(arrLen);
                    for (int i = 0; i < arrLen; i++) {
                        JSONObject tempObj = arr.getJSONObject(i);
                        // stocktype is read twice, as an int for the market test and as a string
                        // for the Stock constructor.
                        int stockType = tempObj.getInt("stocktype");

                        Stock stock = new Stock(tempObj
                                .getString("stockcode"), tempObj
                                .getString("stocktype"));
                        // market type codes for Shanghai and Shenzhen stocks
                        if (4353 == stockType) {
                            // Only these two market types are kept, and every other entry is left
                            // out of the request. The SZ branch sets the code type after adding
                            // the stock, but it is the same object, so the list sees the change.
                            stock.setCodeType("SS");
                            stocks.add(stock);
                        } else if (4614 == stockType) {
                            stocks.add(stock);
                            stock.setCodeType("SZ");
                        }
                    }
                    // A missing key or a bad value anywhere in the list throws, and then no quotes
                    // are requested for any of the stocks.
                    this.shenGangTongFragment.mDataCenter
                            .loadListRealtime(stocks
                                    .toArray(new Stock[]{}),
                                    this.shenGangTongFragment.mHandler,
                                    msgJson.getString("userinfo"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every message that gets this far counts as handled, including ignored types and failed
        // parses.
        handled = true;

        return handled;
    }
}
