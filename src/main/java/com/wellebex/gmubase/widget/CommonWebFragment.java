/*
 * Hosts a configurable web page in a fragment. A WebView sits inside a pull-to-refresh container,
 * and the start URL is built from the input parameters. Each load goes either to a locally updated
 * H5 copy or to the network. URLs ending in "pdf" or "PDF" are instead downloaded on a background
 * thread into the app's files directory; a handler message then opens them in a bundled pdf.js
 * viewer in a second WebView. An error reported through onMessage shows a local error page and
 * records the failing URL so that a pull to refresh retries it. A network watcher reloads after a
 * reconnect, and the visibility callbacks restore the title and attach or detach a soft-input
 * layout listener.
 */
package com.wellebex.gmubase.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellebex.gmubase.Interface.IWebGMUCallback;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetWorlStateCallBack;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GlobalLayoutForSoftInputDisplayedAdapter;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.pullrefresh.XPullRefreshView;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.page.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebFragment extends GMUBaseFragment implements XPullRefreshView.IXScrollViewListener {
    protected WebView mWebView;
    protected String mUrl = null;
    /**
     * Holds the URL whose load failed while the error page is shown, and is cleared again on
     * "onPageStarted". While it is set, onRefresh loads it instead of reloading whatever the
     * WebView currently shows.
     */
    protected String mFailingUrl = null;
    protected String mErrorPageUrl = null;

    protected XPullRefreshView mXPullRefreshView;

    protected IWebGMUCallback mWebGMUCallback = null;

    /**
     * Defaults to false. It is set from the config key "enablePulldownRefresh" during view
     * creation and applied to the container again in onInitPage.
     */
    protected boolean mPullRefreshEnabled = false;
    /**
     * True only when the input has "disableHTMLTitle" set to true and also a "title". Then page
     * titles are ignored, and onVisible restores the input title.
     */
    protected boolean isUseCustomTitle = false;
    /**
     * The last title reported by the page, which onVisible applies again whenever the fragment
     * becomes visible.
     */
    private String mWebTitle = "";

    /**
     * Local error page path. It is passed as the history URL when the error page is loaded, and
     * the back handling uses it to recognise that the error page is showing.
     */
    private final String ERROR_PAGE_URL = AppConfig.QII_LOCAL_PATH + "error.html";
    /**
     * A second WebView from the layout, inside pdfjsRelativeLayout. jsPDFImpl shows this pair and
     * hides the main pull-refresh container.
     */
    protected WebView pdfjsView;
    protected RelativeLayout pdfjsRelativeLayout;
    private DownloadManager downloadManager;
    private Long id;

    /**
     * The key under which onInitPage looks up this fragment's callback in GmuManager.
     */
    public static String getGMUName() {
        return "web";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // The layout and the view ids are resolved by name through ResUtil at runtime, not through
        // generated R constants.
        View view = View.inflate(inflater.getContext(), ResUtil.getLayout(inflater.getContext(), "hlgb_web_gmu"), null);
        mWebView = new WebView(getActivity());
        mWebView.setBackgroundColor(Color.WHITE);// 设置背景色
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport lets a page laid out wider than the screen
        // scale down to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setBuiltInZoomControls(true);// 设置支持缩放

        // Pins text zoom at 100 percent, so page text renders at its authored size.
        webSettings.setTextZoom(100);

        mXPullRefreshView = (XPullRefreshView) view.findViewById(ResUtil.getID(inflater.getContext(),
                "webgmu_scrollview"));
        pdfjsRelativeLayout = (RelativeLayout) view.findViewById(ResUtil.getID(inflater.getContext(),
                "pdfjsRelativeLayout"));
        pdfjsView = (WebView) view.findViewById(ResUtil.getID(inflater.getContext(),
                "pdfjsView"));

        // The flag is read before the container is configured below, so the first enable state
        // already reflects it. A missing config or key keeps false, and a value that cannot be
        // read as a boolean is logged and also keeps false.
        if (mGmuConfig != null) {
            try {
                if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enablePulldownRefresh")) {
                    mPullRefreshEnabled = mGmuConfig.getConfig().getBoolean("enablePulldownRefresh");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
        // Loading more is always off here, which is why onLoadMore has an empty body.
        mXPullRefreshView.setPullLoadEnable(false);
        mXPullRefreshView.setAutoLoadEnable(false);
        mXPullRefreshView.setIXScrollViewListener(this);
        // The programmatically created WebView becomes the scrolling content of the pull-refresh
        // container. Its refresh callbacks come back to this fragment through onRefresh.
        mXPullRefreshView.setContentView(mWebView);
        mXPullRefreshView.setRefreshTime(BaseTool.getCurrentTime());

        // Both a finished page and an error end the refresh and load-more animations, so a pull
        // never leaves a spinner running.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Applies the same routing as loadUrl to navigations started inside the page.
            // Returning true means this code handled the URL itself. The suffix check is
            // case-sensitive: "a.pdf" and "a.PDF" match, but "a.Pdf" does not.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                boolean bUseSuper = true;
                if (url.endsWith("PDF") || url.endsWith("pdf")) {
                    donwloadpdf(url);
                    bUseSuper = false;
                } else {
                    // The session manager reports whether the URL belongs to an updatable H5
                    // package for the matched host. An empty result means an ordinary URL, which
                    // is left to the WebView's default handling.
                    String widgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(
                            url, H5ResourceUpdateSessionManager.urlMatchedHostString);
                    if (!TextUtils.isEmpty(widgetID)) {
                        final String localURL = H5ResourceUpdateSessionManager.getInstance().verifyURLMatch(widgetID,
                                url);
                        if (!TextUtils.isEmpty(localURL)) {
                            mWebView.loadUrl("file://" + localURL);
                            bUseSuper = false;
                        } else {
                            // With no local copy and no existing session for this widget, an
                            // update session is started on a new thread. The link itself still
                            // falls through to default loading. prepare and loop give that thread
                            // its own message loop, so the task can use handlers there; loop
                            // blocks and keeps the thread alive until the looper quits.
                            if (!H5ResourceUpdateSessionManager.getInstance()
                                    .isCorrespondingSessionInSessionManager(widgetID)) {
                                final String finalWidgetID = widgetID;
                                Thread mH5ResourceUpdateThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        H5ResourceUpdateSessionManager.getInstance().getNewH5ResourceUpdateSession(
                                                finalWidgetID).startH5ResourceUpdateTask();
                                        Looper.loop();
                                    }
                                });
                                mH5ResourceUpdateThread.start();
                            }
                        }
                    }
                }

                if (bUseSuper) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the fragment title only when no custom title was
                // requested; it is also kept so that onVisible can apply it again.
                if (!isUseCustomTitle) {
                    mWebTitle = view.getTitle();
                    setTitle(mWebTitle);
                }
            }

        });

        // On Lollipop and newer, compatibility mode lets some insecure resources load inside https
        // pages, and third-party cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        return view;
    }

    public void donwloadpdf(final String url) {
        Toast toast = Toast.makeText(getActivity(), "数据加载中......", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        mXPullRefreshView.setVisibility(View.GONE);
        int i = url.lastIndexOf("/");
        final String fileName = url.substring(i + 1, url.length());
        try {
            Thread connectTCPThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The handler is passed along so that a successful download can hand the
                        // file name back to the handler's thread, where jsPDFImpl touches views.
                        getPDFFileFromServer(url, fileName, pdfHandlerf);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            connectTCPThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in order: callback lookup, pull-refresh settings, the title decision, building and
     * loading the start URL, and finally the network watcher.
     */
    @Override
    protected void onInitPage() {
        Object callback = GmuManager.getInstance().getGMUCallback(getGMUName());
        if (callback instanceof IWebGMUCallback) {
            mWebGMUCallback = (IWebGMUCallback) callback;
        }
        if (mGmuConfig != null) {
            mErrorPageUrl = mGmuConfig.getStringValue("config", "errorPageUrl");

            String refreshNormalText = mGmuConfig.getStringValue("config", "pullRefreshNormalText");
            String refreshReadyText = mGmuConfig.getStringValue("config", "pullRefreshReadyText");
            String refreshingText = mGmuConfig.getStringValue("config", "pullRefreshRefreshingText");

            setPullRefreshEnabled(mPullRefreshEnabled);
            setPullRefreshText(refreshNormalText, refreshReadyText, refreshingText);
        }

        if (mInputParam != null) {
            try {
                if (mInputParam.has("disableHTMLTitle") && mInputParam.getBoolean("disableHTMLTitle")
                        && mInputParam.has("title")) {
                    isUseCustomTitle = true;
                    String title = mInputParam.optString("title", "");
                    setTitle(title);
                } else {
                    isUseCustomTitle = false;
                }

                String url = mInputParam.optString("startPage");
                if (!url.contains("://")) {
                    url = "file://" + HybridApplication.getInstance().getContext().getFilesDir().getAbsolutePath() + "/"
                            + "data/" + url;
                }
                if (url != null) {
                    // When "filterInputParams" is true, the URL is loaded exactly as given and no
                    // input parameters are appended.
                    if (mGmuConfig != null && mGmuConfig.getConfig() != null
                            && mGmuConfig.getConfig().has("filterInputParams")
                            && mGmuConfig.getConfig().getBoolean("filterInputParams")) {
                        this.loadUrl(url);
                        return;
                    } else {
                        // Every input parameter except startPage, title, containerId and pageid
                        // (compared ignoring case) becomes a key=value pair. Note that the pairs
                        // come from mGmuConfig.getInputParams(), not from mInputParam. For
                        // example, {startPage:"a.html", uid:"7", mode:"x"} gives "uid=7&mode=x&",
                        // and the trailing "&" is trimmed at 282. Pair order follows the JSON key
                        // iteration. A failure partway through keeps the pairs already gathered.
                        String totalParams = "";
                        try {
                            JSONObject inputParams = mGmuConfig.getInputParams();
                            Iterator<String> keys = inputParams.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (!key.equalsIgnoreCase("startPage") && !key.equalsIgnoreCase("title")
                                        && !key.equalsIgnoreCase("containerId") && !key.equalsIgnoreCase("pageid")) {
                                    String value = inputParams.getString(key);
                                    totalParams += key + "=" + value + "&";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(totalParams)) {
                            totalParams = totalParams.substring(0, totalParams.length() - 1);
                            // The pairs start the query with "?" unless the URL already has one,
                            // in which case they continue it with "&". So "a.html?v=1" becomes
                            // "a.html?v=1&uid=7&mode=x".
                            if (!url.contains("?")) {
                                url += "?";
                            } else {
                                url += "&";
                            }
                            url += totalParams;
                        }
                        this.loadUrl(url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reloads only on a change from disconnected to connected. The state starts as NEWCONNECT,
        // so a connect event with no earlier disconnect does nothing.
        NetworkManager.getInstance().setNetWorkStatWatcher(new NetWorlStateCallBack() {
            @Override
            public void onConnect(String connectionType) {
                if (mLastNetWorkStat == DISCONNECT) {
                    mWebView.reload();
                }
                mLastNetWorkStat = NEWCONNECT;
            }

            @Override
            public void onDisConnect(String disConnectionType) {
                mLastNetWorkStat = DISCONNECT;
            }
        });
    }

    public void jsPDFImpl(String url) {
        pdfjsRelativeLayout.setVisibility(View.VISIBLE);
        mXPullRefreshView.setVisibility(View.GONE);
        WebSettings webSettings = pdfjsView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true);
        pdfjsView.setWebChromeClient(new WebChromeClient());

        File f = new File(
                HybridApplication.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/data" + "/web/viewer.html");
        if (!f.exists()) {
            CopyAssets("pdfviewer", HybridApplication.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/data"+"/");
        }
        pdfjsView.loadUrl("file://" + HybridApplication.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/data"
                + "/web/viewer.html?file=" + url);
    }

    /**
     * Copies an asset folder recursively into dir. A name without a dot is treated as a folder and
     * recursed into; a name with a dot is copied as a file and replaces any existing copy. For
     * example, "pdfviewer" into ".../data/" meets "web" and recurses into ("pdfviewer/web",
     * ".../data/web/"), where "viewer.html" lands at ".../data/web/viewer.html". The folder's
     * contents land directly in dir, not in a "pdfviewer" subfolder.
     */
    private void CopyAssets(String assetDir, String dir) {
        String[] files;
        try {
            // If the listing fails, nothing is copied and the method returns.
            files = getResources().getAssets().list(assetDir);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        File mWorkingPath = new File(dir);
        // if this directory does not exists, make one.
        if (!mWorkingPath.exists()) {
            // The result of mkdirs is not acted on. If the folder cannot be made, each file open
            // below fails and is logged, and the loop moves on to the next name.
            if (!mWorkingPath.mkdirs()) {

            }
        }

        for (int i = 0; i < files.length; i++) {
            try {
                String fileName = files[i];
                // we make sure file name not contains '.' to be a folder.
                if (!fileName.contains(".")) {
                    // An empty assetDir means the asset root, so the child path is built without a
                    // leading slash.
                    if (0 == assetDir.length()) {
                        CopyAssets(fileName, dir + fileName + "/");
                    } else {
                        CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
                    }
                    continue;
                }
                File outFile = new File(mWorkingPath, fileName);
                // a listing may name the files of subfolders too ("build/pdf.js")
                outFile.getParentFile().mkdirs();
                // Any existing file is deleted first, so every run rewrites the copy from the
                // assets.
                if (outFile.exists())
                    outFile.delete();
                InputStream in;
                if (assetDir.length() != 0) {
                    in = getActivity().getAssets().open(assetDir + "/" + fileName);
                } else {
                    in = getActivity().getAssets().open(fileName);
                }

                OutputStream out = new FileOutputStream(outFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                in = null;
                out.close();
                out = null;
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads a URL with the same routing as shouldOverrideUrlLoading: PDF suffix first, then a
     * local H5 copy, then the network. PDF URLs are downloaded and leave mUrl unchanged. Other
     * URLs are kept in mUrl before routing, even when a local copy is what actually loads.
     */
    public void loadUrl(final String url) {
        if (url.endsWith("PDF") || url.endsWith("pdf")) {
            donwloadpdf(url);
        } else {
            mUrl = url;
            boolean bUseSuper = true;
            String widgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(
                    mUrl, H5ResourceUpdateSessionManager.urlMatchedHostString);
            if (!TextUtils.isEmpty(widgetID)) {
                String localURL = H5ResourceUpdateSessionManager.getInstance().verifyURLMatch(widgetID, url);
                if (!TextUtils.isEmpty(localURL)) {
                    mWebView.loadUrl("file://" + localURL);
                    bUseSuper = false;
                } else {
                    if (!H5ResourceUpdateSessionManager.getInstance().isCorrespondingSessionInSessionManager(widgetID)) {
                        final String finalWidgetID = widgetID;
                        Thread mH5ResourceUpdateThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                H5ResourceUpdateSessionManager.getInstance().getNewH5ResourceUpdateSession(finalWidgetID)
                                        .startH5ResourceUpdateTask();
                                Looper.loop();
                            }
                        });
                        mH5ResourceUpdateThread.start();
                    }
                }
            }
            // Loads the network URL only when no local copy was chosen above. Starting an update
            // session does not stop this load.
            if (bUseSuper) {
                mWebView.loadUrl(mUrl);
            }

            LogUtils.d("url:", mUrl);
        }
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    private static final int NEWCONNECT = 0;
    /**
     * Network states used by the watcher in onInitPage. Only a move from DISCONNECT back to a
     * connection triggers a reload.
     */
    private static final int DISCONNECT = 1;
    private int mLastNetWorkStat = NEWCONNECT;

    /**
     * Stores the flag and applies it to the container at once, so it needs the view created in
     * onCreateContentView.
     */
    public void setPullRefreshEnabled(boolean bEnabled) {
        mPullRefreshEnabled = bEnabled;
        mXPullRefreshView.setPullRefreshEnable(mPullRefreshEnabled);
    }

    public void setPullRefreshText(String normal, String ready, String refresh) {
        mXPullRefreshView.setRefreshText(normal, ready, refresh);
    }

    /**
     * A registered callback takes over back handling completely. Otherwise, on the error page the
     * WebView steps back two history entries instead of one, so the press moves past the error
     * page entry too; if the history is not that deep, the fragment's default back handling runs.
     * On any other page it goes back one entry when it can.
     */
    @Override
    public void onBackButtonClicked(View v) {
        if (mWebGMUCallback != null) {
            mWebGMUCallback.onBack();
        } else {
            if (mWebView.getUrl() != null && mWebView.getUrl().contains(ERROR_PAGE_URL)) {
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBackOrForward(-2);
                } else {
                    super.onBackButtonClicked(v);
                }
            } else {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    super.onBackButtonClicked(v);
                }
            }
        }
    }

    /**
     * Page events arrive here as tags. "onPageStarted" clears the failing URL. "onReceivedError"
     * stops the load, records the failing URL and shows the local error page. Every tag is still
     * passed on to the superclass.
     */
    @Override
    public Object onMessage(String tag, Object data) {
        Log.d("Web>>>>>>onMessage", tag);
        if ("onPageStarted".equals(tag)) {
            mFailingUrl = null;// 这里需要重置需要加载的url
        } else if ("onReceivedError".equals(tag)) {
            try {
                mWebView.stopLoading();

                if (data != null && data instanceof JSONObject) {
                    // optString returns "" for a missing key, never null, so the WebView's current
                    // URL is used below only when data was not a JSONObject and nothing was
                    // recorded since the last page start.
                    mFailingUrl = ((JSONObject) data).optString("url", "");
                }
                if (mFailingUrl == null) {
                    mFailingUrl = mWebView.getUrl();
                }

                // Reads the whole error page into memory, sizing the buffer with available(), and
                // decodes it as UTF-8.
                InputStream in = new FileInputStream(new File(AppConfig.QII_LOCAL_PATH + "error.html"));
                int length = in.available();
                byte[] b = new byte[length];
                in.read(b);
                String res = EncodingUtils.getString(b, "UTF-8");
                // The failing URL is the base URL, so relative links in the error page resolve
                // against it. The error page path is the history URL, which is the entry the back
                // handling looks for.
                mWebView.loadDataWithBaseURL(mFailingUrl, res, "text/html", "UTF-8", "file://" + ERROR_PAGE_URL);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onMessage(tag, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public Boolean computeScrollVerticalDistance() {
        return true;
    }

    /**
     * After an error, retries the failed URL; otherwise reloads the current page.
     */
    @Override
    public void onRefresh() {
        if (mFailingUrl == null) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(mFailingUrl);
        }
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * fragment. jsPDFImpl touches views, so that must be the main thread. Message code 13 carries
     * the downloaded file name in obj.
     */
    private Handler pdfHandlerf = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 13:
                    File f = new File(Environment.getExternalStorageDirectory(), (String) msg.obj);
                    jsPDFImpl((String) msg.obj);
                    break;
            }
        }

    };

    /**
     * Blocking download, so it must run off the main thread. The connect timeout is 5 seconds, and
     * the body is saved as fileName in files/data/web, the folder that holds the viewer. On an
     * IOException it returns null, and posts a failure toast and the return of the main container
     * to the main looper, because this runs on a background thread.
     */
    public File getPDFFileFromServer(String path, String fileName, Handler pdfHandlerf) throws IOException {

        File file = null;
        try {
                URL url = new URL(path);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 设置超时间为5秒
                conn.setConnectTimeout(5 * 1000);
                InputStream is = conn.getInputStream();
                int total = 0;
                File webPath = new File(HybridApplication.getInstance().getContext().getFilesDir()
                        .getAbsoluteFile() + "/data"+"/web");
                if (!webPath.exists()) {
                    webPath.mkdirs();
                }
                file = new File(HybridApplication.getInstance().getContext().getFilesDir()
                        .getAbsoluteFile() + "/data"+"/web", fileName);
                // 创建文件

                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                }
                fos.close();
                bis.close();
                is.close();
                // A zero-byte body sends no message, so the viewer only opens once at least one
                // byte was written.
                if (total != 0) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 13;
                    msg.obj = fileName;
                    pdfHandlerf.sendMessage(msg);
                }
                return file;

        } catch (IOException e) {
            e.printStackTrace();
            file = null;
            // 下载在后台线程进行，提示需切回主线程显示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "数据加载失败,请重新尝试", Toast.LENGTH_SHORT).show();
                    mXPullRefreshView.setVisibility(View.VISIBLE);
                }
            });
        }

        return file;
    }

    /**
     * Copies the "pdfviewer" assets to the root of external storage on a new thread.
     */
    public void copyPDFJS() {
        Thread connectCPT = new Thread(new Runnable() {
            @Override
            public void run() {
                copyFilesFassets(getActivity(), "pdfviewer", Environment.getExternalStorageDirectory().toString());
            }
        });

        connectCPT.start();
    }

    /**
     * 将assets文件夹中的文件复制到指定目录
     *
     * @param context
     * @param oldPath
     *            文件夹路径或文件名
     * @param newPath
     *            复制后路径
     */
    private void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            // A non-empty listing is taken as a folder and recursed into. An empty listing is
            // taken as a file, so an empty asset folder ends in a failed open, which is logged by
            // the catch at the end.
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                File file = new File(newPath);
                // An existing non-empty file is kept, so repeated runs only fill in files that are
                // missing or empty.
                if (file.exists() && file.length() > 0) {
                } else {
                    InputStream is = context.getAssets().open(oldPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
                        // buffer字节
                        fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                    }
                    fos.flush();// 刷新缓冲区
                    is.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout and the soft-input listener attached to it. Both are set in onVisible and cleared
     * in onInVisible, so at most one listener is registered at a time.
     */
    private ViewGroup mAdapterLayout;
    private ViewTreeObserver.OnGlobalLayoutListener mAdapter;

    /**
     * Applies the right title again each time the fragment becomes visible: the input title in
     * custom mode, otherwise the last page title if there is one. The null check on mAdapter
     * prevents a second listener registration, and the listener is attached only when the host is
     * a BaseActivity.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (isUseCustomTitle && mInputParam != null && mInputParam.has("title")) {
            String title = mInputParam.optString("title", "");
            setTitle(title);
        } else if (!isUseCustomTitle && !TextUtils.isEmpty(mWebTitle)) {
            setTitle(mWebTitle);
        }
        if (mAdapter == null && getActivity() instanceof BaseActivity) {
            mAdapterLayout = ((BaseActivity) getActivity()).getBaseLayout();
            mAdapter = new GlobalLayoutForSoftInputDisplayedAdapter(mAdapterLayout);
            mAdapterLayout.getViewTreeObserver().addOnGlobalLayoutListener(mAdapter);
        }

    }

    /**
     * Hides the keyboard for the WebView's window, then detaches the listener so that the next
     * onVisible can attach a new one.
     */
    @Override
    public void onInVisible() {
        super.onInVisible();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0); // 强制隐藏键盘
        if (mAdapter != null) {
            mAdapterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mAdapter);
            mAdapter = null;
        }
    }

    /**
     * Returns the main WebView, which is null until onCreateContentView has run.
     */
    public WebView getWebView() {
        return mWebView;
    }
}
