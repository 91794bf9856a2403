/*
 * Keeps one process-wide registry of H5ResourceUpdateSession objects keyed by widget ID, and a
 * list of widget IDs whose downloaded packages proved invalid. Together they map a URL that a
 * WebView intercepts to a local H5 resource file. verifyURLMatch first asks the widget's
 * registered session to match the URL. If there is no session and no network is available, it
 * instead scans the widget's directory under the app files dir, collecting relative file paths
 * recursively and choosing the longest suffix match. Sessions made by
 * getNewH5ResourceUpdateSession take part only after addH5ResourceUpdateSession registers them.
 */
package com.wellebex.h5update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Title:应用中H5资源更新session的管理类
 * @Package com.wellebex.h5update
 * @Description:
 * 该类是一个单例类，在应用中全局只有一个实例，负责管理所有在运行的H5ResourceUpdateSession对象
 */
public class H5ResourceUpdateSessionManager {
    /**
     * Host suffix for matching H5 URLs; it is public and non-final, so other code can read or
     * reassign it at runtime.
     */
    public static String urlMatchedHostString="h5host.example";//在h5匹配线上资源是否可用时的，用作在url中匹配的字符串
    /**
     * Created lazily by getInstance; the two collections below are static, so they are shared no
     * matter which instance reads them.
     */
    private static H5ResourceUpdateSessionManager instance = null;

    //MAP集合，包含所有组件的widgetID及其对应的H5ResourceUpdateSession对象
    private static HashMap<String, H5ResourceUpdateSession> H5ResourceUpdateSessionHashMap = new HashMap<String, H5ResourceUpdateSession>();

    //组件ID名单，存放下载完毕但是是无效h5资源包的组件ID
    private static ArrayList<String> inValidateWidgetsArrayList = new ArrayList<String>(1);

    private String TAG = "H5ResourceUpdateSessionManager";

    // 构造函数私有化
    private H5ResourceUpdateSessionManager() {
    }

    /**
     * 单例模式:synchronized同步是为了在多线程下保证对象的唯一方法
     *
     * @return 唯一实例
     */
    public synchronized static H5ResourceUpdateSessionManager getInstance() {
        // The check runs under the class lock of this static synchronized method, so two threads
        // cannot both see null and build two instances.
        if (instance == null) {
            instance = new H5ResourceUpdateSessionManager();
        }
        return instance;
    }

    /**
     * @Title:getNewH5ResourceUpdateSession
     * @Description:获取一个全新的对象session
     * @param widgetId
     * @return H5ResourceUpdateSession
     */
    public H5ResourceUpdateSession getNewH5ResourceUpdateSession(String widgetId) {
        // The new session is not put into the map; verifyURLMatch and
        // isCorrespondingSessionInSessionManager see it only after addH5ResourceUpdateSession.
        H5ResourceUpdateSession h5ResourceUpdateSession = new H5ResourceUpdateSession(widgetId);
        return h5ResourceUpdateSession;
    }

    /**
     * @Title:addH5ResourceUpdateSession
     * @Description:往MAP中添加已经存在的H5ResourceUpdateSession对象，用以管理
     * @param widgetId
     * @param h5ResourceUpdateSession
     * @return void
     */
    synchronized public void addH5ResourceUpdateSession(String widgetId, H5ResourceUpdateSession h5ResourceUpdateSession) {
        // First registration wins: a later session for the same widget ID is ignored and the
        // earlier one stays, so to replace a session remove the old one first.
        if (!H5ResourceUpdateSessionHashMap.containsKey(widgetId)) {
            LogUtils.d(TAG, "组件ID " + widgetId + " 所对应的H5ResourceUpdateSession被加入管理");
            H5ResourceUpdateSessionHashMap.put(widgetId, h5ResourceUpdateSession);
        } else {
            LogUtils.d(TAG, "组件ID " + widgetId + " 所对应的H5ResourceUpdateSession已经被加入了管理，无需重新加入");
        }
    }

