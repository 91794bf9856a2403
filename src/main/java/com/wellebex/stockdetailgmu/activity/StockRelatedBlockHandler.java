/*
 * Handles data-center messages for the related-block screen. An 8002 message carries a list of
 * realtime quotes. The quotes are filtered to items that are not block indexes and share the
 * current stock's category, stored in mBlockItems, and sent as a batch realtime request tagged
 * "stocks_snapshot" on the activity's handler. The replies arrive as 3001 messages and go to the
 * batch parser or the single-stock parser by tag. False is returned in every case.
 */
package com.wellebex.stockdetailgmu.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

class StockRelatedBlockHandler implements Handler.Callback{
    final QiiQuoteStockRelatedBlockActivity activity;
    StockRelatedBlockHandler(QiiQuoteStockRelatedBlockActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean handleMessage(Message msg) {
        // A finishing activity ignores all messages. For both codes, msg.obj must be a
        // QiiDataCenterMessage.
        if(activity == null || activity.isFinishing() || null==msg || null==msg.obj){
            return false;
        }
        QiiDataCenterMessage dataMessage=(QiiDataCenterMessage)msg.obj;
        //实时数据
        if(msg.what== 3001){
            // A null or "stock_snapshot" tag means the single-stock snapshot. The "stocks_snapshot"
            // tag marks the batch request issued from the 8002 branch below.
            Object userInfo = dataMessage.getUserInfo();
            if (userInfo != null) {
                // A tag that is not a String fails this cast. A string tag other than the two
                // known names is ignored.
                String userInfoText = (String) userInfo;
                if (!TextUtils.isEmpty(userInfoText) && "stocks_snapshot".equals(userInfoText)) {
                    activity.stocksSnapshotDataParser(dataMessage);
                } else if ("stock_snapshot".equals(userInfoText)) {
                    activity.stockSnapshotDataParser(dataMessage);
                }
            } else {
                activity.stockSnapshotDataParser(dataMessage);
            }
        } else if(msg.what == 8002){
            // Each quote gets a view model holding its display code, plus a BlockItem that copies
            // its code type, code, marker, name, pre-close price and rise, fall and flat counts.
            ArrayList<RealtimeViewModel> blockViewModels = new ArrayList<RealtimeViewModel>();
            ArrayList<Realtime> realtimes = dataMessage.getMessageData(null);
            int size = realtimes.size();
            // mBlockItems is replaced on every 8002 message, not appended to.
            activity.mBlockItems = new ArrayList<BlockItem>();
                for (int i = 0; i < size; i++) {
                    Realtime realtime = realtimes.get(i);
                    RealtimeViewModel viewModel = new RealtimeViewModel();
                    viewModel.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
                    viewModel.setRealtime(realtime);
                    BlockItem seat = new BlockItem();
                    seat.setCodeType(realtime.getCodeType());
                    seat.setStockCode(realtime.getCode());
                    seat.setSpecialMarker(realtime.getSpecialMarker());
                    seat.setStockName(realtime.getName());
                    seat.setPreClosePrice(realtime.getPreClosePrice());
                    seat.setRiseCount(viewModel.getRiseCount());
                    seat.setFallCount(viewModel.getFallCount());
                    seat.setFlatCount(viewModel.getFlatCount());
                    // Only items that are not block indexes and share the current stock's category
                    // are kept. For example, if five quotes include two block indexes, at most
                    // three remain.
                    if(!QWQuoteBase.isBlockIndex(seat)&&QWQuoteBase.getStockCategory(activity.mStock) == QWQuoteBase.getStockCategory(seat)
                           ) {
                        activity.mBlockItems.add(seat);
                        blockViewModels.add(viewModel);
                    }

                }
            BlockItem[] seats = null;
            try {
                // The array is sized from the kept view models, and their count always equals
                // mBlockItems' size, so toArray fills this array in place.
                seats = new BlockItem[blockViewModels.size()];
                activity.mBlockItems.toArray(seats);
            } catch (Exception e) {
                e.printStackTrace();
            }
                // The batch request is sent even when no item was kept; it then carries an empty
                // array.
                activity.mDataCenter.loadListRealtime(seats, activity.mHandler, "stocks_snapshot");

        }
        return false;
    }
}
