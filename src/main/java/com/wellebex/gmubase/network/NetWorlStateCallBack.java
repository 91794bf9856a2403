/*
 * Listener that receives the network type name on connect and on disconnect.
 */
package com.wellebex.gmubase.network;

/**
 * 网络状态变化回调
 */
public interface NetWorlStateCallBack {
    void onConnect(String connectionType);

    void onDisConnect(String connectionType);
}