    /**
     * @Title:verifyURLMatch
     * @Description:通过对应组件的session寻找与url匹配的本地资源；没有session且网络断开时，从本地文件中寻找
     * @param widgetId
     * @param url
     * @return String 匹配到的本地文件地址，未匹配到时为空字符串
     */
    public String verifyURLMatch(String widgetId, String url) {
        LogUtils.d(TAG, "程序阶段：通过H5ResourceUpdateSessionManager 验证url匹配性");
        // A registered session takes priority over the offline file scan, even when the network is
        // down.
        H5ResourceUpdateSession h5ResourceUpdateSession = H5ResourceUpdateSessionHashMap.get(widgetId);
        if (null != h5ResourceUpdateSession) {
            LogUtils.d(TAG, "H5ResourceUpdateSessionManager中存在widget=" + widgetId + "对应的session");
            return h5ResourceUpdateSession.matchURLResouceWithLocalH5Resources(url);
        } else {
            // The offline scan is used only when there is no session and the active network is
            // missing or unavailable; with no session but a network, control falls through to the
            // empty-string return.
            boolean networkStatus = isNetWorkConntected();
            if (!networkStatus) {
                String popMatchedUrl = getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(widgetId, url);
                // The offline lookup returns null when the widget directory does not exist; this
                // turns that into an empty string so callers get one no-match value.
                if (TextUtils.isEmpty(popMatchedUrl)) {
                    popMatchedUrl = "";
                }
                return popMatchedUrl;
            } else {
                LogUtils.d(TAG, "组件ID " + widgetId + "  没有对应的H5ResourceUpdateSession存在");
            }
        }
        return "";
    }

    /**
     * @Title:removeH5ResourceUpdateSessionByWidgetID
     * @Description:移除管理的对应的H5ResourceUpdateSession对象
     * @param widgetID
     * @return void
     */
    synchronized public void removeH5ResourceUpdateSessionByWidgetID(String widgetID) {
        // Removing an unknown ID only logs. The invalid-widget list is left alone, so
        // isCorrespondingSessionInSessionManager can still report true for this ID.
        if (H5ResourceUpdateSessionHashMap.containsKey(widgetID)) {
            LogUtils.d(TAG, "H5ResourceUpdateSessionManager 移除了组件ID " + widgetID + "对应的H5ResourceUpdateSession");
            H5ResourceUpdateSessionHashMap.remove(widgetID);
        } else {
            LogUtils.d(TAG, "H5ResourceUpdateSessionManager 没有组件ID " + widgetID + "对应的H5ResourceUpdateSession，无需移除");
        }
    }

    /**
     * @Title:removeAllH5ResourceUpdateSessions
     * @Description:移除管理的所有H5ResourceUpdateSession对象
     * @return void
     */
    public void removeAllH5ResourceUpdateSessions() {
        // Clears sessions only; IDs on the invalid-widget list stay.
        H5ResourceUpdateSessionHashMap.clear();
    }

    /**
     * @Title:getH5ResourceUpdateSessionCount
     * @Description:获取MAP管理的H5ResourceUpdateSession对象总数,也即组件的总数
     * @return int
     */
    public int getH5ResourceUpdateSessionCount() {
        // Counts registered sessions only, not IDs held on the invalid-widget list.
        return H5ResourceUpdateSessionHashMap.size();
    }

    /**
     * @Title:isCorrespondingSessionInSessionManager
     * @Description:判断给定ID的组件是否已经创建了对应的H5ResourceUpdateSession实例
     * @param widgetID
     * @return boolean
     */
    public boolean isCorrespondingSessionInSessionManager(String widgetID) {
        /**
         * 如果session存在，那么自然是已添加，
         * 如果不存在，然而存在于无效组件ID名单中，说明也添加了
         */
        return H5ResourceUpdateSessionHashMap.containsKey(widgetID) ? true : isInBlackNames(widgetID);
    }


