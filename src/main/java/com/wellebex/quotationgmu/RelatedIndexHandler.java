/*
 * Fills a RankFragment's related-index header from a data-center message, parsing only messages
 * whose what is 3001 and that carry a payload. The Realtime is stored on the fragment, and its
 * name, display code, formatted price and change percent are written to the views. Up to two extra
 * fields are filled, price and change are colored by comparing the new price with the previous
 * close, and the container gets a click listener for the detail page. Returning true only for
 * parsed messages lets the Handler skip its own handleMessage for them.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;

class RelatedIndexHandler implements Handler.Callback
{
   final RankFragment fragment;

   RelatedIndexHandler (RankFragment fragment)
     {
        this.fragment = fragment;
     }

   @Override public boolean handleMessage (Message msg)
     {
        boolean bParseMsgOk = false;
        if(null != msg && msg.obj != null)
          {

             QiiDataCenterMessage dcMessage = (QiiDataCenterMessage)msg.obj;
             if(msg.what == 3001)
               {
                  fragment.relatedIndexRealtime = (Realtime)dcMessage.getMessageData(null);
                  fragment.relatedIndexStockName.setText(fragment.relatedIndexRealtime.getStock().getStockName());
                  fragment.relatedIndexStockCode.setText(QWQuoteBase.getDisplayCode(fragment.relatedIndexRealtime.getStock()));
                  fragment.relatedIndexNewPrice.setText(QWFormatUtils.formatPrice(fragment.relatedIndexRealtime.getStock(), fragment.relatedIndexRealtime.getNewPrice()));
                  fragment.relatedIndexPriceChange.setText(fragment.relatedIndexRealtime.getPriceChangePrecent());
                  RealtimeViewModel realtimeViewModel = new RealtimeViewModel();
                  realtimeViewModel.setRealtime(fragment.relatedIndexRealtime);
                  // An empty or null extraPam1 hides the view rather than clearing it; otherwise
                  // the key is resolved by QWStockRealtimeWidget.getContent against this realtime,
                  // and extraPam2 below works the same way.
                  if(!TextUtils.isEmpty(fragment.extraPam1))
                    {
                       fragment.extraParams1.setText(QWStockRealtimeWidget.getContent(fragment.extraPam1,realtimeViewModel));
                    }
                  else
                    {
                       fragment.extraParams1.setVisibility(View.GONE);
                    }

                  if(!TextUtils.isEmpty(fragment.extraPam2))
                    {
                       fragment.extraParams2.setText(QWStockRealtimeWidget.getContent(fragment.extraPam2,realtimeViewModel));
                    }
                  else
                    {
                       fragment.extraParams2.setVisibility(View.GONE);
                    }

                  // ColorUtils.getColor compares the new price with the previous close; the one
                  // result colors both the price text and the change background.
                  int color = ColorUtils.getColor(fragment.relatedIndexRealtime.getNewPrice(), fragment.relatedIndexRealtime.getPreClosePrice());
                  fragment.relatedIndexNewPrice.setTextColor(color);
                  fragment.relatedIndexPriceChange.setBackgroundColor(color);
                  // A fresh Stock holding only code, type and name is captured, so the listener
                  // does not depend on relatedIndexRealtime, which the next message replaces.
                  final Stock stock = new Stock();
                  stock.setStockCode(fragment.relatedIndexRealtime.getStock().getStockCode());
                  stock.setCodeType(fragment.relatedIndexRealtime.getStock().getCodeType());
                  stock.setStockName(fragment.relatedIndexRealtime.getStock().getStockName());
                  fragment.relateIndexContainer.setOnClickListener(new RelatedIndexClickListener(this,stock));
                  bParseMsgOk = true;
               }

          }

        return bParseMsgOk;
     }

}
