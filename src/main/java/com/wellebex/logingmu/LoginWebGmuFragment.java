/*
 * A login page built on WebGMUFragment. Before the page initializes, it moves the configured login
 * address into the start-page parameter and takes the callback settings out of the input
 * parameters, keeping them in fields. When the login message arrives, it looks below the top of
 * the page stack for the nearest earlier page. Based on whether a callback address was given and
 * on the chosen mode, it then reloads or redirects that page and goes back, loads the callback in
 * its own web view, or finishes the hosting activity.
 */
package com.wellebex.logingmu;

import android.app.Activity;
import android.app.Fragment;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.webgmu.WebGMUFragment;

import org.json.JSONException;

/**
 * 定制一个简单的webgmu来处理登录，防止任意url加载
 */
public class LoginWebGmuFragment extends WebGMUFragment {

    private static boolean isMenuFragment = false;
    private String callbackUrl = null;
    private CallbackMode callbackMode = CallbackMode.CallbackOpenInNewWebView;
    enum CallbackMode {
        CallbackOpenInNewWebView, CallbackOpenInPrevWebView, CallbackReplaceHrefInPrevWebView;
    }

    @Override
    protected void onInitPage() {
        if (mGmuConfig != null && mInputParam != null) {
            try {
                // 把GMU配置参数中的loginUrl传递到webview中，去除掉loginUrl参数

                String loginUrl = null;
                // A loginUrl in the input parameters wins over one in the GMU config; if neither
                // has it, loginUrl stays null.
                if (mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("loginUrl"))
                    loginUrl = mGmuConfig.getInputParams().getString("loginUrl");
                else if (mGmuConfig.getConfig() != null &&  mGmuConfig.getConfig().has("loginUrl"))
                    loginUrl = mGmuConfig.getConfig().getString("loginUrl");

                mInputParam.remove("loginUrl");
                if (mInputParam.has("callbackMode")) {
                    try {
                        // The integer is used as an index into the enum's declaration order: 0 is
                        // CallbackOpenInNewWebView, 1 is CallbackOpenInPrevWebView and 2 is
                        // CallbackReplaceHrefInPrevWebView.
                        callbackMode = CallbackMode.values()[mInputParam.getInt("callbackMode")];
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // The key is removed even when reading it failed, and the mode then keeps its
                    // default of opening in a new web view.
                    mInputParam.remove("callbackMode");
                }
                if (mInputParam.has("callback")) {
                    try {
                        callbackUrl = mInputParam.getString("callback");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    mInputParam.remove("callback");
                }

                // Without a loginUrl, any startPage already in the input parameters is left as it
                // is.
                if (loginUrl != null)
                    mInputParam.put("startPage", loginUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after the parameters are rewritten, so the base class sees the new startPage and
        // none of the removed keys.
        super.onInitPage();
    }

    @Override
    public Object onMessage(String action, Object param) {
        if (UserManager.USER_LOGIN_MESSAGE.equals(action)) {
            onLoginSuccess();
        }
        return super.onMessage(action, param);
    }

    private void onLoginSuccess() {
        Object prevPage = null;
        // Starts at count minus 2, skipping the last page. The current activity is passed over, so
        // only a fragment or a different activity counts. If no page matches, prevPage stays null
        // and every instanceof branch below is skipped.
        for (int i = PageManager.getInstance().getPageCount() - 2; i >= 0; i--) {
            Object obj = PageManager.getInstance().getPageAt(i);
            if (obj instanceof Fragment || (obj instanceof Activity && obj != PageManager.getInstance().getCurrentActivity())) {
                prevPage = obj;
                break;
            }
        }

        // With no callback, a previous web page is reloaded and the stack goes back; a previous
        // GMU page ends this activity; for any other page nothing happens.
        if (callbackUrl == null) {
            if (prevPage instanceof CommonWebFragment) {
                ((CommonWebFragment) prevPage).getWebView().reload();
                PageManager.getInstance().back();
            } else if (prevPage instanceof GMUBaseFragment) {
                getActivity().finish();
            }
        } else {
            //替换callback的参数设置
            callbackUrl = GmuManager.getInstance().replaceParamsForString(callbackUrl);
            // The field now holds the substituted address, so a second login message substitutes
            // again on the result.
            switch (callbackMode) {
                case CallbackOpenInNewWebView: {
                    getWebView().loadUrl(callbackUrl);
                    break;
                }
                case CallbackOpenInPrevWebView: {
                    if (prevPage instanceof CommonWebFragment) {
                        ((CommonWebFragment) prevPage).getWebView().loadUrl(callbackUrl);
                        PageManager.getInstance().back();
                    } else {
                        // Falls back to loading the callback in this page's own web view when the
                        // previous page is not a web page.
                        getWebView().loadUrl(callbackUrl);
                    }
                    break;
                }
                case CallbackReplaceHrefInPrevWebView: {
                    // location.replace swaps the previous page's current entry instead of adding a
                    // browser history entry.
                    if (prevPage instanceof CommonWebFragment) {
                        // escape the url so it stays inside the JavaScript string literal
                        String escapedUrl = callbackUrl.replace("\\", "\\\\").replace("\"", "\\\"");
                        ((CommonWebFragment) prevPage).getWebView().loadUrl("javascript:window.location.replace(\"" + escapedUrl + "\")");
                        PageManager.getInstance().back();
                    } else if (prevPage instanceof GMUBaseFragment) {
                        // A native previous page cannot take a script, so the callback is opened
                        // as a GMU and this activity is finished.
                        GmuManager.getInstance().openGmu(getActivity(), callbackUrl, null, null);
                        getActivity().finish();
                    }
                    break;
                }
            }
        }
    }
}