    /**
     * @Title:addInvalidateWidgetIDtoBlackName
     * @Description:将无效资源包的widgetID加入名单
     * @param widgetID
     * @return void
     */
    synchronized public void addInvalidateWidgetIDtoBlackName(String widgetID) {
        // Duplicates are not checked, so adding an ID twice stores it twice; isInBlackNames only
        // tests membership, so its answer is unchanged.
        inValidateWidgetsArrayList.add(widgetID);
    }

    /**
     * @Title:isInBlackNames
     * @Description:判断给定的widgetID是否已存在于无效组件ID名单中
     * @param widgetID
     * @return boolean
     */
    public boolean isInBlackNames(String widgetID) {
        // Linear search comparing with String.equals.
        return inValidateWidgetsArrayList.contains(widgetID);
    }

    /**
     * @param url             待解析的url
     * @param targetMatchedString 目标匹配字符串
     * @return String 目标ID
     * @Title:getWidgetIDFromMatchedURI
     * @Description:从url的host中提取出目标ID对应的字符串
     */
    public String getWidgetIDFromMatchedURI(String url, String targetMatchedString) {
        // Stays null when the URL has no host or the host does not end with the target string.
        String targetIDValue = null;
        URI uri = URI.create(url);
        if (uri != null) {
            String host = uri.getHost();

            //匹配成功，提取出的widgetID对应的值
            if (!TextUtils.isEmpty(host)) {
                if (host.endsWith(targetMatchedString)) {
                    targetIDValue = host.replace("." + targetMatchedString, "");
                    LogUtils.d(TAG, "uri的host字段匹配目标字符串，提取到的widgetID=" + targetIDValue);
                } else {
                    LogUtils.d(TAG, "uri的host字段不匹配目标字符串");
                }
            } else {
                LogUtils.d(TAG, "uri的host字段不匹配目标字符串");
            }
        }
        return targetIDValue;
    }

    /**
     * @param widgetID
     * @param url
     * @return 匹配到的本地文件地址，资源目录不存在时为null
     * @Title: getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork
     * @Description: 从本地文件中寻找与url匹配的文件
     */
    public String getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(String widgetID, String url) {
        String matchedUrl = null;
        // Offline resources are read from the directory data/<widgetID> under the app files dir,
        // for example files/data/abc for widget abc.
        String H5ResourceDirectory = HybridApplication.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/data/" + widgetID;
        File h5ResourceDirectoryFile = new File(H5ResourceDirectory);
        if (!h5ResourceDirectoryFile.exists()) {
            // Null rather than an empty string here; verifyURLMatch turns it into an empty string.
            return null;
        } else {
            ArrayList<String> localFilesPathList = new ArrayList<String>();
            // The list is filled with paths relative to the widget directory; the matcher adds the
            // directory back to build each full path.
            getLocalH5FilesPathArrayListWhenDisconnectionNetWork(H5ResourceDirectory, localFilesPathList);
            matchedUrl = matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(url, localFilesPathList, H5ResourceDirectory);
        }
        return matchedUrl;
    }

