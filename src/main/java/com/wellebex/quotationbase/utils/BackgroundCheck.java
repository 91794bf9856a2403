/*
 * Watches for the app being sent to the background by the home key. When an activity resumes
 * afterwards, it either clears all pages if the calendar day has changed since startup, or asks
 * the server for version info and shows an update dialog. State is static and shared: the
 * constructor stores the context, records the startup day and registers a HomeWatcher whose
 * home-key callback sets the "qii_going_background" app data flag. onResume acts only when that
 * flag is set and no onCreate has come since the last resume. The version reply arrives
 * asynchronously on sHandler, which passes the userVersion object to onApplicationVersionResponse.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpPostManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.quotationbase.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundCheck {

    final static String TAG = "BackgroundCheck";
    /**
     * Only tested for null: it is set by onCreate and cleared by every onResume, so a resume that
     * directly follows a create, as with a newly started activity, skips the check.
     */
    static WeakReference<Activity> weakActivity;
    /**
     * Overwritten by each construction; until one happens, getVersionName returns an empty string.
     */
    private static Context mContext;
    /**
     * Replaced by each construction and stopped by unregisterReceiver.
     */
    static HomeWatcher sHomeWatcher;

    public BackgroundCheck(Context context) {
        mContext = context;
        // onResume compares against the day stored here to tell whether the date changed while the
        // app was away.
        HybridApplication.getInstance().writeAppDataForKey("qii_startup_date", BaseTool.getDateByCalendar(Calendar.getInstance()));
        sHomeWatcher = new HomeWatcher();
        sHomeWatcher.mContext = context;
        sHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                PageManager.getInstance().getCurrentActivity();
                // Read and reset by the next onResume.
                HybridApplication.getInstance().writeAppDataForKey("qii_going_background", "true");
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        // Must follow setOnHomePressedListener, which creates the receiver; without it, startWatch
        // registers nothing.
        sHomeWatcher.startWatch();
    }

    /**
     * Does nothing if no instance has been constructed.
     */
    public static void unregisterReceiver() {
        if (sHomeWatcher != null) {
            sHomeWatcher.stopWatch();
        }
    }

    public static void onCreate(Activity activity) {
        weakActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 检测版本号
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        // Compared with "true" through equals, so a missing value counts as not having gone to the
        // background.
        Object back = HybridApplication.getInstance().readAppDataForKey("qii_going_background");
        if (weakActivity == null && "true".equals(back)) {
            String date = BaseTool.getDateByCalendar(Calendar.getInstance());
            // A missing startup date never equals today's date, so it is treated as a day change.
            String startupDate = (String) HybridApplication.getInstance().readAppDataForKey("qii_startup_date");
            // When the calendar day differs from the stored startup date, all pages are cleared
            // and the version check is skipped; the app then starts afresh on this day.
            if (!date.equals(startupDate)) {
                LogUtils.d(TAG, "date is changed! startupdate is :" + startupDate + " , currDate is : " + date);
                PageManager.getInstance().clearAllPages();
                HybridApplication.getInstance().writeAppDataForKey("qii_startup_date", date);
            } else {
                checkApplicationVersion(activity);
            }
        }
        // Both steps run on every resume, whichever branch was taken, so another home press is
        // needed before the next check.
        HybridApplication.getInstance().writeAppDataForKey("qii_going_background", "false");
        weakActivity = null;
    }

    /**
     * Returns the package's version name, or an empty string when there is no context or the
     * lookup throws.
     */
    private static String getVersionName() {
        String version = "";
        if (mContext == null) {
            return version;
        }
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 检查版本号代码
     */
    private static void checkApplicationVersion(Activity activity) {
        String uuid = AppConfig.getDeviceUUID();
        String sysv = AppConfig.getSysVersionInfo();
        String appv = AppConfig.getAppVersionNumber(activity);
        String src = AppConfig.getAppId();

        JSONObject reqParamObj = new JSONObject();
        try {
            String model = Build.MODEL + " | " + Build.BRAND;

            // With an hsid, the phone number and reqImg "1" are sent; without one, hsid and phone
            // go as empty strings and reqImg is left out.
            String hsid = AppConfig.getHsid();
            if (!TextUtils.isEmpty(hsid)) {
                reqParamObj.put("hsid", hsid);
                reqParamObj.put("phone", AppConfig.getPhoneNo());
                reqParamObj.put("reqImg", "1");
            } else {
                reqParamObj.put("hsid", "");
                reqParamObj.put("phone", "");
            }

            reqParamObj.put("sys", "android");
            reqParamObj.put("src", src);
            reqParamObj.put("uuid", uuid);
            reqParamObj.put("sysv", sysv);
            reqParamObj.put("appv", appv);
            reqParamObj.put("model", model);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // sHandler acts only on a response whose serial_number equals the string passed here.
        HttpPostManager.sendAsyncPostRequest(activity, "check_app_version_10001",
                "10001", reqParamObj, sHandler);
    }

    /**
     * Built when the class loads. A Handler made without an explicit Looper binds to the current
     * thread's Looper, so the class must first be loaded on a thread that has one, such as the
     * main thread.
     */
    private static Handler sHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            JSONObject obj;
            if (msg != null && msg.obj instanceof JSONObject) {
                obj = (JSONObject) msg.obj;
                if (obj == null) {
                    return true;
                }

                String check_version_userInfo = "check_app_version_10001";
                try {
                    // Only a reply with this serial and no error_no goes on; a missing data or
                    // userVersion object throws JSONException, which is printed and dropped.
                    if (check_version_userInfo.equals(obj.optString("serial_number"))) {
                        if (!obj.has("error_no")) {
                            onApplicationVersionResponse(obj.getJSONObject("data").getJSONObject("userVersion"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Starts mclass as an activity from act; does nothing when act is null.
     */
    private static void openSplashdPage(Activity act, Class mclass) {
        if (act != null) {
            Intent it = new Intent();
            it.setClass(act, mclass);
            act.startActivity(it);
        }
    }

    private static void openDownloadPage(Activity act) {
        if (act != null) {
            // The URL comes from a string resource and opens in whichever app handles ACTION_VIEW
            // for it.
            String url = act.getResources().getString(R.string.hlqb_qii_apk_download_url);
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            act.startActivity(it);
        }
    }

    private static void onApplicationVersionResponse(JSONObject result) {
        String versionName = getVersionName();
        // The dialogs use the activity that is current when the reply arrives, not the one that
        // sent the request.
        final Activity act = PageManager.getInstance().getCurrentActivity();
        if (result != null) {
            try {
                // A missing "lastest" or "lowest" key throws JSONException, so no dialog is shown.
                long latest = BaseTool.compareVersion(versionName, result.getString("lastest"));
                long lowest = BaseTool.compareVersion(versionName, result.getString("lowest"));

                // The lowest check comes first, so a forced update wins over the optional one. A
                // negative comparison with lowest shows an alert whose only button opens the
                // download page; otherwise a negative comparison with latest offers a confirm
                // dialog whose decline button does nothing.
                if (0 > lowest) {
                    QIINotificationHelper.alert(act, "请下载安装更新以后再继续使用。",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openDownloadPage(act);
                                }
                            }, "当前版本过低", "立即更新");
                } else if (0 > latest) {
                    QIINotificationHelper.confirm(act, "有新版本",
                            "是否去下载最新版本？", "立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openDownloadPage(act);
                                }
                            }, "暂不更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听系统home Key
     */
    public static class HomeWatcher {
        static final String TAG = "HomeWatcher";
        private Context mContext;
        private IntentFilter mFilter;
        private OnHomePressedListener mListener;
        private InnerRecevier mRecevier;

        // 回调接口
        public interface OnHomePressedListener {
            public void onHomePressed();

            public void onHomeLongPressed();
        }

        /**
         * Only ACTION_CLOSE_SYSTEM_DIALOGS is filtered; the reason extra tells the home key from
         * the recent-apps key.
         */
        public HomeWatcher() {
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        public void setOnHomePressedListener(OnHomePressedListener listener) {
            mListener = listener;
            mRecevier = new InnerRecevier();
        }

        public void startWatch() {
            if (mRecevier != null) {
                // A system broadcast: it reaches only a receiver registered with the context.
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }

        /**
         * Android throws IllegalArgumentException when unregistering a receiver that is not
         * registered, so call this once per startWatch.
         */
        public void stopWatch() {
            if (mRecevier != null) {
                if (mContext != null) {
                    mContext.unregisterReceiver(mRecevier);
                }
            }
        }

        class InnerRecevier extends BroadcastReceiver {
            final String SYSTEM_DIALOG_REASON_KEY = "reason";
            final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
            final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
            final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    // Reasons other than homekey and recentapps are ignored, as are broadcasts
                    // with no reason or no listener.
                    if (reason != null) {
                        if (mListener != null) {
                            LogUtils.d(TAG, "action:" + action + ",reason:" + reason);
                            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                                // 短按Home键
                                mListener.onHomePressed();
                            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                                // 长按Home键 或者 activity切换键
                                mListener.onHomeLongPressed();
                            }
                        }
                    }
                }
            }
        }
    }
}
