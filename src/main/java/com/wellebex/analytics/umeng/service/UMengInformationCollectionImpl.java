/*
 * Implements the analytics back end on the MobclickAgent SDK. getInstance lazily creates the
 * single object, turns off the SDK's automatic activity duration tracking so page timing comes
 * through openPage and closePage, and registers the object as the shared InformationCollection.
 * Every forwarding method checks the static canuplaod flag and skips a blank page id, event name
 * or user id.
 */
package com.wellebex.analytics.umeng.service;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.analytics.umeng.utils.MD5Utils;
import com.wellebex.hybrid.manager.HybridApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMengInformationCollectionImpl extends InformationCollection {

    /**
     * 实例
     */
    private static UMengInformationCollectionImpl instance = null;
    /**
     * 是否做数据采集
     */
    private static boolean canuplaod = true;


    /**
     * 构造
     */
    private UMengInformationCollectionImpl() {

    }

    /**
     * 取实例
     */
    public static UMengInformationCollectionImpl getInstance() {
        if (instance == null) {
            instance = new UMengInformationCollectionImpl();
            // Called once, when the object is first created, before any page or event call can
            // reach the SDK.
            MobclickAgent.openActivityDurationTrack(false);
            // The flag is already true from its declaration, and this class never sets it false,
            // so the gated methods below forward whenever their argument is non-blank.
            canuplaod = true;

            // After this, InformationCollection.getInstance returns this object and replaces any
            // back end registered earlier.
            InformationCollection.setInstance(instance);
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void openPage(String pageId, Map map) {
        if (canuplaod && !TextUtils.isEmpty(pageId)) {
            // closePage must later be called with the same pageId so the SDK can pair the start
            // with the matching onPageEnd.
            MobclickAgent.onPageStart(pageId);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume(Context ctx) {
        if (canuplaod) {
            MobclickAgent.onResume(ctx);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause(Context ctx) {
        if (canuplaod) {
            MobclickAgent.onPause(ctx);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void closePage(String pageId, Map map) {
        if (canuplaod && !TextUtils.isEmpty(pageId)) {
            MobclickAgent.onPageEnd(pageId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendEvent(String eventName, Map<String, String> map) {
        if (canuplaod && !TextUtils.isEmpty(eventName)) {
            // The map argument is not passed on; the event is recorded against the application
            // context with no attributes.
            MobclickAgent.onEvent(HybridApplication.getInstance().getContext(), eventName, (Map<String, String>) null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendUserInfo(String userId) {
        // The user id is hashed with MD5Utils.hexdigest before sign-in, so the raw id is not sent
        // to the SDK.
        if (!TextUtils.isEmpty(userId) && canuplaod)
            MobclickAgent.onProfileSignIn(MD5Utils.hexdigest(userId));
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context context) {
    }

}
