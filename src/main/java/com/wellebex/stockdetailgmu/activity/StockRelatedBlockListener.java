/*
 * Opens the related-block screen for the activity's current stock, passing mGmuConfig and mStock
 * in a bundle stored under the extra "extraParams".
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;

class StockRelatedBlockListener implements QWStockRealtimeWidget.StockRelatedBlockI {
    final QiiQuoteStockActivity activity;

    StockRelatedBlockListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void goToStockRelatedBlock() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_gmu_config", activity.mGmuConfig);
        bundle.putSerializable("stock", activity.mStock);
        // Fund products start nothing, so for them the bundle built above is simply discarded.
        if (Stock.ProductType.PRODUCT_FUND != activity.mStock.getProductType()) {
            Intent intent = new Intent();
            intent.setClass(activity, QiiQuoteStockRelatedBlockActivity.class);
            intent.putExtra("extraParams", bundle);
            activity.startActivity(intent);
        }
    }
}
