/*
 * Keeps the signed-in user's uid, token, mobile, nickname and photo address as application config
 * entries under "user." keys. A null value deletes the entry instead of storing it. userLogin
 * stores all five fields and, when the login page is on top, sends it the login message.
 * userLogout deletes all five.
 */
package com.wellebex.logingmu;

import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;

public class UserManager {
    /**
     * Action name that LoginWebGmuFragment.onMessage compares against to run its post-login
     * navigation.
     */
    public static String USER_LOGIN_MESSAGE = "onUserLogin";

    public static String getUid() {
        return HybridApplication.getInstance().readConfig("user.uid");
    }

    public static void setUid(String uid) {
        // Null deletes the stored entry rather than writing a null value; the other setters follow
        // the same rule.
        if (uid == null)
            HybridApplication.getInstance().deleteConfig("user.uid");
        else
            HybridApplication.getInstance().writeConfig("user.uid", uid);
    }

    public static String getToken() {
        return HybridApplication.getInstance().readConfig("user.token");
    }

    public static void setToken(String token) {
        if (token == null)
            HybridApplication.getInstance().deleteConfig("user.token");
        else
            HybridApplication.getInstance().writeConfig("user.token", token);
    }


    public static String getMobile() {
        return HybridApplication.getInstance().readConfig("user.mobile");
    }

    public static void setMobile(String mobile) {
        if (mobile == null)
            HybridApplication.getInstance().deleteConfig("user.mobile");
        else
            HybridApplication.getInstance().writeConfig("user.mobile", mobile);
    }

    public static String getNickName() {
        return HybridApplication.getInstance().readConfig("user.nickname");
    }

    public static void setNickName(String nickname) {
        if (nickname == null)
            HybridApplication.getInstance().deleteConfig("user.nickname");
        else
            HybridApplication.getInstance().writeConfig("user.nickname", nickname);
    }

    public static String getPhotoURL() {
        return HybridApplication.getInstance().readConfig("user.photoURL");
    }

    public static void setPhotoURL(String photoURL) {
        if (photoURL == null)
            HybridApplication.getInstance().deleteConfig("user.photoURL");
        else
            HybridApplication.getInstance().writeConfig("user.photoURL", photoURL);
    }


    /**
     * Each value goes through its setter, so any argument passed as null deletes that field's
     * earlier value.
     */
    public static void userLogin(String uid, String token, String mobile, String nickname, String photoURL) {
        setUid(uid);
        setToken(token);
        setMobile(mobile);
        setNickName(nickname);
        setPhotoURL(photoURL);

        // Only a LoginWebGmuFragment on top of the page stack is notified; otherwise the fields
        // are stored and nothing else happens.
        Object obj = PageManager.getInstance().getCurrentPage();
        if (obj != null && obj instanceof LoginWebGmuFragment) {
            ((LoginWebGmuFragment)obj).getWebView().post(new Runnable() {
                @Override
                public void run() {
                    ((LoginWebGmuFragment) PageManager.getInstance().getCurrentPage()).onMessage(USER_LOGIN_MESSAGE, null);
                }
            });
        }
    }

    /**
     * Same as passing null to every setter; no message is sent to any page.
     */
    public static void userLogout() {
        setUid(null);
        setToken(null);
        setMobile(null);
        setNickName(null);
        setPhotoURL(null);
    }
}
