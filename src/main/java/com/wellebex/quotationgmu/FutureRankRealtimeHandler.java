/*
 * Fills the FutureRankFragment's summary header from a realtime quote reply: name, display code,
 * formatted price and change percent. Price and change are coloured by comparing the new price
 * with the previous close. It also makes the header open that stock's detail through
 * FutureRankRelatedClickListener. Only message code 3001 is handled and returns true; any other
 * code returns false.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

class FutureRankRealtimeHandler
    implements Handler.Callback {
  final FutureRankFragment fragment;

  FutureRankRealtimeHandler(FutureRankFragment futurerankfragment) {
    fragment = futurerankfragment;
  }

  @Override
  public boolean handleMessage(Message msg) {
    boolean handle = false;
    if (msg != null && msg.obj != null) {
      QiiDataCenterMessage linkedmessage = (QiiDataCenterMessage) msg.obj;
      switch (msg.what) {
        case 3001: //实时行情
          handle = true;
          // The quote is kept on the fragment as well as being shown.
          fragment.relatedIndexRealtime = (Realtime) linkedmessage
              .getMessageData(null);
          fragment.summary_stockName.setText(fragment.relatedIndexRealtime.getStock()
              .getStockName());
          fragment.summary_stockCode.setText(QWQuoteBase.getDisplayCode(fragment.relatedIndexRealtime.getStock()));
          fragment.summary_newPrice.setText(QWFormatUtils.formatPrice(fragment.relatedIndexRealtime.getStock(),
              fragment.relatedIndexRealtime.getNewPrice()));
          fragment.summary_totalMoney.setText(fragment.relatedIndexRealtime.getPriceChangePrecent());
          // One colour drives both the price text and the change-percent background, so the two
          // always agree.
          int color = ColorUtils.getColor(fragment.relatedIndexRealtime.getNewPrice(), fragment.relatedIndexRealtime.getPreClosePrice());
          fragment.summary_newPrice.setTextColor(color);
          fragment.summary_totalMoney.setBackgroundColor(color);
          // Copies only code, type and name into a new Stock for the click listener; a later reply
          // replaces the listener with one holding fresh values.
          Stock stock = new Stock();
          stock.setStockCode(fragment.relatedIndexRealtime.getStock()
              .getStockCode());
          stock.setCodeType(fragment.relatedIndexRealtime.getStock()
              .getCodeType());
          stock.setStockName(fragment.relatedIndexRealtime.getStock()
              .getStockName());
          fragment.relateIndexContainer.setOnClickListener(new FutureRankRelatedClickListener(this,stock));
          break;
      }
    }
    return handle;
  }
}
