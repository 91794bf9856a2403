/*
 * Keeps the landscape K-line widget's mode in AppConfig under qii_kline_mode.
 */
package com.wellebex.stockdetaillandscapegmu;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.quotewidget.widget.QiiKlineLandscapeWidget;

class KlineModeProvider implements QiiKlineLandscapeWidget.IKlineLandscapeWidget{
    QiiQuoteStockLandscapeActivity activity;
    KlineModeProvider(QiiQuoteStockLandscapeActivity activity){
        this.activity = activity;
    }
    @Override
    public int getKlineMode() {
        // Mode 0 is returned when nothing is stored. A non-numeric stored value makes parseInt
        // throw NumberFormatException.
        int mode = 0;
        String value = AppConfig.getConfig("qii_kline_mode");
        if (!TextUtils.isEmpty(value)) {
            mode = Integer.parseInt(value);
        }
        return mode;
    }

    @Override
    public void saveKlineMode(String s) {
        AppConfig.setConfig("qii_kline_mode", s);
    }
}
