/*
 * Tracks connectivity through one lazily created instance. That instance registers a single
 * broadcast receiver for connectivity changes with the application context. Each broadcast queries
 * the current active network and forwards its type to the one watcher, if there is one. Setting a
 * new watcher replaces the previous one.
 */
package com.wellebex.gmubase.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.hybrid.manager.HybridApplication;

/**
 * 网络状态：是否联网，以及联网/断网时通知唯一的监听者
 */
public class NetworkManager {

    private static NetworkManager sInstance;

    private NetWorlStateCallBack mWatcher;

    private NetworkManager() {
        // The receiver is registered once on the application context, so it lives as long as the
        // application rather than any Activity.
        HybridApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Copying the watcher into a local keeps a concurrent setNetWorkStatWatcher from
                // changing it between the null check and the call.
                NetWorlStateCallBack watcher = mWatcher;
                if (watcher != null) {
                    NetworkInfo info = getActiveNetworkInfo();
                    // Without an active network the type is an empty string, and the disconnect
                    // branch runs.
                    String type = info == null ? "" : info.getTypeName();
                    if (isNetworkConnected()) {
                        watcher.onConnect(type);
                    } else {
                        watcher.onDisConnect(type);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The method is synchronized so that two first callers cannot build two instances and register
     * the receiver twice.
     */
    public static synchronized NetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }

    public void setNetWorkStatWatcher(NetWorlStateCallBack watcher) {
        mWatcher = watcher;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) HybridApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
