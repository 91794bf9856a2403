/*
 * Applies Level-2 data-center pushes to the stock activity's views while it is in Level 2 mode.
 * Message 4001 carries a Realtime that refreshes the Level-2 panel, titles and realtime widget.
 * Messages 4002 and 4003 carry DealDetails for the tick list. Message 1009 carries a string; when
 * it lacks "Level2", the activity drops back to Level 1 and reloads its data. The callback returns
 * false, so the Handler's own handleMessage still runs.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

class Level2DataCallback implements Handler.Callback {
	final QiiQuoteStockActivity activity;

	Level2DataCallback(QiiQuoteStockActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Pushes that arrive after a switch away from Level 2, or before the Level-2 view exists,
		// are ignored.
		if (activity.mLevel != 2 || activity.mLevel2View == null || msg == null || !(msg.obj instanceof QiiDataCenterMessage)){
			return false;
		}
		
		activity.mGetDataKind = 2;
		
		QiiDataCenterMessage qiiDataCenterMessage = (QiiDataCenterMessage) msg.obj;
		
		
	    if (msg.what == 4001){
			Realtime realtime = (Realtime) qiiDataCenterMessage.getMessageData(null);
			try {
				activity.mLevel2View.setRealtime(realtime);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			activity.onLoad();
			// mStockRealtime must be assigned here because the stock name read just below comes
			// from it.
			activity.mStockRealtime = realtime;
			activity.changeSecondTitle(realtime);
			// 设置标题
			String stockName = activity.mStockRealtime.getName();
			if (!TextUtils.isEmpty(stockName)) {
				activity.mStock.setStockName(stockName);
				activity.setPrimaryTitle();
			}
			activity.mStock.setPreClosePrice(realtime.getPreClosePrice());
			
			// A new view model is built for each snapshot and handed to the realtime widget.
			activity.mRealtimeViewModel = new RealtimeViewModel();
			activity.mRealtimeViewModel.setRealtime(realtime);
			activity.mRealtimeWidget.setRealtimeViewModel(activity.mRealtimeViewModel);
		} else if (msg.what == 4003){
			qiiDataCenterMessage = (QiiDataCenterMessage) msg.obj;
			if (qiiDataCenterMessage == null)
				return false;
			DealDetails dealDetails = (DealDetails) qiiDataCenterMessage.getMessageData(null);
			dealDetails.getDealDetails();
			try {
				activity.mLevel2View.setZhubiData(dealDetails);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 4002) {
			qiiDataCenterMessage = (QiiDataCenterMessage) msg.obj;
			if (qiiDataCenterMessage == null)
				return false;
			DealDetails dealDetails = (DealDetails) qiiDataCenterMessage.getMessageData(null);
			dealDetails.getDealDetails();
			try {
				activity.mLevel2View.setZhubiData(dealDetails);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 1009){
			if (qiiDataCenterMessage == null)
				return false;
			String msgFlag = (String) qiiDataCenterMessage.getMessageData(null);
			if (msgFlag != null && !msgFlag.contains("Level2")) {
				GmuUtils.showToast(activity.mContext, "Level2 降权");
				if (InformationCollection.getInstance() != null) {
					InformationCollection.getInstance().closePage("level2", null);
				}
				// mLevel is set to 1 before the Level-1 reloads, so the guard above rejects any
				// later Level-2 push. Ticks 0 to 50 are then requested through mHandler only when
				// a Level-1 view exists.
				activity.mLevel = 1;
				activity.doLevel1();
				activity.loadRealtime();
				if (activity.mLevel1View != null) {
					activity.mDataCenter.loadStockTick(activity.mStock, 0, 50, activity.mHandler, null);
				}
				AppConfig.setRuntimeConfig("userlevelstatus", "1");
			}
		} 
		return false;
	}
	}
