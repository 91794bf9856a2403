/*
 * Reacts to the level2_check_sucess broadcast. It subscribes the activity's current stock to
 * Level-2 data, creates and themes the Level-2 widget on the first success, and then hands the
 * widget the activity's transaction handler. Later broadcasts reuse the existing widget, so it is
 * added to mLevelDateWidget at most once.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotewidget.widget.QiiLevel2Widget;

class Level2CheckReceiver extends BroadcastReceiver {
    final QiiQuoteStockActivity activity;

    Level2CheckReceiver(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any other action, does nothing.
        if (intent != null && intent.getAction().equals(
                "level2_check_sucess")) {

            activity.subscribeforlevel2(activity.mStock);

            // The null check makes creation one-time. A second success broadcast skips the add and
            // the theming, so no duplicate view lands in the container.
            if (activity.mLevel2View == null) {
                activity.mLevel2View = new QiiLevel2Widget(activity);
                // 给Level2行情放入widget
                activity.mLevelDateWidget.addView(activity.mLevel2View);
                activity.mLevel2View.setVisibility(View.VISIBLE);
                activity.mLevel2View.setInterface(activity.mLevel2Interface);

                // 设置主题颜色
                int infoTextColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "infoTextColor");
                // Each color is read by key from the activity's style object. They are passed in
                // setTheme's order: bid and offer backgrounds, their highlights, the tab
                // background, then the info text.
                int bidListBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "bidListBackgroundColor");
                int bidListHighlightColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "bidListHighlightColor");
                int offerListBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "offerListBackgroundColor");
                int offerListHighlightColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "offerListHighlightColor");
                int tabViewBackgroundColor = GmuConfig.getGmuStyleColorValue(activity.mGmuStyleObj, "tabViewBackgroundColor");
                activity.mLevel2View.setTheme(bidListBackgroundColor, offerListBackgroundColor, bidListHighlightColor, offerListHighlightColor, tabViewBackgroundColor, infoTextColor);
            }

            // This runs on every success, not just the first, so the widget always holds the
            // activity's current mIranscation.
            activity.mLevel2View.setTranscation(activity.mIranscation);
        }

    }
}
