/*
 * Toggles the quote panel between level 1 and level 2 on click. The chosen level is stored both in
 * activity.mLevel and in the userlevelstatus runtime config. Switching down closes the level2
 * analytics page, rebuilds the level-1 view and reloads realtime and tick data. Switching up swaps
 * the button image and the buy/sell titles, then starts the Level-2 authorization check.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.View;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.stockdetailgmu.R;

class Level2ToggleClickListener implements View.OnClickListener {
    final QiiQuoteStockActivity activity;

    Level2ToggleClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both branches turn level 2 into level 1. For example, mLevel 2 with mContinueUse true
        // goes into the inner if, and with it false goes to the else branch. The condition only
        // matters when mLevel is neither 1 nor 2: such a value goes up only if mContinueUse is
        // true.
        if (activity.mLevel == 1 || QiiQuoteStockActivity.mContinueUse) {
            if (activity.mLevel == 2) {

                if (InformationCollection.getInstance() != null) {
                    InformationCollection.getInstance().closePage("level2", null);
                }
                activity.mLevel = 1;
                activity.doLevel1();
                activity.loadRealtime();
                // Ticks are fetched only when the level-1 view exists. The request asks for 50
                // entries starting at index 0, with replies sent to mHandler.
                if(activity.mLevel1View!=null){
                    activity.mDataCenter.loadStockTick(activity.mStock, 0, 50, activity.mHandler, null);
                }
                AppConfig.setRuntimeConfig("userlevelstatus", "1");
            } else {
                // 属于二级
                activity.mLevelChangeBtn.setBackgroundResource(R.drawable.hlsdg_qii_level2_ten_imgbtn2);
                activity.mLevelTitleBuy.setText(activity.getResources().getString(R.string.hlsdg_qii_level2_ten_title_buy));
                activity.mLevelTitleSell.setText(activity.getResources().getString(R.string.hlsdg_qii_level2_ten_title_sell));
                activity.mLevel = 2;
                AppConfig.setRuntimeConfig("userlevelstatus", "2");
                activity.doCheckLevel2Auth();

            }
        } else {
            // 一级
            if (InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().closePage("level2", null);
            }

            activity.mLevel = 1;
            activity.doLevel1();
            activity.loadRealtime();
            if(activity.mLevel1View!=null){
                activity.mDataCenter.loadStockTick(activity.mStock, 0, 50, activity.mHandler, null);
            }
            AppConfig.setRuntimeConfig("userlevelstatus", "1");

        }
    }
}
