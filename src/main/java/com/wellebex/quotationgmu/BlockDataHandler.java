/*
 * Turns a data-center message of realtime quotes into the owning fragment's block list table.
 * handleMessage casts msg.obj to QiiDataCenterMessage and reads its Realtime list. For each entry
 * it builds two things: a RealtimeViewModel that feeds the scroll table, and a BlockItem stored in
 * the fragment's mBlockItems at the same index, so row i and item i describe the same block. After
 * the loop it hands all models to the table at once and ends the refresh animation.
 */
package com.wellebex.quotationgmu;

import android.os.Handler;
import android.os.Message;

import com.wellebex.quotationbase.datacenter.QiiDataCenterMessage;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.List;

class BlockDataHandler implements Handler.Callback {
    final BlockListFragment fragment;

    BlockDataHandler(BlockListFragment fragment) {
        this.fragment = fragment;
    }

    public boolean handleMessage(Message msg) {

        // Views are touched only while the fragment is added; otherwise false is returned so the
        // message counts as not handled here.
        if (fragment != null && fragment.isAdded()) {
            if (msg == null || msg.obj == null)
                return false;
            QiiDataCenterMessage qiiMsg = (QiiDataCenterMessage) msg.obj;
            List<RealtimeViewModel> realtimeViewModels = new ArrayList<RealtimeViewModel>();
            ArrayList<Realtime> realtimes = qiiMsg.getMessageData(null);
            final int size = realtimes.size();
            // The array is replaced on every message and sized to this batch, so entries from an
            // earlier, longer batch never linger.
            fragment.mBlockItems = new BlockItem[size];
            for (int index = 0; index < size; index++) {
                Realtime realtime = realtimes.get(index);
                RealtimeViewModel model = new RealtimeViewModel();
                model.setStockCodeTypeComplexShow(QWQuoteBase.getDisplayCode(realtime.getStock()));
                model.setRealtime(realtime);
                BlockItem item = new BlockItem();
                item.setCodeType(realtime.getCodeType());
                item.setStockCode(realtime.getCode());
                item.setSpecialMarker(realtime.getSpecialMarker());
                item.setStockName(realtime.getName());
                item.setPreClosePrice(realtime.getPreClosePrice());
                // The rise, fall and flat counts are read from the model, so setRealtime must
                // already have run on it.
                item.setRiseCount(model.getRiseCount());
                item.setFallCount(model.getFallCount());
                item.setFlatCount(model.getFlatCount());
                fragment.mBlockItems[index] = item;
                realtimeViewModels.add(model);
            }
            fragment.mScrollTableListView.setScrollTableContent(QuoteUtils.ScrollTableBusinessType.Block, realtimeViewModels, fragment.getScrollTalbleRankColumnHeaders(), false, fragment.showMarketFlag,
                    fragment.showBusiFlag);
            // Called after the content is set, so the spinner stops only once the new rows are in
            // place.
            fragment.scrollTableRefreshView.onRefreshComplete();
            return true;
        }
        return false;
    }
}
