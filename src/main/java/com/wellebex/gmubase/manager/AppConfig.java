package com.wellebex.gmubase.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellebex.frameworkgmu.R;
import com.wellebex.hybrid.manager.HybridApplication;

import java.util.UUID;

/**
 * 应用配置：本地文件目录、设备标识、登录状态与持久化配置项
 */
public class AppConfig {

    /**
     * 本地页面与数据文件所在目录（以 / 结尾），在 init 中设为 <filesDir>/data/www/
     */
    public static String QII_LOCAL_PATH = "";

    /**
     * 应用后台根地址（以 / 结尾），在 init 中取自字符串资源 hlgb_web_server_root
     */
    public static String QII_SERVER_ROOT = "";

    public static void init(Context context) {
        QII_LOCAL_PATH = context.getFilesDir().getAbsolutePath() + "/data/www/";
        QII_SERVER_ROOT = context.getString(R.string.hlgb_web_server_root);
    }

    public static String getConfig(String key) {
        return HybridApplication.getInstance().readConfig(key);
    }

    public static void setConfig(String key, String value) {
        HybridApplication.getInstance().writeConfig(key, value);
    }

    /**
     * 设备唯一标识：首次使用时生成并保存
     */
    public static synchronized String getDeviceUUID() {
        String uuid = getConfig("device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            setConfig("device_uuid", uuid);
        }
        return uuid;
    }

    /**
     * 应用标识（包名）
     */
    public static String getAppId() {
        return HybridApplication.getInstance().getPackageName();
    }

    public static String getAppVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSysVersionInfo() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneNo() {
        return getConfig("phone");
    }

    public static String getHsid() {
        return getConfig("hsid");
    }

    /**
     * 已登录：保存有用户 hsid 与 token
     */
    public static boolean checkLoginAuth(Context context) {
        return !TextUtils.isEmpty(getHsid()) && !TextUtils.isEmpty(getConfig("user_token"));
    }
}
