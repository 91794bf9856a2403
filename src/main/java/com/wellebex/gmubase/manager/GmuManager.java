/*
 * Turns GMU page URIs into opened screens. The three-argument-or-more `openGmu` runs first-launch
 * analytics once, fills `(#key)` placeholders, and parses the URI into a template name, page id
 * and query args. The args are merged into the caller's params before the name/page-id `openGmu`
 * takes over. That overload looks up the registered class for the name and builds a `GmuConfig`
 * from `assets/gmu/<name>.gmu`, merging the matching page block, the input params and the main
 * style. It stores the config in the Bundle and then dispatches by reflection: a static `openGMU`,
 * a Fragment or Activity launch, or an `IGMUAction` instance. The singleton's constructor loads
 * the main config and analytics keys and starts H5 resource updates; static flags keep
 * first-launch work to one run per process.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;
import com.umeng.analytics.MobclickAgent;
import com.wellebex.analytics.InformationCollection;
import com.wellebex.analytics.umeng.service.UMengInformationCollectionImpl;
import com.wellebex.analytics.zhugeio.ZhugeioInformationCollection;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.app.SingletonManagerApplication;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.manager.TemplateItem;
import com.wellebex.hybrid.page.BaseActivity;
import com.wellebex.hybrid.page.BaseFragment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMU(Global Management Uri scheme)
 * 打开页面时，只需调用GmuManager中的openGmu方法，并传入对应的gmu(进入的页面)，参数(用户带到这个页面的参数)即可。
 * 设置打开的页面的参数时，gmu格式如 "gamma://option?market=sh&stockcode=000001&pageid=kline&size=all&t=1",
 * 这样在所开的页面中就会有(market=sh&stockcode=000001&pageid=kline&size=all&t=1)的参数。<br>
 * 这样设置参数的目的是，用户可以专注于需要设置的参数，而不用去管理在gmu配置文件被修改时的逻辑业务。
 * 该类负责打开GMU页面，注意是同步接口。
 */
public class GmuManager {
    /**
     * Lazily built by `getInstance` and cleared by `destroyGmuManager`, so the next `getInstance`
     * call constructs a fresh manager and re-registers the default templates.
     */
    private static GmuManager mInstance = null;
    private static Context mAppContext;
    /**
     * Static so `getMainStandardStyle`, `applyMainStyle` and the fallback config in `openGmu` all
     * read the same parsed `main.gmu`; `getMainGmuConfig` re-runs `init` when it is null.
     */
    private static GmuConfig mMainGmuConfig = null;

    public static final String TAG = "GmuManager";
    /**
     * Holds one callback object per GMU name; a later `setGMUCallback` with the same name replaces
     * the earlier entry.
     */
    private Hashtable<String, Object> mGmuCallbackMap;

    /**
     * 是否执行业务打点
     */
    private static boolean isBuryingOver = false;

    /**
     * 是否执行资源文件更新
     */
    private static boolean isPreLoadOver = false;

    /**
     * Filled from `gmu/analytics.gmu` by `loadAnalyticsParams`; an empty string means that
     * analytics service is not started.
     */
    private static String umengAppkey;
    private static String zhugeAppkey;

    /**
     * 进入 or 退出应用程序(进行埋点用)
     */
    public static int isAppBacked = -1;

    /**
     * The context must be stored before `init`, because `init` reaches `loadGmuConfig`, which
     * opens assets through `mAppContext`.
     */
    private GmuManager(Context context) {
        mAppContext = context;
        mGmuCallbackMap = new Hashtable<String, Object>();
        init();
    }