    /**
     * @param h5ResourceDirectory
     * @param localFilesPathList
     * @Title: getLocalH5FilesPathArrayListWhenDisconnectionNetWork
     * @Description: 收集本地文件集合(非网络请求时)
     */
    public void getLocalH5FilesPathArrayListWhenDisconnectionNetWork(String h5ResourceDirectory, ArrayList<String> localFilesPathList) {
        File h5ResourceDirectoryFile = new File(h5ResourceDirectory);
        if (h5ResourceDirectoryFile.exists()) {
            File[] currentFileArrays = h5ResourceDirectoryFile.listFiles();
            // An empty directory adds nothing to the list and ends this level of the walk.
            if (0 == currentFileArrays.length) {
                LogUtils.d(TAG, "进入url匹配检查准备程序-----H5资源整体目录正式文件是空的!");
                return;
            }
            for (File tempFile : currentFileArrays) {
                if (tempFile.isDirectory()) {
                    LogUtils.d(TAG, "进入url匹配检查准备程序-----当前本地文件夹路径:" + tempFile.getAbsolutePath());
                    // Marks where this subdirectory's entries begin so only they get its name
                    // prefixed. The prefixing repeats at each nesting level, so root/a/b/c.js is
                    // recorded as /c.js, then /b/c.js, then /a/b/c.js.
                    int first = localFilesPathList.size();
                    getLocalH5FilesPathArrayListWhenDisconnectionNetWork(tempFile.getAbsolutePath(), localFilesPathList);
                    // 子目录中的文件相对于子目录记录，这里补上子目录名，使其相对于本目录
                    for (int i = first; i < localFilesPathList.size(); i++) {
                        localFilesPathList.set(i, "/" + tempFile.getName() + localFilesPathList.get(i));
                    }
                } else {
                    LogUtils.d(TAG, "进入url匹配检查准备程序-----当前本地文件路径:" + tempFile.getAbsolutePath());
                    // Stores each file path relative to the root passed to this call; the caller
                    // of a nested call prefixes the subdirectory, so "root/js/a.js" is "/js/a.js".
                    localFilesPathList.add(tempFile.getAbsolutePath().replace(h5ResourceDirectory, ""));
                }
            }
        } else {
            LogUtils.d(TAG, "H5资源整体目录正式文件不存在!");
            return;
        }

    }

    /**
     * @Title: matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork
     * @Description: 网络断开时，本地url的匹配
     * @param url                当前WebView拦截到的url
     * @param localFilesPathList 根据当前H5资源目录结构与文件，生成的本地文件地址集合
     * @param H5ResourceDirectory H5资源目录
     * @return String 匹配到的本地文件全路径，未匹配到时为空字符串
     */
    public String matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(String url, ArrayList<String> localFilesPathList, String H5ResourceDirectory) {
        // Starting from an empty string lets the first matching entry replace it; an empty result
        // means nothing matched.
        String matchedPath = "";//要返回的表示匹配url的本地文件地址
        LogUtils.d(TAG, "本地H5资源文件路径集合：" + localFilesPathList.toString());
        for (int i = 0; i < localFilesPathList.size(); i++) {
            // This is a plain suffix test, and the longest matching entry wins, so with entries
            // "/a.js" and "/lib/a.js" a url ending in "/lib/a.js" matches "/lib/a.js".
            if (url.endsWith(localFilesPathList.get(i))
                    && (H5ResourceDirectory + localFilesPathList.get(i)).length() > matchedPath.length()) {
                // A relative path that is only a suffix of a URL segment also matches, since
                // endsWith compares raw characters.
                LogUtils.d(TAG, "匹配到与url相同的文件地址： url:" + url + "  被匹配到的地址:" + localFilesPathList.get(i));
                LogUtils.d(TAG, "返回的匹配地址全路径：" + H5ResourceDirectory + localFilesPathList.get(i));
                // Every candidate shares the same directory prefix, so comparing full lengths
                // equals comparing relative lengths; on a tie the earlier entry is kept.
                matchedPath = H5ResourceDirectory + localFilesPathList.get(i);
            }
        }
        if (TextUtils.isEmpty(matchedPath)) {
            LogUtils.d(TAG, "未找到任何与" + url + "匹配的本地文件地址");
        }
        return matchedPath;
    }

    /**
     * @return true:网络可用/false:网络不可用
     * @Title: isNetWorkConntected
     * @Description: 判断当前网络是否可用
     */
    public boolean isNetWorkConntected() {
        // The Context comes from the HybridApplication singleton, so callers need not pass one.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) HybridApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // Uses isAvailable of the active network. With no active network the result is false,
            // which in verifyURLMatch sends a session-less widget to the offline file lookup.
            return mNetworkInfo.isAvailable();
        } else {
            return false;
        }
    }

}
