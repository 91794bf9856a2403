/*
 * Hosts the main screen: a bottom tab bar built from the configured main menus, where each tab
 * opens its GMU page in the content container. onSetContentView inflates the bar and may add a
 * full-screen splash overlay. onInitPage reads the menu colours and entries into mGmuBundles,
 * checks tab 0, and schedules or performs removal of the overlay. Each tab switch goes through
 * beforeTabChange, which restyles every button, opens the chosen page, sends analytics events and
 * disables the bar for a short time. A pending jump target, passed as a URL or saved under
 * "jumpto" in the "gmu" preferences, is opened whenever the window gains focus.
 */
package com.wellebex.frameworkgmu;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.GMUBaseActivity;
import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.widget.FragmentGroup;
import com.wellebex.hybrid.widget.TabBarButton;
import com.wellebex.hybrid.widget.TabBarGroup;
import com.wellebex.pushgmu.HLPushManager;
import com.wellebex.quotationbase.utils.QIISystemNotificationHelper;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMUActivity extends GMUBaseActivity implements FragmentGroup.ITabBarCallback {

    /**
     * A fragment added under this tag receives the onActivityResult calls forwarded by this
     * activity.
     */
    public static final String FRAGMENT_ON_ACTIVITY_RESULT_TAG = "fragmentOnActivityResultTag";

    /**
     * One bundle per tab in use, indexed like the tab buttons, holding the GMU url and title used
     * by the jump, restyle and analytics code; null until onInitPage finds menus.
     */
    private Bundle[] mGmuBundles = null;

    private Object[] mGmuObjects = null;

    private String mPageId = null;

    /**
     * Splash image added at index 0 of the base layout; null when it was never shown or after
     * dismissOverlayView.
     */
    private View mOverlayView;
    /**
     * Number of tabs in use: the menu count capped at the number of tab buttons. It stays 0 until
     * onInitPage runs, so the tab loops do nothing before then.
     */
    int mMenusLength = 0;

    /**
     * Colour of the selected tab title; replaced by style.menu.titleSelectedColor when that value
     * is set.
     */
    private int highLightColor = 0xFF838383;
    /**
     * Colour of unselected tab titles; replaced by style.menu.titleColor when that value is set.
     */
    private int normalColor = 0xFFE81F1F;

    public static String getGMUName() {
        return "main";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources, so the main screen appears with no transition.
        overridePendingTransition(0, 0);
        registerPushCallback();
        QIISystemNotificationHelper.showSystemNotification(this);
    }

    /**
     * Clearing the field makes the null check in onInitPage treat the overlay as gone.
     */
    final void dismissOverlayView() {
        getBaseLayout().removeView(mOverlayView);
        mOverlayView = null;
    }


    /**
     * With no URL, a pending "jumpto" preference is used instead. A target that is already a tab
     * is selected, the preference cleared, and returns early, so the overlay stays up.
     */
    final void openJumpPage(@Nullable String gmuUrl) {
        SharedPreferences sh = GMUActivity.this.getSharedPreferences("gmu", MODE_PRIVATE);
        if (TextUtils.isEmpty(gmuUrl)) {
            if (null != sh) {
                String jumpto = sh.getString("jumpto", "");
                if (!TextUtils.isEmpty(jumpto)) {
                    // jumpto is compared with each tab's bundle url. For example, a value equal to
                    // tab 2's url checks tab 2 and clears the key, but leaves the overlay in
                    // place.
                    for (int i = 0; i < mMenusLength; i++) {
                        if (jumpto.equals(mGmuBundles[i].getString("bundle_key_gmu_url"))) {
                            getTabBarGroup().setChecked(i);
                            sh.edit().putString("jumpto", "").apply();
                            return;

                        }
                    }
                    // The target is not a tab, so it opens as a separate GMU page. Because gmuUrl
                    // is still empty, the next block is skipped, the key is cleared again and the
                    // overlay is dismissed.
                    GmuManager.getInstance().openGmu(GMUActivity.this, jumpto);

                    SharedPreferences.Editor editor = sh.edit();
                    editor.putString("jumpto", "");
                    editor.apply();
                }

            }
        }

        // An explicit URL follows the same rule: a matching tab is selected and the method returns
        // without clearing jumpto or dismissing the overlay.
        if (!TextUtils.isEmpty(gmuUrl)) {
            for (int i = 0; i < mMenusLength; i++) {
                if (gmuUrl.equals(mGmuBundles[i].getString("bundle_key_gmu_url"))) {
                    getTabBarGroup().setChecked(i);
                    return;
                }
            }
            GmuManager.getInstance().openGmu(GMUActivity.this, gmuUrl);
        }

        // Reached whenever no tab matched, including when both the URL and jumpto are empty, so
        // each focus gain with no target ends by dismissing the overlay.
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("jumpto", "");
        editor.apply();

        dismissOverlayView();
    }

    private void registerPushCallback() {
        HLPushManager.setReceivePushCallBack(new PushActionHandler(this));
    }

    /**
     * Manager teardown runs both here and in onDestroy, and each place first checks that
     * GmuManager.getInstance is non-null.
     */
    @Override
    public void finish() {
        super.finish();
        if (null != GmuManager.getInstance()) {
            GmuManager.getInstance().destroyGmuManager();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != GmuManager.getInstance()) {
            GmuManager.getInstance().destroyGmuManager();
        }
    }

    @Override
    public void afterTabChanged(FragmentGroup fragmentGroup) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, not only the first, so a jumpto value saved while the screen
        // was hidden is handled when the user returns.
        if (hasFocus) {
            openJumpPage(null);
        }
    }

    /**
     * Bound to the thread that creates the activity; it runs the TabEnabler after a tab switch.
     */
    private Handler postDelayHandler = new Handler();

    /**
     * 切换页面之前 ，执行checkbox的重新赋值
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean beforeTabChange(int oldId, int newId) {
        // The page being left receives an "onLeftTab" message before any restyling or page opening
        // happens.
        Object currentPage = HybridCore.getInstance().getPageManager().getCurrentPage();
        if (null != currentPage && currentPage instanceof IHybridPage) {
            ((IHybridPage) currentPage).onMessage("onLeftTab", null);
        }
        TabBarGroup tb = getTabBarGroup();
        // All buttons are reset to the normal colour and their title, then the one whose view id
        // equals newId is highlighted and its page opened.
        for (int i = 0; i < mMenusLength; i++) {
            TabBarButton tbg = (TabBarButton) tb.getChildAt(i);
            // A missing button ends the switch at once, without opening a page or disabling the
            // bar.
            if (null == tbg) {
                return false;
            }
            String key = null;
            tbg.setTextColor(normalColor);
            int id = tbg.getId();
            String gmutitle = mGmuBundles[i].getString("bundle_key_gmu_title");
            tbg.setText(gmutitle);
            // The page id is the class name plus the tab title, for example
            // com.wellebex.frameworkgmu.GMUActivity.Home; onInitPage builds the same id for tab 0
            // to look up its page.
            String newGMUPageId = getClass().getName() + "." + gmutitle;
            if (id == newId) {
                tbg.setTextColor(highLightColor);
                // Icon asset names follow menu_<index> and menu_<index>_sel; for example, selected
                // tab 2 uses menu_2_sel.png from gmu/gmu_icon.
                key = "menu_" + i + "_sel";

                String gmuUrl = mGmuBundles[i].getString("bundle_key_gmu_url");

                // 切换页面之后，重新打开页面
                try {
                    JSONObject defaultPageInfo = new JSONObject();
                    // The page is placed in the activity's content container under the tab's page
                    // id, with the tab's bundle as input.
                    defaultPageInfo.put("containerId", mLayout.getContent().getId());
                    defaultPageInfo.put("pageid", newGMUPageId);
                    GmuManager.getInstance().openGmu(getActivity(), gmuUrl, defaultPageInfo, mGmuBundles[i]);

                    try {
                        //点击底部tab埋点
                        BuryingPointTool.getInstance().appEventBuryingPoint(GMUActivity.this, gmutitle);
                        //gmuUrl以http开头时按菜单序号埋点, 否则按域名和片段埋点
                        if (null != InformationCollection.getInstance()) {
                            HashMap map = new HashMap();
                            map.put("分类", "点击事件");
                            map.put("名称", "点击菜单");
                            if (null != gmuUrl && gmuUrl.startsWith("http")) {
                                InformationCollection.getInstance().sendEvent("enter_web_" + i, map);
                            } else {
                                URI uri = URI.create(gmuUrl);
                                String domain = uri.getAuthority();

                                String postFix = uri.getFragment();
                                if (null != postFix && !TextUtils.isEmpty(postFix)) {
                                    InformationCollection.getInstance().sendEvent("enter_" + domain + "_" + postFix, map);
                                } else {
                                    InformationCollection.getInstance().sendEvent("enter_" + domain, map);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                key = "menu_" + i;
            }
            // The asset directory is listed again for each tab on each switch; when the png is
            // missing, the button keeps its current drawable.
            if (checkGmuIconExist(key)) {
                Drawable drawable = GmuUtils.getDrawable(getActivity(), GmuManager.getInstance().getGMUIconDirectory(key));
                if (null != drawable) {
                    // Icon bounds are 26 by 25 dp, converted to pixels for this device.
                    drawable.setBounds(0, 0, GmuUtils.dip2px(getApplicationContext(), 26), GmuUtils.dip2px(getApplicationContext(), 25));
                    tbg.setCompoundDrawables(null, drawable, null, null);
                }
            }
        }
        // Buttons stay disabled at least until TabEnabler runs with the bar 300 ms later, so taps
        // during the switch are ignored.
        for (int i = 0; i < mMenusLength; i++) {
            TabBarButton tbg = (TabBarButton) tb.getChildAt(i);
            tbg.setEnabled(false);
            tbg.setClickable(false);
        }
        postDelayHandler.postDelayed(new TabEnabler(GMUActivity.this, tb), 300);
        // Returns false on every path, including after the switch work above is done.
        return false;
    }

    public void switchTab(int i) {
        // The bound is the child count, which includes buttons hidden as GONE when there are fewer
        // menus than buttons.
        if (i < getTabBarGroup().getChildCount() && i >= 0) {
            getTabBarGroup().setChecked(i);
        }
    }

    public TabBarGroup getTabBarGroup() {
        // Looks the view up on each call instead of keeping a reference.
        return (TabBarGroup) findViewById(R.id.framework_tab_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onInitPage() {
        TabBarGroup tbGrou = getTabBarGroup();
        // Registered before tab 0 is checked further down in this method.
        tbGrou.setOnCheckedChangeListener(this);

        // A bad colour string makes Color.parseColor throw. The catch keeps the default for any
        // colour not yet parsed; for example, a valid selected colour followed by a bad title
        // colour updates only the highlight.
        try {
            JSONObject styleJsonObject = mGmuConfig.getStyle();
            if (null != styleJsonObject && styleJsonObject.has("menu")) {
                String selectedColor = styleJsonObject.optJSONObject("menu").optString("titleSelectedColor");
                if (!TextUtils.isEmpty(selectedColor)) {
                    highLightColor = Color.parseColor(selectedColor);
                }
                String titleColor = styleJsonObject.optJSONObject("menu").optString("titleColor");
                if (null != titleColor && !TextUtils.isEmpty(titleColor)) {
                    normalColor = Color.parseColor(titleColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray menusJSONArray = mGmuConfig.getMainMenus();
        // With no menus the method stops here: no tab is checked, mGmuBundles stays null and any
        // overlay is left on screen.
        if (null == menusJSONArray || menusJSONArray.length() == 0) {
            return;
        }
        mMenusLength = menusJSONArray.length();

        int tabButtonCount = tbGrou.getChildCount();

        // Menus beyond the button count are dropped; for example, 6 menus and 5 buttons show 5
        // tabs.
        if (mMenusLength > tabButtonCount) {
            mMenusLength = tabButtonCount;
        }

        tbGrou.setBackgroundColor(mGmuConfig.getStyleColor("menu", "backgroundColor"));

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer division gives equal widths; for example, 1080 px over 7 tabs gives 154 px each
        // and leaves 2 px unused.
        int itemWidth = screenWidth / mMenusLength;

        mGmuBundles = new Bundle[mMenusLength];
        mGmuObjects = new Object[mMenusLength];
        for (int i = 0; i < mMenusLength; i++) {

            mGmuObjects[i] = null;
            JSONObject jo = menusJSONArray.optJSONObject(i);
            // Each menu's action is resolved to a GMU bundle, which then stores the title, icon
            // names and cache flag that beforeTabChange and openJumpPage read later.
            mGmuBundles[i] = GmuManager.getInstance().getGmuBundle(jo.optString("action"));
            mGmuBundles[i].putString("bundle_key_gmu_title", jo.optString("title"));
            mGmuBundles[i].putString("bundle_key_gmu_icon", jo.optString("icon"));
            mGmuBundles[i].putString("bundle_key_gmu_selected_icon", jo.optString("icon_sel"));
            mGmuBundles[i].putBoolean("bundle_key_need_cache", true);

            TabBarButton tab = (TabBarButton) tbGrou.getChildAt(i);
            tab.setText(jo.optString("title"));
            // Tab 0 starts highlighted to match the setChecked(0) call below.
            if (i == 0) {
                tab.setTextColor(highLightColor);
            } else {
                tab.setTextColor(normalColor);
            }
            tab.setWidth(itemWidth);
        }
        // Unused buttons are hidden but remain children of the bar.
        for (int i = mMenusLength; i < tabButtonCount; i++) {
            tbGrou.getChildAt(i).setVisibility(View.GONE);
        }

        int color = mGmuConfig.getStyleColor("menu", "backgroundColor");
        View tabGroupBg = (View) tbGrou.getParent();
        tabGroupBg.setBackgroundColor(color);
        tbGrou.setBackgroundColor(color);

        // With a single tab, the bar and its separator line are hidden entirely.
        if (mMenusLength == 1) {
            tbGrou.setVisibility(View.GONE);
            findViewById(R.id.framework_tab_bar_sep_line).setVisibility(View.GONE);
        }

        tbGrou.setChecked(0);

        if (menusJSONArray.length() > 0) {
            try {
                //点击底部tab埋点
                String gmuTitle = menusJSONArray.getJSONObject(0).optString("title", "");
                // The first tab is reported to BuryingPointTool here, using menu 0's title from
                // the raw JSON.
                BuryingPointTool.getInstance().appEventBuryingPoint(GMUActivity.this, gmuTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != mOverlayView) {
            // The page is looked up by the same class-name-plus-title id that beforeTabChange
            // uses. When tab 0 is a CommonWebFragment, OverlayDismisser runs after 3000 ms;
            // otherwise the overlay is removed at once.
            if (HybridCore.getInstance().getPageManager().getPage(getClass().getName() + "." +
                    mGmuBundles[0].getString("bundle_key_gmu_title")) instanceof CommonWebFragment) {
                mOverlayView.postDelayed(new OverlayDismisser(GMUActivity.this), 3000);
            } else {
                dismissOverlayView();
            }
        }
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        // The tab bar layout is inflated into the footer of the base layout.
        View.inflate(this, R.layout.activity_gmu, mLayout.getFooter());

        // A full-screen splash image is added only when the launch parameters contain
        // splash_overlay_webview_till_load_finish.
        if (null != mInputParam && mInputParam.has("splash_overlay_webview_till_load_finish")) {
            mOverlayView = new ImageView(context);
            mOverlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mOverlayView.setBackgroundDrawable(ResUtil.getDrawable(context, "splash_bg"));
            getBaseLayout().addView(mOverlayView, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tagged fragment receives the result before the activity's own handling.
        Fragment fg = getFragmentManager().findFragmentByTag(FRAGMENT_ON_ACTIVITY_RESULT_TAG);
        if (fg != null)
            fg.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks for <iconName>.png among the assets in gmu/gmu_icon; an IOException counts as not
     * found.
     */
    private boolean checkGmuIconExist(String iconName) {
        boolean isExist = false;
        try {
            String files[] = getAssets().list("gmu/gmu_icon");
            for (String file : files) {
                if (file.equals(iconName + ".png")) {
                    isExist = true;
                    return isExist;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isExist;
    }
}
