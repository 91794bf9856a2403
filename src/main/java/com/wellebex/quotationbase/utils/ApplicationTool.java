/*
 * Lazily created singleton. It holds the list of stocks the detail page moves through, and a
 * RuntimeConfig cached for the application context it was built from.
 */
package com.wellebex.quotationbase.utils;

import android.content.Context;

import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

/**
 * 进程内共享状态：打开个股页前记下所在列表，个股页可在其中左右切换
 */
public class ApplicationTool {
    private static ApplicationTool sInstance;
    /**
     * Never null: setStockLists swaps null for an empty list.
     */
    private ArrayList<Stock> mStockLists = new ArrayList<Stock>();
    private RuntimeConfig mRuntimeConfig;
    private Context mRuntimeConfigContext;

    public static synchronized ApplicationTool getInstance() {
        if (sInstance == null) {
            sInstance = new ApplicationTool();
        }
        return sInstance;
    }

    /**
     * Returns the stored list itself, not a copy, and without locking.
     */
    public ArrayList<Stock> getStockLists() {
        return mStockLists;
    }

    public void setStockLists(ArrayList<Stock> stockLists) {
        // Stores the caller's list without copying, so the caller's later changes show through
        // here.
        mStockLists = stockLists == null ? new ArrayList<Stock>() : stockLists;
    }

    /**
     * 本应用的自选股等本地配置，首次取用时读入
     */
    public synchronized RuntimeConfig getRuntimeConfig(Context context) {
        // Rebuilds and reloads the config on first use, or when a different application context is
        // passed.
        if (mRuntimeConfig == null || mRuntimeConfigContext != context.getApplicationContext()) {
            mRuntimeConfigContext = context.getApplicationContext();
            mRuntimeConfig = new RuntimeConfig(mRuntimeConfigContext);
            mRuntimeConfig.initConfig();
        }
        return mRuntimeConfig;
    }
}
