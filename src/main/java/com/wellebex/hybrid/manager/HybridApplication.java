/*
 * Acts as the process-wide application singleton. onCreate publishes the instance through
 * getInstance, starts the configuration, connection, background-check and push components, and
 * listens for a local login-request broadcast. Other code reaches it for the page stack and the
 * lazily built template parser. It also offers three key-value stores: the private hybrid_config
 * preferences file, a synchronized in-memory string map and a map of arbitrary objects, plus one
 * preferences file per named data set. Navigation posts to the main looper, so it can be called
 * from any thread. Encrypted values use AES-GCM under a key hashed from the two settable key parts
 * and the caller's password.
 */
package com.wellebex.hybrid.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.hybrid.app.SingletonManagerApplication;
import com.wellebex.pushgmu.HLPushManager;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.dtk.DTKConnectionManager;
import com.wellebex.quotationbase.utils.BackgroundCheck;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 应用入口：持有应用 Context、页面模版、页面栈，以及配置存储
 * （持久化配置 readConfig/writeConfig，内存配置，应用运行期数据）
 */
public class HybridApplication extends SingletonManagerApplication {

    private static final String CONFIG_NAME = "hybrid_config";

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * framework has created the application.
     */
    private static HybridApplication sInstance;

    private TemplateParser mTemplateParser;
    private final PageManager mPageManager = new PageManager();
    /**
     * Lives only as long as the process, unlike readConfig values. It is guarded by this object's
     * lock in the synchronized accessors.
     */
    private final Map<String, String> mMemoryConfig = new HashMap<String, String>();
    private final Map<String, Object> mAppData = new HashMap<String, Object>();
    /**
     * Together with mEncryptKey2 and the password, it forms the text hashed into the AES key in
     * getCipher. Changing either part after a save makes getEncryptValue throw for values saved
     * earlier.
     */
    private String mEncryptKey1 = "";
    private String mEncryptKey2 = "";

    public static HybridApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initialisation calls below, so getInstance already returns this
        // while they run.
        sInstance = this;
        AppConfig.init(this);
        DTKConnectionManager.getInstance(this).initConnection();
        ConnectionManager.getInstance(this);
        new BackgroundCheck(this);
        // 推送实例须在 GMUActivity 注册推送回调之前创建
        HLPushManager.getInstance(this);
        HLPushManager.initPushService(android.R.drawable.stat_notify_chat);
        // Registered with the local broadcast manager, so only in-process broadcasts with this
        // action reach mOpenLoginReceiver. The matching unregister is in onTerminate.
        LocalBroadcastManager.getInstance(this).registerReceiver(mOpenLoginReceiver, new IntentFilter("qii.openlogin.Action"));
    }

    /** 未登录时自选股页请求登录（qii.openlogin.Action）：打开登录页 */
    private final BroadcastReceiver mOpenLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent's extras and opens the login template with empty arguments.
            // openPage does the actual opening on the main thread.
            openPage("login", null);
        }
    };

    /** 模拟的进程环境（如 Robolectric）结束应用时调用 */
    @Override
    public void onTerminate() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mOpenLoginReceiver);
        super.onTerminate();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Synchronized so that concurrent first calls build only one TemplateParser. Every later call
     * returns that same instance.
     */
    public synchronized TemplateParser getTemplateParser() {
        if (mTemplateParser == null) {
            mTemplateParser = new TemplateParser(this);
        }
        return mTemplateParser;
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    /**
     * One file backs readConfig, writeConfig and deleteConfig, and also the encrypted values,
     * which are stored here under an "encrypt." prefix.
     */
    private SharedPreferences getConfigPreferences() {
        return getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public String readConfig(String key) {
        // Returns null when the key was never written or has been deleted.
        return getConfigPreferences().getString(key, null);
    }

    public void writeConfig(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the preferences file is
        // saved.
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

    /**
     * 按模版打开页面（在主线程，由 GmuManager 从当前页面打开）
     */
    public void openPage(final String templateId, final JSONObject args) {
        // Posting lets callers on any thread open pages. The current activity is looked up when
        // the runnable runs, not when openPage is called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The template id fills both of the first two string arguments, and a null args
                // becomes an empty JSONObject.
                GmuManager.getInstance().openGmu(getPageManager().getCurrentActivity(), templateId, templateId,
                        args != null ? args : new JSONObject(), null);
            }
        });
    }

    /**
     * 返回 step 页（为空时一页），在主线程
     */
    public void back(String step) {
        // Parsed on the calling thread, so a non-numeric step throws NumberFormatException before
        // anything is posted. For example, null or "" gives 1, and "3" gives 3.
        final int count = TextUtils.isEmpty(step) ? 1 : Integer.parseInt(step);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getPageManager().back(count);
            }
        });
    }

    public void setEncryptKey1(String key) {
        mEncryptKey1 = key;
    }

    public void setEncryptKey2(String key) {
        mEncryptKey2 = key;
    }

    /**
     * 加密保存：密钥由两段应用密钥与 password 组成（AES-GCM，每次随机 12 字节 IV 放在密文前），返回保存的密文（Base64）
     */
    public String saveEncryptValue(String key, String value, String password) throws Exception {
        // A fresh random 12-byte IV on each call means saving the same value twice gives different
        // ciphertexts. The IV is stored in front of the ciphertext so that decryption can recover
        // it.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = getCipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(value.getBytes("UTF-8"));
        // The stored bytes are the 12 IV bytes followed by the GCM output, which ends in the
        // 16-byte tag. For example, a 5-byte UTF-8 value gives 12 + 5 + 16 = 33 bytes before
        // Base64.
        byte[] stored = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
        String encrypted = Base64.encodeToString(stored, Base64.NO_WRAP);
        // Saved in the same hybrid_config file as plain config, so readConfig("encrypt." + key)
        // returns this Base64 text.
        writeConfig("encrypt." + key, encrypted);
        return encrypted;
    }

    /**
     * 读取加密保存的值，没有时为 null
     */
    public String getEncryptValue(String key, String password) throws Exception {
        String encrypted = readConfig("encrypt." + key);
        if (encrypted == null) {
            return null;
        }
        byte[] stored = Base64.decode(encrypted, Base64.NO_WRAP);
        // The first 12 bytes become the IV and the rest is decrypted. A different password or key
        // part fails the GCM tag check, and doFinal then throws instead of returning text.
        return new String(getCipher(Cipher.DECRYPT_MODE, password, Arrays.copyOf(stored, 12)).doFinal(stored, 12, stored.length - 12), "UTF-8");
    }

    private Cipher getCipher(int mode, String password, byte[] iv) throws Exception {
        // The key is the 32-byte SHA-256 digest of key1, key2 and password joined in that order,
        // which makes it an AES-256 key. Decryption must use the same three strings.
        byte[] key = MessageDigest.getInstance("SHA-256").digest((mEncryptKey1 + mEncryptKey2 + password).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag is appended when encrypting and checked when decrypting.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    /**
     * 数据集：每个数据集是一组持久化的键值
     */
    public Object readDataSet(String dataSet, String key) {
        // Each data set is its own preferences file named "dataset_" plus the set name. A missing
        // key returns null, and writeDataSet stores strings only.
        return getSharedPreferences("dataset_" + dataSet, Context.MODE_PRIVATE).getString(key, null);
    }

    public void writeDataSet(String dataSet, String key, String value) {
        getSharedPreferences("dataset_" + dataSet, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
