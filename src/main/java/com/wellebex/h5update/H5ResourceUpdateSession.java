/*
 * Downloads one widget's offline zip from the resource-update server and unpacks it into a
 * per-widget folder under the app's files directory. startH5ResourceUpdateTask registers the
 * session with the manager, then runs the download. If the response is not 200 or the zip yields
 * no files, it drops the session and blacklists the widget. On an I/O failure it only drops the
 * session. At the end it always quits the calling thread's Looper. Unpacking goes to a sibling
 * .tmp folder first, and the widget folder is replaced only when at least one file came out.
 */
package com.wellebex.h5update;

import android.content.Context;
import android.os.Looper;

import com.wellebex.frameworkgmu.R;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.manager.HybridApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @Title:一个组件的H5资源更新session
 * @Description:
 * 从资源更新服务器下载组件的离线资源包（zip），校验后解压到 <filesDir>/data/<widgetID>；
 * 无效的资源包将组件加入无效名单。运行在自己的Looper线程中，结束时退出该Looper。
 */
public class H5ResourceUpdateSession {

    private String TAG = "H5ResourceUpdateSession";

    private final String mWidgetID;
    private final String mH5ResourceDirectory;

    public H5ResourceUpdateSession(String widgetID) {
        mWidgetID = widgetID;
        mH5ResourceDirectory = HybridApplication.getInstance().getContext().getFilesDir().getAbsoluteFile()
                + "/data/" + widgetID;
    }

    /**
     * 开始下载、校验与解压；调用线程须已 Looper.prepare()
     */
    public void startH5ResourceUpdateTask() {
        H5ResourceUpdateSessionManager manager = H5ResourceUpdateSessionManager.getInstance();
        // Registered before the download starts; each failure path below removes it again.
        manager.addH5ResourceUpdateSession(mWidgetID, this);
        try {
            Context context = HybridApplication.getInstance().getContext();
            // The widget ID and .zip are appended directly to the server root string from
            // resources.
            URL url = new URL(context.getString(R.string.hlgb_web_server_root_resource_update) + mWidgetID + ".zip");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // Because of short-circuit evaluation, unzip runs only on HTTP 200. A count of 0
                // covers both an empty archive and a rejected entry.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || unzip(connection.getInputStream()) == 0) {
                    LogUtils.d(TAG, "组件ID " + mWidgetID + " 的资源包无效");
                    manager.removeH5ResourceUpdateSessionByWidgetID(mWidgetID);
                    manager.addInvalidateWidgetIDtoBlackName(mWidgetID);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // 下载失败时移除session，下次加载时重新下载
            LogUtils.d(TAG, "组件ID " + mWidgetID + " 的资源包下载失败: " + e);
            manager.removeH5ResourceUpdateSessionByWidgetID(mWidgetID);
        }
        // Ends the Looper the caller prepared, so the caller's loop returns whether or not the
        // update succeeded.
        if (Looper.myLooper() != null) {
            Looper.myLooper().quit();
        }
    }

    /**
     * 解压资源包到临时目录，有文件时替换组件目录
     *
     * @return 解压出的文件数
     */
    private int unzip(InputStream in) throws IOException {
        File tempDirectory = new File(mH5ResourceDirectory + ".tmp");
        // Clears leftovers from an earlier unpack so stale files are not moved in.
        deleteFile(tempDirectory);
        int count = 0;
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            File file = new File(tempDirectory, entry.getName());
            // An entry whose canonical path falls outside the temp folder, such as a name starting
            // with ../, stops the unpack and returns 0.
            if (!file.getCanonicalPath().startsWith(tempDirectory.getCanonicalPath() + File.separator)) {
                return 0;
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // A zip may list a file before its folder entry, so the parent folders are created
            // here too.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            count++;
        }
        // An archive with no files leaves the existing widget folder untouched.
        if (count > 0) {
            File directory = new File(mH5ResourceDirectory);
            deleteFile(directory);
            tempDirectory.renameTo(directory);
        }
        return count;
    }

    /**
     * Deletes depth first. listFiles gives null for plain files and missing paths, so those go
     * straight to delete.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * @Description:在已解压的资源中寻找与url匹配的本地文件
     * @return 匹配到的本地文件地址，未匹配到时为空字符串
     */
    public String matchURLResouceWithLocalH5Resources(String url) {
        H5ResourceUpdateSessionManager manager = H5ResourceUpdateSessionManager.getInstance();
        ArrayList<String> localFilesPathList = new ArrayList<String>();
        manager.getLocalH5FilesPathArrayListWhenDisconnectionNetWork(mH5ResourceDirectory, localFilesPathList);
        return manager.matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(url, localFilesPathList,
                mH5ResourceDirectory);
    }
}
