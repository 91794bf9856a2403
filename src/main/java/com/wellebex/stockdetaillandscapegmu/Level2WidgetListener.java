/*
 * Connects a Level-2 widget's callbacks to the landscape quote activity. When the widget hands
 * over its landscape view, that view becomes the activity's current content and trend data is
 * loaded. Buy and renew prompts update the activity's Level-2 display and run its authorization
 * check again. The theming callbacks read colors by key from the activity's style config and apply
 * them to the widget or its text views. renew, login and order have empty bodies, and the listener
 * holds no state besides the activity reference.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotewidget.widget.QiiLevel2LandscapeWidget;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;

class Level2WidgetListener implements QiiLevel2Widget.ILevel2Widget{

    final QiiQuoteStockLandscapeActivity activity;

    Level2WidgetListener(QiiQuoteStockLandscapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void landspaceCallback(QiiLevel2LandscapeWidget landscapeWidget) {
        // Both fields are assigned before showCurrentContentView(), so that call shows this
        // widget; loadTrendData() runs only after the view is in place.
        activity.mCurrentContentView = landscapeWidget;
        activity.mLevel2LandscapeWidget = landscapeWidget;
        activity.showCurrentContentView();
        activity.loadTrendData();
    }

    @Override
    public void continueUse(boolean continueUse) {
        // Only stores the flag on the activity; nothing in this listener acts on it.
        activity.mContinueUse = continueUse;
    }

    @Override
    public void renew() {
    }

    @Override
    public void login() {
    }

    @Override
    public void haveToBuy() {
        // haveToBuy sets the status to 2 before redrawing, while haveToRenew redraws with whatever
        // status the activity already holds. Both pass an empty message and then check
        // authorization again.
        activity.mCurrentLevel2Status = 2;
        activity.mLevel2View.changeLevel2WidgetShow(activity.mCurrentLevel2Status, "");
        activity.doCheckLevel2Auth();
    }

    @Override
    public void haveToRenew() {
        activity.mLevel2View.changeLevel2WidgetShow(activity.mCurrentLevel2Status, "");
        activity.doCheckLevel2Auth();
    }

    @Override
    public void order() {
    }

    @Override
    public void updateWidgetColor(QiiLevel2Widget widget) {
        int infoTextColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "infoTextColor");
        int bidListBgColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "bidListBackgroundColor");
        int bidListHighlightColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "bidListHighlightColor");
        int offerListBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "offerListBackgroundColor");
        int offerListHighlightColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "offerListHighlightColor");
        int tabViewBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "tabViewBackgroundColor");
        // The colors are passed in a different order than they are read: bid background, offer
        // background, bid highlight, offer highlight, tab background, then info text.
        widget.setTheme(bidListBgColor, offerListBackgroundColor,bidListHighlightColor,offerListHighlightColor,tabViewBackgroundColor,infoTextColor);

    }


    @Override
    public void updateInfoColor(TextView infoVolumValue, TextView infoAmountValue, TextView infoTitle) {
        int infoValueColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "stockFieldValueColor");
        int warningColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "infoTipsColor");
        int fontColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleConfig, "infoBackgroundColor");

        // Each view is recolored only if it is non-null and visible, so hidden views keep their
        // old color. Volume and amount share the field value color, and the title gets the tips
        // color.
        if (infoVolumValue!=null && infoVolumValue.getVisibility()== View.VISIBLE) {
            infoVolumValue.setTextColor(infoValueColor);
        }
        if (infoAmountValue!=null && infoAmountValue.getVisibility()== View.VISIBLE){
            infoAmountValue.setTextColor(infoValueColor);
        }
        if (infoTitle!=null && infoTitle.getVisibility()==View.VISIBLE){
            infoTitle.setTextColor(warningColor);
        }
    }

    @Override
    public boolean isStockDetailLandscapeActivity() {
        // Always true here, which tells the widget that its host is the landscape stock detail
        // screen.
        return true;
    }

    @Override
    public void enterBuyLevel2Page(Context context,String gmuName) {

        // Opens the named module through the GmuManager singleton, using the caller's context.
        GmuManager.getInstance().openGmu(context, gmuName);
    }
}