    /**
     * 加入关闭hock
     */
    public static void addShutdownHook() {
        // The hook thread runs only when the JVM shuts down; `openGmu` registers it once, guarded
        // by `isBuryingOver`, and any exception is printed so the hook itself never throws.
        Runtime runtime = Runtime.getRuntime();
        runtime.addShutdownHook(new Thread() {
            public void run() {
                try {
                    // 执行app关闭操作的业务埋点
                    BuryingPointTool.getInstance().appCloseBuryingPoint();
                    // 执行app关闭时触发的事件
                    appOpenOrCloseEvent("appClose");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public Context getContext() {
        return mAppContext;
    }

    /**
     * Template registration happens only on the first call, while `mInstance` is null; each entry
     * maps a GMU name (the URI authority) to the class that `openGmu` later loads through
     * `getTemplate`.
     */
    public static GmuManager getInstance() {
        if (mInstance == null) {
            HybridApplication app = HybridApplication.getInstance();
            app.getTemplateParser().addDefaultTemplate("main",
                    "com.wellebex.frameworkgmu.GMUActivity");
            app.getTemplateParser().addDefaultTemplate("mystock",
                    "com.wellebex.mystockgmu.MyStockFragment");
            app.getTemplateParser().addDefaultTemplate("stock_detail",
                    "com.wellebex.stockdetailgmu.activity.QiiQuoteStockActivity");
            app.getTemplateParser().addDefaultTemplate("web",
                    "com.wellebex.webgmu.WebGMUFragment");
            app.getTemplateParser().addDefaultTemplate("globalquote",
                    "com.wellebex.quotationgmu.QuotationGmuFragment");
            app.getTemplateParser().addDefaultTemplate("hugangtong",
                    "com.wellebex.quotationgmu.HuGangTongGmuFragment");
            app.getTemplateParser().addDefaultTemplate("shengangtong",
                    "com.wellebex.quotationgmu.ShenGangTongGmuFragment");
            app.getTemplateParser().addDefaultTemplate("block_stocks",
                    "com.wellebex.quotationgmu.BlockDetailFragment");
            app.getTemplateParser().addDefaultTemplate("block_rank",
                    "com.wellebex.quotationgmu.BlockListFragment");
            app.getTemplateParser().addDefaultTemplate("stock_rank",
                    "com.wellebex.quotationgmu.RankFragment");
            app.getTemplateParser().addDefaultTemplate("futurerank",
                    "com.wellebex.quotationgmu.FutureRankFragment");
            app.getTemplateParser().addDefaultTemplate("blockstocks",
                    "com.wellebex.stockdetailgmu.fragment.QiiQuoteBlockRankStockFragment");
            app.getTemplateParser().addDefaultTemplate(
                    "stockdetaillandscape",
                    "com.wellebex.stockdetaillandscapegmu.QiiQuoteStockLandscapeActivity");
            app.getTemplateParser().addDefaultTemplate("search",
                    "com.wellebex.keyboardgmu.activity.QiiQuoteStockSearchActivity");
            app.getTemplateParser().addDefaultTemplate("editmystock",
                    "com.wellebex.mystockgmu.EditMyStockFragment");
            app.getTemplateParser().addDefaultTemplate("share",
                    "com.wellebex.sharegmu.ShareGmuAction");
            app.getTemplateParser().addDefaultTemplate("editquote",
                    "com.wellebex.quotationgmu.EditQuoteFragment");
            app.getTemplateParser().addDefaultTemplate("kline_settings",
                    "com.wellebex.quotationgmu.EditKlineFragment");
            app.getTemplateParser().addDefaultTemplate("klineset",
                    "com.wellebex.quotationgmu.KlineSetFragment");
            app.getTemplateParser().addDefaultTemplate("dogsetting",
                    "com.wellebex.mystockgmu.DogSettingFragment");
            app.getTemplateParser().addDefaultTemplate("doghistory",
                    "com.wellebex.mystockgmu.DogHistoryFragment");
            app.getTemplateParser().addDefaultTemplate("dogset",
                    "com.wellebex.gmubase.widget.NavigationFragment");
            app.getTemplateParser().addDefaultTemplate("feedback",
                    "com.wellebex.feedbackgmu.activity.FeedbackActivity");
            app.getTemplateParser().addDefaultTemplate("login","com.wellebex.logingmu.LoginWebGmuFragment");
            app.getTemplateParser().addDefaultTemplate("hopeslogin","com.wellebex.logingmu.LoginWebGmuFragment");


            //聊天模块
            app.getTemplateParser().addDefaultTemplate("chat","com.wellebex.chatgmu.ChatGMUAction");
            app.getTemplateParser().addDefaultTemplate("home_trade", "com.wellebex.tradegmu.exposure.HomeTradeFragment");

            // The constructor uses the hybrid application's context, so all later asset reads and
            // the analytics SDK setup use that context rather than the caller's Activity.
            mInstance = new GmuManager(app.getContext());

            if (null == mInstance) {
                throw new NullPointerException("Error: GmuManager is null, "
                        + "perhaps it be released because GC!");
            }

            // When the application keeps a singleton registry, the new manager is added to it so
            // the application holds a reference to it.
            if (HybridApplication.getInstance().getContext() instanceof SingletonManagerApplication) {
                ((SingletonManagerApplication) HybridApplication.getInstance()
                        .getContext()).addSingleton(mInstance);
            }
        }

        return mInstance;
    }

    /**
     * Order matters: `H5ResourceUpdateTask` reads the menus of `mMainGmuConfig`, so the main
     * config must be parsed first. If `main.gmu` is missing, the menu lookup throws and the task's
     * catch block absorbs it.
     */
    private void init() {
        mMainGmuConfig = parseGmuConfig("main", null, null);
        if (mMainGmuConfig != null) {
            // Resolves `@name` style values in the main config against its own `standard` block;
            // `getMainStandardStyle` sees the field already set, so `init` is not re-entered.
            processStyleReference(mMainGmuConfig.getStyle());
        }
        // 装载统计参数
        loadAnalyticsParams();
        // 执行资源文件更新的业务
        H5ResourceUpdateTask();
    }

    /**
     * 检查H5资源文件是否有更新
     */
    public void H5ResourceUpdateTask() {
        // `isPreLoadOver` is set only after a non-empty menu array has been walked, so with no
        // menus the scan is attempted again on every call.
        try {
            // 避免执行多次，占用空间，存在疑问
            if (!isPreLoadOver) {
                // 现在加入目前存在的main底部资源文件进行处理，后面在处理
                final JSONArray menusJSONArray = mMainGmuConfig.getMainMenus();
                if (null != menusJSONArray && menusJSONArray.length() > 0) {
                    for (int i = 0; i < menusJSONArray.length(); i++) {
                        // Only menu actions starting with "http" are considered, and only those
                        // whose URL yields a non-empty widget ID get a background update thread,
                        // one thread per matching menu.
                        final String action = menusJSONArray.getJSONObject(i).getString("action");
                        // 简单说来是按照一定的规则去匹配URL
                        if (action.startsWith("http")) {
                            // 获取widget
                            final String widgetID = H5ResourceUpdateSessionManager.getInstance().
                                    getWidgetIDFromMatchedURI(action, H5ResourceUpdateSessionManager.urlMatchedHostString);
                            // 将H5资源文件更新提升到后台进行处理。
                            if (!TextUtils.isEmpty(widgetID)) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // `Looper.prepare` gives the worker thread a message
                                        // queue. `Looper.loop` then processes messages and does
                                        // not return until that looper is quit, so the thread
                                        // stays alive after starting the update task.
                                        Looper.prepare();
                                        H5ResourceUpdateSessionManager.getInstance().
                                                getNewH5ResourceUpdateSession(widgetID).startH5ResourceUpdateTask();
                                        Looper.loop();
                                    }
                                });
                                thread.start();
                            }
                        }
                    }
                    isPreLoadOver = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 装载诸葛统计，友盟统计参数
     */
    private void loadAnalyticsParams() {
        try {
            // Reads `gmu/analytics.gmu`; when the file is absent or has no "config" object,
            // neither analytics service is started.
            final JSONObject analyticsjsonObject = loadGmuConfig("analytics");
            // 如果不存在的话，就不能进行操作了。
            if (null == analyticsjsonObject || !analyticsjsonObject.has("config")) {
                return;
            } else {
                final JSONObject configJSONObject = analyticsjsonObject.getJSONObject("config");
                // 读取友盟Appkey
                umengAppkey = configJSONObject.optString("UM_Android_AppKey", "");
                // 读取诸葛Appkey
                zhugeAppkey = configJSONObject.optString("ZGIO_AppKey", "");
                // 初始化统计的服务(优先是友盟统计)
                if (!TextUtils.isEmpty(umengAppkey)) {
                    try {
                        UMengInformationCollectionImpl.getInstance();
                        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(mAppContext, umengAppkey, ""));
                    } catch (final Exception ecepiton) {

                    }
                } else if (!TextUtils.isEmpty(zhugeAppkey)) {
                    try {
                        ZhugeioInformationCollection.getInstance().init(mAppContext, zhugeAppkey, "");
                    } catch (final Exception exception) {

                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * app开启和关闭时埋点触发的事件
     *
     * @param type 事件类型，"appOpen" 或 "appClose"
     */
    private static void appOpenOrCloseEvent(String type) {
        // Any type other than "appOpen" or "appClose" does nothing. Both events share the same
        // category value and differ only in event name, and they are sent only when an
        // `InformationCollection` instance exists.
        if (type.equals("appOpen")) {
            try {
                // 设置事件参数
                HashMap<String, String> eventObject = new HashMap<>();
                // ---------------------------------------
                // 格式
                eventObject.put("分类", "app事件");
                eventObject.put("名称", "app开启");
                // ---------------------------------------

                //进行埋点操作
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("app开启", eventObject);
                }
            } catch (final Exception e) {

            }
        } else if (type.equals("appClose")) {
            try {
                // 设置事件参数
                HashMap<String, String> eventObject = new HashMap<>();
                // ---------------------------------------
                // 格式
                eventObject.put("分类", "app事件");
                eventObject.put("名称", "app关闭");
                // ---------------------------------------

                //进行埋点操作
                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().sendEvent("app关闭", eventObject);
                }
            } catch (final Exception e) {

            }
        }
    }

    /**
     * 主页配置信息类
     *
     * @return GMU 配置信息类
     */
    public GmuConfig getMainGmuConfig() {
        // After `destroyGmuManager` clears the field, this re-runs the full `init`, which also
        // reloads analytics keys; the H5 update stays skipped if `isPreLoadOver` was already set.
        if (mMainGmuConfig == null) {
            init();
        }

        return mMainGmuConfig;
    }

    /**
     * 加载 GMU 配置文件
     *
     * @param gmuName GMU 的名字
     *
     * @return GMU 配置信息 JSON 类
     */
    public JSONObject loadGmuConfig(String gmuName) {
        try {
            // The asset path is built from the name, so `loadGmuConfig("analytics")` opens
            // `gmu/analytics.gmu`.
            InputStream fileInput = mAppContext.getAssets().open(
                    String.format("gmu/%s.gmu", gmuName));

            if (fileInput != null) {

                // `JsonStreamParser` reads only the first top-level JSON value in the file; it is
                // converted to an `org.json` object through its string form. A missing asset or
                // malformed JSON lands in the catch, logs a warning and returns null.
                JsonStreamParser parser = new JsonStreamParser(
                        new InputStreamReader(fileInput));
                JsonElement element = parser.next();

                return new JSONObject(element.toString());
            }
        } catch (Exception e) {
            Log.w(TAG, String.format(
                    "in loadGmuConfig,"
                            + "FileNotFoundException  gmu/%s.gmu", gmuName));
        }

        return null;
    }

    /**
     * JSON 对象属性拷贝
     *
     * @param from 源 JSON 对象
     * @param to   目的 JSON 对象
     *
     * @exception JSONException JSON 对象异常
     */
    public void CopyProperties(JSONObject from, JSONObject to)
            throws JSONException {
        // Deep merge into `to`: nested objects are merged key by key, and every other value
        // overwrites. For example, from `{"a":{"x":1},"b":2}` into `{"a":{"y":3},"b":5}` gives
        // `{"a":{"y":3,"x":1},"b":2}`. Null inputs leave `to` untouched.
        if (from == null || to == null) {
            return;
        }  //SUPPRESS CHECKSTYLE Avoid Nested
        /*JSON -- START*/
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = from.opt(key);
            if (obj == null) {
                continue;
            }
            if (obj instanceof JSONObject) {
                JSONObject child =
                        (JSONObject) to.opt(key);
                if (child == null) {
                    // A missing child object in `to` is created first, so the recursive call
                    // always has a target to merge into.
                    child = new JSONObject();
                    to.put(key, child);
                }
                CopyProperties(
                        (JSONObject) obj, child);
            } else {
                to.put(key, obj);
            }
        }
        /*JSON -- END*/
    }

    /**
     * 返回 GMU 路径中的 GMU 名字
     *
     * @param gmuUrl 路径
     *
     * @return GMU 名字
     */
    public String getGmuName(String gmuUrl) {
        URI uri = URI.create(gmuUrl);
        return (uri == null) ? "" : uri.getAuthority();
    }

    /**
     * GMU 格式化
     *
     * @param gumUrl GMU 的 URL 连接
     *
     * @return 返回格式化的 GMU 的 URL 连接
     */
    public JSONObject parseGmuUrl(String gumUrl) {
        URI uri = URI.create(gumUrl);

        if (uri == null) {
            return null;
        } else {
            JSONObject gmuProtocol = new JSONObject();
            String gmuName;
            String gmuPageId;

            try {
                // Any URL starting with "http" is routed to the "web" template with the full URL
                // as `args.startPage`, regardless of host.
                if (gumUrl != null && gumUrl.startsWith("http")) {
                    JSONObject params;

                    gmuName = "web";
                    gmuPageId = "web";
                    gmuProtocol.put("template", gmuName);
                    gmuProtocol.put("pageid", gmuPageId);
                    params = new JSONObject();
                    params.put("startPage", gumUrl);
                    gmuProtocol.put("args", params);
                } else {
                    gmuName = uri.getAuthority();
                    gmuPageId = uri.getFragment();

                    if (gmuPageId == null || TextUtils.isEmpty(gmuPageId)) {
                        gmuPageId = gmuName;
                    }

                    gmuProtocol.put("template", gmuName);
                    gmuProtocol.put("pageid", gmuPageId);

                    String queryString = uri.getRawQuery();

                    if (!TextUtils.isEmpty(queryString)) {

                        String[] arr = queryString.split("&");
                        JSONObject params = new JSONObject();
                        for (String str : arr) {
                            String[] ps = str.split("=");
                            if (ps.length > 1) {
                                params.put(ps[0], URLDecoder.decode(ps[1]));
                            } else {
                                params.put(ps[0], "");
                            }
                        }

                        gmuProtocol.put("args", params);
                    }
                }
            }  //SUPPRESS CHECKSTYLE Avoid Nested
            catch (Exception e) {
                e.printStackTrace();
            }

            // Only the JSON building is inside the try, so on a JSON error the fields put so far
            // are still returned.
            return gmuProtocol;
        }
    }

    /**
     * 替换url中的模板参数.
     *
     * @param url 原始url路径
     *
     * @return 处理后的url路径
     */
    public String replaceParamsForString(String url) {
        // Placeholders look like `(#key)` with word characters and dots. The key is the group
        // minus its first two characters and its last one, so `(#stockcode)` (length 12) gives
        // `substring(2, 11)` = "stockcode".
        final Pattern pattern = Pattern.compile("\\(#[\\w.]*\\)");
        final Matcher matcher = pattern.matcher(url);
        final int lenthParam = 2;
        while (matcher.find()) {
            String group = matcher.group();

            String key = group.substring(lenthParam, group.length()
                    - lenthParam
                    + 1);
            String value = null;
            // The current page's `outputParams` is checked first, and the application config
            // through `readConfig` only when the page has no such key.
            Object page =
                    PageManager.getInstance().getCurrentPage();
            if (page != null && page instanceof IGMUPage) {
                Map<String, String> map =
                        ((IGMUPage) page).outputParams();
                if (null != map && map.containsKey(key)) {
                    value = map.get(key);
                }
            }
            if (null == value) {
                value = HybridApplication.getInstance().readConfig(key);
            }
            if (null != value) {
                try {
                    // Values are URL-encoded as UTF-8 so they survive as query values that
                    // `parseGmuUrl` decodes again; a key found in neither source becomes an empty
                    // string.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (null == value) {
                value = "";
            }
            url = url.replace(group, value);
        }
        return url;
    }

    /**
     * 打开 GMU
     *
     * @param context 上下文
     * @param gumUrl  GMU 的 URL 连接
     * @param params  传入的参数
     * @param bundle  现场
     *
     * @return 0 表示成功，负数为错误码
     */
    public int openGmu(Context context, String gumUrl, JSONObject params,
                       Bundle bundle) {
        /**
         * 进行埋点操作
         */
        try {
            // The flag is set before the hooks run, so the first-open analytics, crash handler and
            // shutdown hook are attempted only on the first `openGmu` in the process, even if one
            // of them throws.
            if (!isBuryingOver) {
                isBuryingOver = true;
                // 调用业务打点集合所有前提类
                BuryingPointTool.getInstance().appOpenBuryingPoint(mAppContext);
                // 执行客户端信息业务打点
                BuryingPointTool.getInstance().appClientInfoBuryingPoint(mAppContext);
                // 业务打点前期准备
                BuryingPointTool.getInstance().prepareAppCloseBuryingPointInfo(mAppContext);
                // 异常捕获
                BuryingPointTool.getInstance().registerAppCrashExceptionHandler(mAppContext);
                // 执行app开启时触发的事件
                appOpenOrCloseEvent("appOpen");
                addShutdownHook(); // 这是系统关闭时的触发，里面的东西必须要能够快速执行完毕.
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Placeholders are substituted before parsing so the filled values become ordinary query
        // args. -10 is returned when the URL is null.
        JSONObject templateObj = gumUrl == null ? null : parseGmuUrl(replaceParamsForString(gumUrl));

        if (templateObj == null) {
            return -10;
        } else {
            if (params == null) {
                // copy param
                params = new JSONObject();
            }

            try {
                // URL args overwrite same-named caller params. For example, caller
                // `{"size":"all"}` with `?size=half` gives size "half". A JSON failure during the
                // merge returns -9.
                CopyProperties(templateObj.optJSONObject("args"), params);
            } catch (JSONException e) {
                e.printStackTrace();
                return -9;
            }

            // Opening the "main" template finishes the calling screen when it is a `BaseActivity`;
            // the context is cast to `Activity` here, so it must be one.
            if ("main".equals(templateObj.optString("template"))) {
                Activity activity = (Activity) context;

                if (activity instanceof BaseActivity) {
                    activity.finish();
                }
            }

            // Delegates with the parsed name and page id. The overall return codes are 0 for
            // success, -1 for no usable handler, -2 for an unknown template, -9, -10 and -11 for a
            // page that could not be opened.
            return openGmu(context, templateObj.optString("template"),
                    templateObj.optString("pageid"), params, bundle);
        }
    }

    /**
     * 打开 GMU 启动页面
     *
     * @param context 上下文
     * @param gumUrl  GMU 的 URL 连接
     *
     * @return 0 表示成功，负数为错误码
     */
    public int openGmu(Context context, String gumUrl) {
        return openGmu(context, gumUrl, null, null);
    }

    /**
     * 应用风格配置
     *
     * @param from 源配置类信息
     * @param to   目的配置类信息
     */
    public void applyStyle(GmuConfig from, GmuConfig to) {
        if (from == null || to == null) {
            return;
        }  //SUPPRESS CHECKSTYLE Avoid Nested

        try {
            // The merged style starts from `from`'s style and then `to`'s style is laid over it,
            // so entries in `to` win on conflicts; the result replaces `to`'s style.
            JSONObject newStyle = new JSONObject();
            CopyProperties(from.getStyle(), newStyle);
            CopyProperties(to.getStyle(), newStyle);
            to.setValue("style", newStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用新的风格
     *
     * @param to 目的配置类信息
     */
    public void applyMainStyle(GmuConfig to) {
        if (to == null) {
            return;
        }  //SUPPRESS CHECKSTYLE Avoid Nested

        try {
            // Same layering as `applyStyle`, but the base is the main config's value read with
            // `getJsonValue("style", "content")`; any failure, including a missing main config, is
            // printed and `to` is left unchanged.
            GmuConfig from = getMainGmuConfig();
            JSONObject newStyle = new JSONObject();
            CopyProperties(from.getJsonValue("style", "content"), newStyle);
            CopyProperties(to.getStyle(), newStyle);
            to.setValue("style", newStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到某个标准风格
     *
     * @param styleKey 风格 Key 值
     *
     * @return 相应 Key 值的风格
     */
    private String getMainStandardStyle(String styleKey) {
        GmuConfig from = getMainGmuConfig();
        String result = "";

        try {
            // Looks up the key inside the main style's "standard" object. If that object is
            // missing, the resulting exception is caught and "" is returned.
            JSONObject styleJsonObject =
                    from.getStyle().optJSONObject("standard");
            result = styleJsonObject.optString(styleKey);
        }  //SUPPRESS CHECKSTYLE Avoid Nested
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 从风格 JSON 配置文件中获取相应 Key 值的风格
     *
     * @param style JSON 中的风格对象
     */
    private void processStyleReference(JSONObject style) {
        // Rewrites the style object in place, recursing into every nested object. A string such as
        // "@mainColor" becomes the "standard" value for "mainColor" (every "@" is stripped), and
        // an unknown name becomes "".
        if (style == null) {
            return;
        }  //SUPPRESS CHECKSTYLE Avoid Nested

        /*JSON -- START*/
        Iterator<String> keys = style.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = style.opt(key);
            if (obj == null) {
                continue;
            }
            if (obj instanceof JSONObject) {
                processStyleReference(
                        (JSONObject) obj);
            } else if (obj instanceof String) {
                try {
                    String value = (String) obj;
                    if (value.startsWith("@")) {
                        style.put(key,
                                getMainStandardStyle(
                                        value.replace("@", "")));
                    }
                }  //SUPPRESS CHECKSTYLE Avoid Nested
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /*JSON -- END*/
    }

    /**
     * 打开GMU
     *
     * @param context 上下文
     * @param gmuName GMU 名字
     * @param pageId  页面 id
     * @param params  传入参数
     * @param bundle  现场
     *
     * @return 返回成功使用的整型值标识符
     */
    public int openGmu(Context context, String gmuName, String pageId,
                       JSONObject params, Bundle bundle) {
        // An unregistered name returns -2 before any config file is read.
        TemplateItem page = HybridApplication.getInstance().getTemplateParser()
                .getTemplate(gmuName);

        if (page == null) {
            return -2;
        } else {
            GmuConfig gmuConfig = parseGmuConfig(gmuName, pageId, params);
            // A config already in the Bundle takes priority over the freshly parsed one.
            // Otherwise, when no `.gmu` asset exists, a page or action class may name another
            // config file through a static `getGMUName()`.
            if (gmuConfig == null || (bundle != null && bundle
                    .containsKey("bundle_key_gmu_config"))) {

                if (bundle != null
                        && bundle.containsKey("bundle_key_gmu_config")) {
                    GmuConfig preGmuConfig = bundle
                            .getParcelable("bundle_key_gmu_config");
                    // The stored config's `inputParams` receive the new params, with the new
                    // values winning. The rebuilt config is put back under the same key so the
                    // opened page reads the updated one.
                    JSONObject gmuConfigJson = preGmuConfig.getRawValue();
                    try {
                        if (gmuConfigJson.has("inputParams")) {
                            CopyProperties(params, gmuConfigJson.getJSONObject("inputParams"));
                            gmuConfigJson.getJSONObject("inputParams");
                        } else {
                            gmuConfigJson.put("inputParams", params);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gmuConfig = new GmuConfig(gmuConfigJson);
                    bundle.putParcelable("bundle_key_gmu_config", gmuConfig);
                } else if (gmuConfig == null
                        && (IGMUPage.class.isAssignableFrom(page.getClazz())
                        || IGMUAction.class.isAssignableFrom(page
                        .getClazz()))) {
                    try {
                        // `invoke(null)` needs `getGMUName` to be static. A class without it is
                        // ignored and the default config below is built instead.
                        Method method = page.getClazz().getMethod("getGMUName");
                        Object str = method.invoke(null);

                        if (str != null && str instanceof String) {
                            gmuConfig = parseGmuConfig((String) str, pageId, params);
                        }

                    } catch (final NoSuchMethodException ex) {

                    } catch (final InvocationTargetException ex) {
                        Throwable targetException = ex.getTargetException();
                        targetException.printStackTrace();
                    } catch (final IllegalAccessException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Fallback config when nothing else produced one: the call params become
            // `inputParams`, and the main config's style is attached as the style.
            if (gmuConfig == null) {
                JSONObject gmuConfigJson = new JSONObject();
                try {
                    gmuConfigJson.put("inputParams", params);
                    gmuConfigJson.put("style", mMainGmuConfig.getJsonValue("style", "content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gmuConfig = new GmuConfig(gmuConfigJson);
            }

            // Runs again because configs taken from the Bundle or built as a fallback have not had
            // their `@name` style references resolved.
            processStyleReference(gmuConfig.getStyle());

            if (bundle == null) {
                bundle = new Bundle();
            }

            JSONObject gmuParams = new JSONObject();
            if (gmuConfig != null) {
                if (!bundle.containsKey("bundle_key_gmu_config")) {
                    bundle.putParcelable("bundle_key_gmu_config", gmuConfig);
                }
                // Pages receive the config's `inputParams`, that is, defaults from the `.gmu` file
                // overlaid by the call's params, not the raw `params` argument.
                gmuParams = gmuConfig.getInputParams();
            }

            int result = 0;

            if (IGMUPage.class.isAssignableFrom(page.getClazz())) {
                //进行动态的检测，查看反射当中是否存在有这个参数
                try {
                    // The lookup requires exactly `openGMU(Context, JSONObject, Bundle)` as a
                    // static method. A missing method, an access failure or an exception thrown
                    // inside it all fall back to `openCommonPage`.
                    Class[] argsClass =
                            new Class[]{Context.class, JSONObject.class, bundle.getClass()};
                    Method method = page.getClazz().getMethod("openGMU", argsClass);
                    Object[] args = new Object[]{context, gmuParams, bundle};
                    method.invoke(null, args);
                    result = 0;
                } catch (NoSuchMethodException e) {
                    Log.d(TAG, "openGMU: NoSuchMethodException");
                    // 执行公共帮助和提供的函数
                    result = openCommonPage(page.getClazz(), context, gmuParams, bundle);
                } catch (IllegalAccessException e) {
                    Log.d(TAG, "openGMU: IllegalAccessException");
                    // 执行公共帮助和提供的函数
                    result = openCommonPage(page.getClazz(), context, gmuParams, bundle);
                } catch (InvocationTargetException e) {
                    Log.d(TAG, "openGMU: InvocationTargetException");
                    Throwable targetException = e.getTargetException();
                    targetException.printStackTrace();
                    result = openCommonPage(page.getClazz(), context, gmuParams, bundle);
                }
            } else if (IGMUAction.class.isAssignableFrom(page.getClazz())) {
                try {
                    // Actions are built with their no-argument constructor and executed with the
                    // same params and Bundle; the result stays 0 unless instantiation fails. Other
                    // exceptions from `execute` reach the caller.
                    IGMUAction pageAction =
                            (IGMUAction) page.getClazz().newInstance();
                    pageAction.execute(context, gmuParams, bundle);
                } catch (final InstantiationException e) {
                    e.printStackTrace();
                    result = -1;
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                    result = -1;
                }
            } else {
                result = -1;
            }
            return result;
        }
    }


    protected int openCommonPage(Class<?> pageClazz, Context context,
                                 JSONObject gmuParams, Bundle bundle) {
        boolean success = false;
        // `android.app.Fragment` is checked before `Activity`; a class that is neither yields -11,
        // as does a fragment call that reports failure.
        if (Fragment.class.isAssignableFrom(pageClazz)) {
            success = openFragmentPage((Class) pageClazz, context, gmuParams,
                    bundle);
        } else if (Activity.class.isAssignableFrom(pageClazz)) {
            success = openActivityPage((Class) pageClazz, context, gmuParams,
                    bundle);
        }
        return success ? 0 : -11;
    }

    /**
     * 以 Fragment 方式打开页面.
     *
     * @param pageClazz  页面类
     * @param context    容器context
     * @param gmuParams  JSON格式的GMU
     * @param bundleData BUNDLE
     */
    protected boolean openFragmentPage(Class<Fragment> pageClazz,
                                       Context context, JSONObject gmuParams,
                                       Bundle bundleData) {
        // Null params report failure, which `openCommonPage` turns into -11. The context is cast
        // to `Activity` to reach its `FragmentManager`.
        if (gmuParams == null) {
            return false;
        } else {
            PageManager pageManager = HybridCore.getInstance().getPageManager();
            FragmentManager fm =
                    ((Activity) context).getFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            // `optInt` returns 0 when "containerId" is absent. Zero selects the wrapper-Activity
            // branch below, and any other value embeds the fragment into that container of the
            // current Activity.
            int containerId =
                    gmuParams.optInt("containerId");
            String pageId =
                    gmuParams.optString("pageid");
            Fragment newPage = null;
            boolean isNewPageNeedCached = false;
            if (bundleData.containsKey("bundle_key_need_cache")) {
                isNewPageNeedCached = bundleData.getBoolean("bundle_key_need_cache");
            }
            Object oldPage = pageManager.getCurrentPage();
            boolean isOldPageNeedCached;

            //重置，移除旧的Fragment
            if (oldPage != null && oldPage instanceof Fragment) {
                isOldPageNeedCached = pageManager
                        .isCachedPage(oldPage);

                if (isOldPageNeedCached) {
                    trans.hide((Fragment) oldPage);
                } else {
                    trans.detach((Fragment) oldPage);
                }
            } else {
                isOldPageNeedCached = false;
            }

            if (containerId != 0) {
                // `createFragmentGMUPage` may return an existing instance registered for the same
                // page id and class, which is why `isAdded` is checked before adding.
                newPage = createFragmentGMUPage(pageClazz, context, gmuParams, bundleData);
                if (newPage instanceof BaseFragment) {
                    ((BaseFragment) newPage).setCached(isNewPageNeedCached);
                }

                /**
                 * 如果旧的Fragment需要缓存，则新的Fragment需要add()
                 * 否则，新的Fragment可以直接replace()和attach()
                 */
                if (isOldPageNeedCached) {
                    if (!newPage.isAdded()) {
                        trans.add(containerId, newPage);
                    }

                    trans.show(newPage);
                } else {
                    trans.replace(containerId, newPage);
                    trans.attach(newPage);
                }
                trans.commit();
            } else {
                // Without a container the fragment is hosted by `FragmentWrapperActivity`, which
                // receives the class name in the Bundle. The presence of the request-result key
                // alone chooses `startActivityForResult` with request code 0.
                Intent intent = new Intent();
                Activity activity = (Activity) context;
                intent.setClass(activity, FragmentWrapperActivity.class);
                bundleData.putString(
                        "bundle_key_fragment_class",
                        pageClazz.getName());
                intent.putExtras(bundleData);

                if (bundleData.get("bundle_key_request_result_code") != null) {
                    activity.startActivityForResult(intent, 0);
                } else {
                    activity.startActivity(intent);
                }
            }

            return true;
        }
    }

    /**
     * 以 Activity 方式打开页面.
     */
    protected boolean openActivityPage(Class<Activity> pageClazz,
                                       Context context, JSONObject gmuParams,
                                       Bundle bundle) {
        // The context must be an Activity, and the Bundle must be non-null, which `openGmu`
        // ensures by creating one. The params travel as a JSON string under
        // `GMU_JSON_OBJECT_PARAM`.
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setClass(activity, pageClazz);
        if (gmuParams != null) {
            bundle.putSerializable("GMU_JSON_OBJECT_PARAM",
                    gmuParams.toString());
        }
        intent.putExtras(bundle);
        intent.putExtras(bundle);
        // As in the fragment path, a non-null request-result entry starts the Activity for a
        // result with request code 0.
        if (bundle.get("bundle_key_request_result_code") != null) {
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
        return true;
    }

    public Fragment createFragmentGMUPage(Class<Fragment> pageClazz,
                                          Context context, JSONObject gmuParams,
                                          Bundle bundleData) {
        Fragment newPage = null;
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        FragmentManager fm = ((Activity) context).getFragmentManager();
        fm.beginTransaction();
        // Returns null when there is no container, or when instantiation fails with an access or
        // instantiation exception.
        int containerId = gmuParams.optInt("containerId");
        String pageId = gmuParams.optString("pageid");
        if (containerId == 0) {
            // 没有容器时不创建 Fragment
        } else {
            // A fragment that `PageManager` already holds for this page id and class is reused as
            // is; it does not receive the new Bundle or params.
            Object oldPage = pageManager.pageIsCreated(pageId, pageClazz);
            if (oldPage != null) {
                newPage = (Fragment) oldPage;
            } else {
                try {
                    newPage = pageClazz.newInstance();
                    if (newPage != null) {
                        // New fragments get the params as a JSON string under
                        // `bundle_key_gmu_input_params` and are pushed to `PageManager` with the
                        // cache flag, so later calls with the same page id can find them.
                        bundleData.putSerializable("bundle_key_gmu_input_params", gmuParams.toString());
                        newPage.setArguments(bundleData);
                        if (newPage instanceof IHybridPage) {
                            ((IHybridPage) newPage).setPageId(pageId);
                        }
                        boolean needCache = false;
                        if (bundleData != null && bundleData.containsKey("bundle_key_need_cache")) {
                            needCache =
                                    bundleData.getBoolean("bundle_key_need_cache");
                        }
                        pageManager.pushPage(newPage, pageId, needCache);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }

            }
        }
        return newPage;
    }

    /**
     * 根据 GMU URL 组装 Bundle，包含 GMU 的 URL、类名、名字和配置
     *
     * @param gmuUrl GMU URL
     *
     * @return 组装好的 Bundle
     */
    public Bundle getGmuBundle(String gmuUrl) {
        // Builds the Bundle without opening anything. The class name is added only for a
        // registered template, and the config only when a `.gmu` asset for that name parses.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_gmu_url", gmuUrl);
        JSONObject gmu = this.parseGmuUrl(gmuUrl);
        String tpl = gmu.optString("template");
        String pageId = gmu.optString("pageid");
        TemplateItem page = HybridApplication.getInstance()
                .getTemplateParser().getTemplate(tpl);
        if (page != null) {
            bundle.putString("bundle_key_gmu_class", page.getClazz()
                    .getName());
        }
        if (tpl != null) {
            bundle.putString("bundle_key_gmu_name", tpl);
        }

        GmuConfig gmuConfig = this.parseGmuConfig(gmuUrl);
        if (gmuConfig != null) {
            bundle.putParcelable("bundle_key_gmu_config", gmuConfig);
        }

        return bundle;
    }

    public void setGMUCallback(String gmuName, Object callback) {
        // Null or empty names and null callbacks are ignored rather than stored.
        if (gmuName == null || TextUtils.isEmpty(gmuName) || callback == null) {
            return;
        } else {
            mGmuCallbackMap.put(gmuName, callback);
        }
    }

    public Object getGMUCallback(String gmuName) {
        if (gmuName == null || TextUtils.isEmpty(gmuName)) {
            return null;
        } else {
            return mGmuCallbackMap.get(gmuName);
        }
    }

    public GmuConfig parseGmuConfig(String gmuUrl) {
        // Splits the URL with `parseGmuUrl` and forwards its template, page id and args; a URL
        // without a query passes null args, so no input params are merged.
        JSONObject gmuObject = parseGmuUrl(gmuUrl);
        if (gmuObject == null) {
            return null;
        }

        String template = gmuObject.optString("template");
        String pageId = gmuObject.optString("pageid");

        JSONObject params = gmuObject.optJSONObject("args");

        return parseGmuConfig(template, pageId, params);
    }

    /**
     * 解析 GMU 配置文件.
     */
    public GmuConfig parseGmuConfig(String gmuName, String pageId,
                                    JSONObject params) {
        // Returns null when `gmu/<name>.gmu` cannot be loaded or parsed, or when a JSON error
        // occurs while assembling the config.
        JSONObject gmuJson = loadGmuConfig(gmuName);

        if (gmuJson == null) {
            return null;
        } else {
            JSONArray pages = null;

            try {
                if (gmuJson.has("pages")) {
                    pages = gmuJson.getJSONArray("pages");
                }

                if (pages != null) {
                    // The "pages" array is removed from the top level, and each entry whose pageid
                    // matches is deep-merged onto it. With pages
                    // `[{"pageid":"kline","title":"K"}]` and pageId "kline`, the config gets title
                    // "K" and pageid "kline"; a later match overrides an earlier one.
                    gmuJson.remove("pages");
                }

                if (!TextUtils.isEmpty(pageId) && pages != null) {
                    for (int i = 0, length = pages.length(); i < length; i++) {
                        JSONObject p = pages.optJSONObject(i);
                        if (p == null || p.opt("pageid") == null) {
                            continue;
                        }
                        if (pageId.equals(p.getString("pageid"))) {
                            CopyProperties(p, gmuJson);
                        }  //SUPPRESS CHECKSTYLE Avoid Nested
                    }
                } // end if

                if (params != null) {
                    JSONObject inputParams = gmuJson.optJSONObject("inputParams");
                    if (inputParams == null) {
                        // Call params are used as `inputParams` when the file defines none;
                        // otherwise they are merged over the file's defaults, so same-named call
                        // params win.
                        gmuJson.put("inputParams", params);
                    } else { // 有同名参数时,直接入参覆盖已定义的参数.
                        CopyProperties(params, inputParams);
                    }
                }
                GmuConfig gmuConfig = new GmuConfig(gmuJson);  //SUPPRESS CHECKSTYLE Avoid Nested
                // The main config itself is not layered with its own style here; `init` resolves
                // its references. For other configs, `processStyleReference` walks the whole JSON,
                // so an "@" string anywhere in it, including `inputParams`, is replaced.
                if (!"main".equals(gmuName)) {
                    applyMainStyle(gmuConfig);
                    processStyleReference(gmuJson);
                }
                return gmuConfig;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 得到某个 GMU 的图标
     *
     * @param directory 图标文件名
     *
     * @return GMU 图片在 assets 中的相对路径
     */
    public String getGMUIconDirectory(String directory) {
        // For example, "quote" becomes `gmu/gmu_icon/quote.png`, a path relative to the assets
        // folder.
        return String.format("gmu/gmu_icon/%s.png", directory);
    }

    /**
     * 清理 GmuManager 占用的空间
     */
    public void destroyGmuManager() {
        // Only the instance and the main config are cleared. The static flags and context stay, so
        // first-launch analytics and the H5 preload are not repeated by the next instance. The
        // discarded instance's callback map is gone, so it should not be used again.
        mInstance = null;
        mMainGmuConfig = null;
        mGmuCallbackMap.clear();
        mGmuCallbackMap = null;

        System.gc();
    }

    /**
     * 销毁所有的页面对象(目前为空实现)
     */
    public void removeAllPages() {
    }

    /**
     * 判断是否处于前台
     *
     * @param act 活动
     *
     * @return 处于前台
     */
    public static boolean isAppForeground(Activity act) {
        boolean res = false;
        if (act != null) {
            // A foreground process counts only when its process name equals the package name, so
            // only the app's default process is matched; a null Activity or an empty process list
            // gives false.
            String lockPackageName = act.getPackageName();
            ActivityManager am = (ActivityManager) act.getApplicationContext()
                    .getSystemService(
                            android.content.Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am
                    .getRunningAppProcesses();
            if (list.size() == 0) {
                return res;
            }
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(lockPackageName)) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }
}
