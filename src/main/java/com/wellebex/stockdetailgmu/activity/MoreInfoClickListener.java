/*
 * Opens the "more" list screen for the info tab currently selected on the quote screen. It passes
 * that tab's title and function number, and the stock's display code and code type when a stock is
 * set.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Intent;
import android.view.View;

import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.stockdetailgmu.info.InfoType;

class MoreInfoClickListener implements View.OnClickListener {
    final QiiQuoteStockActivity activity;

    MoreInfoClickListener(QiiQuoteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String strTitle = "";
        // Any tab other than news, notice or study report keeps this default number and an empty
        // title.
        String strFuncNo = "20103001";
        if (activity.mCurrentInfoType == InfoType.News) {
            strTitle += "新闻评论";
            strFuncNo = "20103001";
        } else if (activity.mCurrentInfoType == InfoType.Notice) {
            strTitle += "公司公告";
            strFuncNo = "notices";
        } else if (activity.mCurrentInfoType == InfoType.StudyReport) {
            strTitle += "研究报告";
            strFuncNo = "20103004";
        }

        Intent intent = new Intent();
        intent.putExtra("func_no", strFuncNo);
        intent.putExtra("title", strTitle);
        intent.putExtra("info_type", 0);
        if (activity.mStock != null) {
            intent.putExtra("stockcode", QWQuoteBase.getDisplayCode(activity.mStock));
            intent.putExtra("stocktype", activity.mStock.getCodeType());
        }
        intent.setClass(activity, QiiInfoListMoreActivity.class);
        activity.startActivity(intent);
    }
}
