/*
 * Creates one process-wide DTKDataCenter on first use and returns it every time after. The same
 * instance serves as the Level-2 data center for stocks where QWQuoteBase.isHS is true.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.Context;

import com.wellebex.quotationbase.dtk.DTKDataCenter;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

/**
 * 数据中心工厂：行情数据都由 DTK 行情数据中心提供
 */
public class DataCenterFactory {
    private static IDataCenter sDataCenter;

    public static synchronized IDataCenter getDataCenter(Context context) {
        if (sDataCenter == null) {
            // The application context keeps the singleton from holding on to an Activity.
            sDataCenter = new DTKDataCenter(context.getApplicationContext());
        }
        return sDataCenter;
    }

    /**
     * 某只证券的 Level-2 数据中心；只有沪深证券有 Level-2，其它返回 null
     */
    public static IDataCenter getDataCenter(Context context, Stock stock) {
        // Relies on the synchronized single-argument method, so both overloads share the one
        // instance.
        return QWQuoteBase.isHS(stock) ? getDataCenter(context) : null;
    }
}
