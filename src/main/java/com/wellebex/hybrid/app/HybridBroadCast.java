/*
 * Delivers a named JSON message to every page on the back path of the page stack.
 */
package com.wellebex.hybrid.app;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.manager.PageManager;

import org.json.JSONObject;

/**
 * Hybrid 广播：把消息（名字与内容）交给页面栈中的每个页面的 onMessage
 */
public class HybridBroadCast {

    private static final HybridBroadCast sInstance = new HybridBroadCast();

    public static HybridBroadCast getInstance() {
        return sInstance;
    }

    public void sendHybridBroadcast(String name, JSONObject msg) {
        PageManager pageManager = PageManager.getInstance();
        // Walks from the top of the stack down, so the current page gets the message first. Pages
        // that are not IHybridPage are skipped.
        for (int i = pageManager.getPageCount() - 1; i >= 0; i--) {
            Object page = pageManager.getPageAt(i);
            if (page instanceof IHybridPage) {
                ((IHybridPage) page).onMessage(name, msg);
            }
        }
    }
}
