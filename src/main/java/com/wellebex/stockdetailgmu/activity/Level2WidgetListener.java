/*
 * Implements the Level-2 widget's callbacks for the portrait stock page. It opens GMU pages for
 * buying, login, ordering and renewal. When purchase or renewal is required, it resets the widget
 * to status 2 and reruns the authorization check. It also applies colors from the activity's
 * mGmuStyleObj. Its continueUse callback writes the static mContinueUse flag that
 * Level2ToggleClickListener reads when the user switches levels.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotewidget.widget.QiiLevel2LandscapeWidget;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;

import org.json.JSONException;
import org.json.JSONObject;

class Level2WidgetListener implements QiiLevel2Widget.ILevel2Widget {
    final QiiQuoteStockActivity activity;

    Level2WidgetListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void enterBuyLevel2Page(Context mContext, String url) {
        // Opens the URL handed in by the widget, using the widget's own context rather than the
        // activity.
        GmuManager.getInstance().openGmu(mContext, url);
    }

    @Override
    public void login() {
        String url = AppConfig.getLoginUrl() + "?device_uid=" + AppConfig.getDeviceUUID();
        // Any exception while building params or opening the login module is printed and
        // swallowed, so a failed launch leaves the page as it was.
        try {
            try {
                JSONObject params = new JSONObject();
                params.put("startPage", url);
                GmuManager.getInstance().openGmu(activity.getActivity(), "gmu://hopeslogin", params, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void order() {
        // order and renew open the same page.
        GmuManager.getInstance().openGmu(activity, "http://quote-app.example/apps/level2/index.html");
    }

    @Override
    public void renew() {
        GmuManager.getInstance().openGmu(activity, "http://quote-app.example/apps/level2/index.html");
    }

    @Override
    public void haveToBuy() {
        // haveToBuy and haveToRenew do the same thing: set status 2, show the widget in that state
        // with an empty message, then rerun the authorization check.
        activity.mLevelStatus = 2;
        activity.mLevel2View.changeLevel2WidgetShow(activity.mLevelStatus, "");
        activity.doCheckLevel2Auth();
    }

    @Override
    public void haveToRenew() {
        activity.mLevelStatus = 2;
        activity.mLevel2View.changeLevel2WidgetShow(activity.mLevelStatus, "");
        activity.doCheckLevel2Auth();
    }

    @Override
    public boolean isStockDetailLandscapeActivity() {
        return false;
    }

    @Override
    public void continueUse(boolean mContinueUse) {
        // This is written to a static field, so the value is shared by every QiiQuoteStockActivity
        // instance and outlives this one.
        QiiQuoteStockActivity.mContinueUse = mContinueUse;
    }

    @Override
    public void landspaceCallback(QiiLevel2LandscapeWidget landspaceLevel2Widget) {

    }

    @Override
    public void updateWidgetColor(QiiLevel2Widget widget) {
        // Uses the same keys and argument order as the first-time theming in Level2CheckReceiver,
        // so a widget recolored here matches a newly created one.
        int infoTextColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "infoTextColor");
        int bidListBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "bidListBackgroundColor");
        int bidListHighlightColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "bidListHighlightColor");
        int offerListBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "offerListBackgroundColor");
        int offerListHighlightColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "offerListHighlightColor");
        int tabViewBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "tabViewBackgroundColor");
        widget.setTheme(bidListBackgroundColor, offerListBackgroundColor, bidListHighlightColor, offerListHighlightColor, tabViewBackgroundColor, infoTextColor);
    }

    @Override
    public void updateInfoColor(TextView mInfoVolumValue, TextView mInfoAmountValue, TextView mInfoTitle) {
        int infoValueColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "stockFieldValueColor");
        int tipsTextColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "infoTipsColor");
        int backgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "infoBackgroundColor");
        // Null or non-visible views are skipped. The two value views get stockFieldValueColor and
        // the title gets infoTipsColor.
        if (mInfoVolumValue != null && mInfoVolumValue.getVisibility() == View.VISIBLE) {
            mInfoVolumValue.setTextColor(infoValueColor);
        }
        if (mInfoAmountValue != null && mInfoAmountValue.getVisibility() == View.VISIBLE) {
            mInfoAmountValue.setTextColor(infoValueColor);
        }
        if (mInfoTitle != null && mInfoTitle.getVisibility() == View.VISIBLE) {
            mInfoTitle.setTextColor(tipsTextColor);
        }
    }
}
