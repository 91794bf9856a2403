/*
 * Holds app-wide settings, and init must run first. It sets the local files directory, copies
 * bundled asset files into it and reads the server root used to build URLs. Persistent keys go
 * through HybridApplication's readConfig and writeConfig, while runtime keys live only in a static
 * map for this process. The device id, the login state and the user id are all derived from those
 * persistent keys.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellebex.frameworkgmu.R;
import com.wellebex.hybrid.manager.HybridApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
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
        // 随包的本地数据文件（assets/www 下的文件，如沪港通页面配置）放到本地目录，已有的不覆盖
        try {
            // mkdirs creates the whole data/www chain. It returns false when the directory already
            // exists, and that result is ignored.
            new File(QII_LOCAL_PATH).mkdirs();
            for (String name : context.getAssets().list("www")) {
                File file = new File(QII_LOCAL_PATH, name);
                // Only top-level asset names containing a dot are copied. An existing file is left
                // as it is, so its local contents survive later launches.
                if (name.contains(".") && !file.exists()) {
                    file.getParentFile().mkdirs();
                    InputStream in = context.getAssets().open("www/" + name);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read reports no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getLoginUrl and the network classes append paths directly to this value, so they build
        // bare relative paths until init has run.
        QII_SERVER_ROOT = context.getString(R.string.hlgb_web_server_root);
    }

    /** 本次运行的配置项（不保存） */
    private static final HashMap<String, String> sRuntimeConfig = new HashMap<String, String>();

    public static String getRuntimeConfig(String key) {
        return sRuntimeConfig.get(key);
    }

    /**
     * Values set here are lost when the process ends, unlike those written through setConfig.
     */
    public static void setRuntimeConfig(String key, String value) {
        sRuntimeConfig.put(key, value);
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
        // Because the method is synchronized on the class, check-then-create is atomic, so two
        // first callers cannot each generate and save a different UUID.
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
            // Returns the manifest versionName, or an empty string if the package lookup throws.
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

    /**
     * 登录网页的地址（应用后台上的 web/login.html）
     */
    public static String getLoginUrl() {
        return QII_SERVER_ROOT + "web/login.html";
    }

    public static String getHsid() {
        return getConfig("hsid");
    }

    /**
     * 已登录：保存有用户 hsid 与 token
     */
    public static boolean checkLoginAuth(Context context) {
        // Both the hsid and user_token must be non-empty for this to return true.
        return !TextUtils.isEmpty(getHsid()) && !TextUtils.isEmpty(getConfig("user_token"));
    }

    /**
     * 登录时保存用户 hsid（用户 uid）、token 与预警用户 user_id（gmu 配置），退出时（均为 null）清除
     */
    public static void setLoginAuth(String hsid, String token) {
        setConfig("hsid", hsid);
        setConfig("user_token", token);
        // commit writes synchronously, so user_id is stored before this returns. A null hsid
        // removes the key.
        HybridApplication.getInstance().getSharedPreferences("gmu", Context.MODE_PRIVATE).edit().putString("user_id", hsid).commit();
    }
}
