package com.wellebex.hybrid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.hybrid.app.SingletonManagerApplication;
import com.wellebex.pushgmu.HLPushManager;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.utils.BackgroundCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：持有应用 Context、页面模版、页面栈，以及配置存储
 * （持久化配置 readConfig/writeConfig，内存配置，应用运行期数据）
 */
public class HybridApplication extends SingletonManagerApplication {

    private static final String CONFIG_NAME = "hybrid_config";

    private static HybridApplication sInstance;

    private TemplateParser mTemplateParser;
    private final PageManager mPageManager = new PageManager();
    private final Map<String, String> mMemoryConfig = new HashMap<String, String>();
    private final Map<String, Object> mAppData = new HashMap<String, Object>();

    public static HybridApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppConfig.init(this);
        DTKConnectionManager.getInstance(this).initConnection();
        new BackgroundCheck(this);
        // 推送实例须在 GMUActivity 注册推送回调之前创建
        HLPushManager.getInstance(this);
        HLPushManager.initPushService(android.R.drawable.stat_notify_chat);
    }

    public Context getContext() {
        return this;
    }

    public synchronized TemplateParser getTemplateParser() {
        if (mTemplateParser == null) {
            mTemplateParser = new TemplateParser(this);
        }
        return mTemplateParser;
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    private SharedPreferences getConfigPreferences() {
        return getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public String readConfig(String key) {
        return getConfigPreferences().getString(key, null);
    }

    public void writeConfig(String key, String value) {
        getConfigPreferences().edit().putString(key, value).commit();
    }

    public void deleteConfig(String key) {
        getConfigPreferences().edit().remove(key).commit();
    }

    public synchronized String readMemoryConfig(String key) {
        return mMemoryConfig.get(key);
    }

    public synchronized void writeMemoryConfig(String key, String value) {
        mMemoryConfig.put(key, value);
    }

    public synchronized void deleteMemoryConfig(String key) {
        mMemoryConfig.remove(key);
    }

    public synchronized Object readAppDataForKey(String key) {
        return mAppData.get(key);
    }

    public synchronized void writeAppDataForKey(String key, Object value) {
        mAppData.put(key, value);
    }
}
