/*
 * Common contract that the page stack and the broadcast code use to identify, cache, message and
 * close a hybrid page, whether it is an Activity or a Fragment.
 */
package com.wellebex.hybrid.api;

import android.app.Activity;
import android.view.View;

/**
 * 混合页面（Activity 或 Fragment）的公共接口
 */
public interface IHybridPage {

    /**
     * 页面生命周期回调，由 PageManager 实现
     */
    interface IPageLifecycleCallbacks {
        void onPageCreated(IHybridPage page);

        void onPageDestroyed(IHybridPage page);

        void onPageShow(IHybridPage page);

        void onPageHidden(IHybridPage page);
    }

    IPageLifecycleCallbacks getPageLifecycleCallbacks();

    Activity getActivity();

    boolean isCached();

    void setCached(boolean isCached);

    boolean isEnableAnimation();

    /**
     * PageManager looks pages up by this id and treats the part before the last dot as a parent
     * page id.
     */
    String getPageId();

    void setPageId(String pageId);

    void close();

    Object onMessage(String id, Object data);

    void onBackButtonClicked(View v);

    void onLeft1ButtonClicked(View v);

    void onLeft2ButtonClicked(View v);

    void onRight1ButtonClicked(View v);

    void onRight2ButtonClicked(View v);
}
