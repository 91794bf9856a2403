/*
 * Tests the main host activity's web tab under Robolectric, where no JavaScript runs: each test
 * calls the bridge object registered as "_cordovaNative" directly, drains the main looper, and
 * reads the last JavaScript the app evaluated as the page's reply. openWebTab runs before every
 * test: it resets GmuManager, opens GMUActivity through the OpenPages rule, switches to tab 3 and
 * keeps that page's CordovaWebView in view. Tests that open another page start the recorded intent
 * as a FragmentWrapperActivity and then read the new current page from PageManager. Every exec
 * call uses callback id "cb1", and reply builds the matching expected callback string.
 */
package com.wellebex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.imageacquisition.R;
import com.wellebex.logingmu.UserManager;
import com.wellebex.OpenPages;
import com.wellebex.stubserver.StubServer;
import com.wellebex.webgmu.WebGMUFragment;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The web tab of the main host and its JS bridge. Robolectric's WebView runs no JS: the tests call the
 * bridge where the page's cordova.exec would (the "_cordovaNative" interface) and read the reply the
 * app sends back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * The URL the web tab must load, and also the base of the login callback URL in
     * userLoginStoresTheUserAndLoadsTheCallback.
     */
    private static final String PAGE = "http://127.0.0.1:18080/web/index.html";

    /**
     * The rule opens and starts every activity these tests use, including the
     * FragmentWrapperActivity intents the app records.
     */
    @Rule
    public final OpenPages pages = new OpenPages();

    /**
     * Set fresh in openWebTab for each test.
     */
    private GMUActivity activity;
    /**
     * The web tab's web view; the three-argument exec always targets it.
     */
    private CordovaWebView view;

    /**
     * Runs every task posted to the main looper, so page switches, replies and dialogs exist
     * before the assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts whatever PageManager holds as current, so it throws ClassCastException if the current
     * page is not a web page.
     */
    private static WebGMUFragment currentPage() {
        return (WebGMUFragment) PageManager.getInstance().getCurrentPage();
    }

    @Before
    public void openWebTab() {
        // Called before the host opens, so each test starts from this reset rather than from the
        // previous test's GmuManager state.
        GmuManager.getInstance().destroyGmuManager();
        activity = pages.open(GMUActivity.class, null);
        activity.switchTab(3);
        idle();
        view = currentPage().getHyBirdView().getWebView();
    }

    /**
     * Calls exec as the page's cordova.exec would, always with callback id "cb1". After idling it
     * returns the last evaluated script, which is the reply only if the call produced one;
     * otherwise it is whatever script ran last.
     */
    private String exec(CordovaWebView webView, String service, String action, String args) {
        ((CordovaWebView) shadowOf(webView).getJavascriptInterface("_cordovaNative")).exec(service, action, "cb1", args);
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private String exec(String service, String action, String args) {
        return exec(view, service, action, args);
    }

    /**
     * The message is inserted raw, so a string result must carry its own JSON quotes:
     * reply("\"1\"") gives cordova.callbackFromNative("cb1",true,1,"1",false);.
     */
    private static String reply(String message) {
        return "cordova.callbackFromNative(\"cb1\",true,1," + message + ",false);";
    }

    @Test
    public void webTabLoadsItsPageWithThePageTitleAndInjectsTheBridge() {
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        // the engine reports the page's title; a URL is no title
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "资讯");
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, PAGE);
        assertEquals("资讯", activity.getHeader().getTitle().toString());
        // The bridge script is evaluated when the page finishes loading; the test recognises it by
        // the start of its definition.
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.LightJSBridge = {"));
    }

    @Test
    public void nativeDataCallsComeBackToTheirCallback() {
        // The same key is written once with domain memory and once without a domain, so two
        // separate values exist under "k".
        assertEquals(reply("{\"result\":\"success\"}"), exec("LightJSBridge", "native.writeData", "[{\"key\":\"k\",\"value\":\"m\",\"domain\":\"memory\"}]"));
        exec("LightJSBridge", "native.writeData", "[{\"key\":\"k\",\"value\":{\"a\":1}}]");
        // deleting the memory key leaves the stored one
        exec("LightJSBridge", "native.deleteData", "[{\"key\":\"k\",\"domain\":\"memory\"}]");
        // A read without a domain returns the stored object, and a memory read after the delete
        // replies with error_no 10005.
        assertEquals(reply("{\"result\":{\"a\":1}}"), exec("LightJSBridge", "native.readData", "[{\"key\":\"k\"}]"));
        assertTrue(exec("LightJSBridge", "native.readData", "[{\"key\":\"k\",\"domain\":\"memory\"}]").contains("\"error_no\":\"10005\""));
    }

    @Test
    public void switchTabFromThePage() {
        assertEquals(reply("{\"result\":\"success\"}"), exec("LightJSBridge", "native.switchTab", "[{\"index\":1}]"));
        // After the switch, the tab at index 1 must show exactly this text color.
        assertEquals(0xFFE81F1F, ((TextView) activity.getTabBarGroup().getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void userLoginStoresTheUserAndLoadsTheCallback() {
        GmuManager.getInstance().openGmu(activity, "gmu://login?callbackMode=0&callback="
                + "http%3A%2F%2F127.0.0.1%3A18080%2Fweb%2Findex.html%3Fuid%3D(%23user.uid)");
        // openGmu leaves a started intent on the shadow, so the test starts it itself through the
        // rule.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        pages.start(FragmentWrapperActivity.class, intent);
        idle();
        CordovaWebView login = currentPage().getHyBirdView().getWebView();
        // login.gmu's page, without the login page's own parameters
        assertEquals("http://127.0.0.1:18080/web/login.html", shadowOf(login).getLastLoadedUrl());

        // The login call stores the token and then loads the callback in the login page's own web
        // view.
        assertEquals(reply("{\"result\":\"success\"}"), exec(login, "LightJSBridge", "user.login", "[{\"uid\":\"13800000000\",\"token\":\"t1\"}]"));
        assertEquals("t1", UserManager.getToken());
        assertEquals(PAGE + "?uid=13800000000", shadowOf(login).getLastLoadedUrl());
    }

    @Test
    public void headButtonsOfThePage() {
        exec("LightJSBridge", "head.addButton", "[{\"title\":\"刷新\",\"action\":\"javascript:location.reload()\"}]");
        NavBarLayout header = activity.getHeader();
        assertEquals("刷新", header.getRightBtn2().getText().toString());
        // Clicking the added button loads its action string as a URL in the web tab's view.
        header.getRightBtn2().performClick();
        assertEquals("javascript:location.reload()", shadowOf(view).getLastLoadedUrl());

        exec("LightJSBridge", "head.showCloseButton", "[{\"show\":true}]");
        assertEquals(View.VISIBLE, header.getLeftBtn1().getVisibility());
        assertEquals("关闭", header.getLeftBtn1().getText().toString());
    }

    @Test
    public void analyticsEventFromThePage() {
        assertEquals(reply("{\"result\":\"success\"}"), exec("LightJSBridge", "analytics.sendEvent", "[{\"event\":\"web_event\"}]"));
        boolean sent = false;
        // Any log item under this tag that starts with "track web_event" sets sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZhugeSDK")) {
            sent |= item.msg.startsWith("track web_event");
        }
        assertTrue(sent);
    }

    @Test
    public void gmuLinkInThePageOpensThatPage() {
        // A true return means the web view does not load the gmu link itself; the app starts a new
        // activity whose fragment class extra names WebGMUFragment.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "gmu://web?startPage=http%3A%2F%2F127.0.0.1%3A18080%2Fweb%2Flogin.html"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebGMUFragment.class.getName(), intent.getStringExtra("bundle_key_fragment_class"));
        pages.start(FragmentWrapperActivity.class, intent);
        idle();
        assertEquals("http://127.0.0.1:18080/web/login.html", shadowOf(currentPage().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void offlinePackageLinkIsServedFromItsLocalFiles() throws Exception {
        // The stub server must be running before the first tap starts the download.
        StubServer.start();
        String link = "http://news.h5host.example/index.html";
        // the first tap starts the package download; once it is there the link opens its local file
        for (int i = 0; i < 100 && !shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link); i++) {
            Thread.sleep(100);
        }
        // sessions are process-wide and would outlive this test's application
        H5ResourceUpdateSessionManager.getInstance().removeH5ResourceUpdateSessionByWidgetID("news");
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/data/news/index.html"));
    }

    @Test
    public void pdfStartPageOpensInThePdfJsViewerCopiedFromTheAssets() throws Exception {
        StubServer.start();
        GmuManager.getInstance().openGmu(activity, "gmu://web?startPage=http%3A%2F%2F127.0.0.1%3A18080%2Fweb%2Freport.pdf");
        pages.start(FragmentWrapperActivity.class, shadowOf(activity).getNextStartedActivity());
        // pdfjsView is private and read by reflection, so renaming that field breaks this test.
        java.lang.reflect.Field field = CommonWebFragment.class.getDeclaredField("pdfjsView");
        field.setAccessible(true);
        WebView pdfjs = (WebView) field.get(currentPage());
        // Polls up to 100 times, 50 ms apart, idling each round so posted work runs, until the
        // viewer has loaded any URL.
        for (int i = 0; i < 100 && shadowOf(pdfjs).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        File data = new File(activity.getFilesDir(), "data");
        // The viewer opens from the data folder under filesDir and gets only the file name
        // report.pdf, not its full path.
        assertEquals("file://" + data + "/web/viewer.html?file=report.pdf", shadowOf(pdfjs).getLastLoadedUrl());
        // Each listed file must exist with non-zero length; the file name is the assertion
        // message.
        for (String file : new String[]{"web/report.pdf", "web/viewer.js", "build/pdf.js", "build/pdf.worker.js", "web/locale/locale.properties"}) {
            assertTrue(file, new File(data, file).length() > 0);
        }
    }

    @Test
    public void corePluginActions() throws Exception {
        // The written value comes back as a JSON string, hence reply("\"1\"").
        exec("CorePlugin", "writeConfig", "[\"a\",\"1\"]");
        assertEquals(reply("\"1\""), exec("CorePlugin", "readConfig", "[\"a\"]"));
        exec("CorePlugin", "setEncryptKey1", "[\"k1\"]");
        // Neither the reply nor the stored config entry "encrypt.pwd" may contain the plain value,
        // yet getEncryptValue with the same third argument returns it.
        String saved = exec("CorePlugin", "saveEncryptValue", "[\"pwd\",\"secret\",\"p\"]");
        assertTrue(!saved.contains("secret") && !HybridApplication.getInstance().readConfig("encrypt.pwd").contains("secret"));
        assertEquals(reply("\"secret\""), exec("CorePlugin", "getEncryptValue", "[\"pwd\",\"p\"]"));
        // a random IV each time: the same value is not saved as the same text
        assertTrue(!saved.equals(exec("CorePlugin", "saveEncryptValue", "[\"pwd\",\"secret\",\"p\"]")));
        // The data set round trip takes a set name, a key and a value.
        exec("CorePlugin", "writeDataSet", "[\"ds\",\"x\",\"2\"]");
        assertEquals(reply("\"2\""), exec("CorePlugin", "readDataSet", "[\"ds\",\"x\"]"));
        // execMethod reaches the page in the tab host; switchToTab taps the host's tab
        exec("CorePlugin", "execMethod", "[\"setTitle\",\"新标题\"]");
        assertEquals("新标题", activity.getHeader().getTitle().toString());
        // only a method the page marks for JavaScript is reached: the Activity's deleteFile is not
        activity.openFileOutput("kept", 0).close();
        // The file must still exist afterwards, because deleteFile is not exposed to the page.
        exec("CorePlugin", "execMethod", "[\"deleteFile\",\"kept\"]");
        assertTrue(new File(activity.getFilesDir(), "kept").exists());
        exec("CorePlugin", "switchToTab", "[2]");
        assertEquals(0xFFE81F1F, ((TextView) activity.getTabBarGroup().getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void chosenImageComesBackToThePage() {
        // chooseImage opens a dialog; the test presses its camera button to start the camera
        // intent.
        exec("LightJSBridge", "native.chooseImage", "[{\"maxWidth\":10}]");
        ShadowDialog.getLatestDialog().findViewById(R.id.qii_btn_camera).performClick();
        idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returns a 40 by 20 bitmap in the "data" extra as the camera result, and the page's
        // callback must then receive a string result.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
        idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("cordova.callbackFromNative(\"cb1\",true,1,{\"result\":\""));
    }
}
