/*
 * Singleton shortcut that hands out the application's page stack through PageManager.getInstance.
 */
package com.wellebex.hybrid.manager;

/**
 * 混合框架核心入口
 */
public class HybridCore {

    private static final HybridCore sInstance = new HybridCore();

    public static HybridCore getInstance() {
        return sInstance;
    }

    public PageManager getPageManager() {
        return PageManager.getInstance();
    }
}
