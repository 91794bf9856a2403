/*
 * Hosts the Level-2 area as three stacked children: a prompt panel with a text and two buttons,
 * the ten-level QiiLevel2PortraitWidget, and a list of recent trades. changeLevel2WidgetShow sets
 * mStatus and the prompt, and the shared click listener reads mStatus to choose which
 * ILevel2Widget action to call. setRealtime hides the prompt once quotes arrive. showLevel2Data
 * puts a QiiLevel2LandscapeWidget in this area's place on the landscape page.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Level-2 行情区：有权限时显示十档买卖盘与逐笔成交；否则按状态显示提示与按钮
 * （1 未登录：登录；2 正在检查权限；3 未开通：购买 / 已购买重新检查）。页面的动作由 ILevel2Widget 完成。
 */
public class QiiLevel2Widget extends LinearLayout {

    public interface ILevel2Widget {
        void enterBuyLevel2Page(Context context, String url);

        void login();

        void order();

        void renew();

        void haveToBuy();

        void haveToRenew();

        boolean isStockDetailLandscapeActivity();

        void continueUse(boolean continueUse);

        void landspaceCallback(QiiLevel2LandscapeWidget landspaceLevel2Widget);

        void updateWidgetColor(QiiLevel2Widget widget);

        void updateInfoColor(TextView infoVolumValue, TextView infoAmountValue, TextView infoTitle);
    }

    private final QiiLevel2PortraitWidget mTenLevels;
    private final LinearLayout mZhubiList;
    private final LinearLayout mProcess;
    private final TextView mInfo;
    private final Button mButton;
    private final Button mRecheckButton;
    private ILevel2Widget mInterface;
    /**
     * Holds the last status passed to changeLevel2WidgetShow. The constructor starts it at 2.
     */
    private int mStatus;
    private QiiLevel2LandscapeWidget mLandscapeWidget;

    public QiiLevel2Widget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mProcess = new LinearLayout(context);
        mProcess.setOrientation(VERTICAL);
        mProcess.setGravity(Gravity.CENTER_HORIZONTAL);
        mInfo = new TextView(context);
        mButton = new Button(context);
        mRecheckButton = new Button(context);
        mProcess.addView(mInfo);
        mProcess.addView(mButton);
        mProcess.addView(mRecheckButton);
        addView(mProcess);
        mTenLevels = new QiiLevel2PortraitWidget(context);
        addView(mTenLevels);
        mZhubiList = new LinearLayout(context);
        mZhubiList.setOrientation(VERTICAL);
        addView(mZhubiList);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setInterface do nothing.
                if (mInterface == null) {
                    return;
                }
                // The status is checked before which button was pressed. In status 1 either button
                // means log in. Otherwise the main button orders and the recheck button calls
                // haveToBuy.
                if (mStatus == 1) {
                    mInterface.login();
                } else if (v == mButton) {
                    mInterface.order();
                } else {
                    mInterface.haveToBuy();
                }
            }
        };
        mButton.setOnClickListener(click);
        mRecheckButton.setOnClickListener(click);
        // Starts in the checking state, which hides both the main button and the recheck button.
        changeLevel2WidgetShow(2, "");
    }

    public void setInterface(ILevel2Widget level2Interface) {
        mInterface = level2Interface;
        // The interface is called at once, so the argument must not be null, and the page can
        // style this widget as soon as the interface is set.
        level2Interface.updateWidgetColor(this);
    }

    /**
     * 颜色为 Integer.MIN_VALUE 时不设
     */
    public void setTheme(int bidBackground, int offerBackground, int bidHighlight, int offerHighlight,
                         int tabBackground, int infoText) {
        if (bidBackground != Integer.MIN_VALUE) {
            // Child 0 of the ten-level widget is its buy column, and child 1 is its sell column.
            mTenLevels.getChildAt(0).setBackgroundColor(bidBackground);
        }
        if (offerBackground != Integer.MIN_VALUE) {
            mTenLevels.getChildAt(1).setBackgroundColor(offerBackground);
        }
        if (tabBackground != Integer.MIN_VALUE) {
            mProcess.setBackgroundColor(tabBackground);
        }
        if (infoText != Integer.MIN_VALUE) {
            mInfo.setTextColor(infoText);
        }
    }

    public void setTranscation(QiiLevel2PortraitWidget.ITranscation transcation) {
        mTenLevels.setTranscation(transcation);
    }

    public void changeLevel2WidgetShow(int status, String info) {
        mStatus = status;
        // Makes the prompt visible again, even if setRealtime had hidden it.
        mProcess.setVisibility(VISIBLE);
        // Status 2 hides the main button. Only status 3 shows the recheck button.
        mButton.setVisibility(status == 2 ? GONE : VISIBLE);
        mRecheckButton.setVisibility(status == 3 ? VISIBLE : GONE);
        if (status == 1) {
            mInfo.setText("登录后查看Level2十档行情");
            mButton.setText("登录");
        } else if (status == 3) {
            // info is used only in status 3. It falls back to the default text when it is null or
            // empty.
            mInfo.setText(info == null || info.length() == 0 ? "尚未开通Level2行情" : info);
            mButton.setText("开通");
            mRecheckButton.setText("已开通，重新检查");
        } else {
            // Any status other than 1 or 3 shows the checking text.
            mInfo.setText("正在检查Level2权限...");
        }
    }

    /** 收到十档行情：隐藏提示，显示买卖盘 */
    public void setRealtime(Realtime realtime) {
        mProcess.setVisibility(GONE);
        mTenLevels.setRealtime(realtime);
    }

    /** 逐笔成交：时间、价格、数量，最新的在上 */
    public void setZhubiData(DealDetails dealDetails) {
        mZhubiList.removeAllViews();
        ArrayList<StockTickItem> ticks = dealDetails.getDealDetails();
        // Walks from the end of the list so the newest trade is on top, and stops after 10 rows.
        for (int i = ticks.size() - 1; i >= 0 && mZhubiList.getChildCount() < 10; i--) {
            StockTickItem tick = ticks.get(i);
            // Dividing by 1000 leaves HHMMSS. For example, 93015000 becomes 93015, which prints as
            // 09:30:15.
            int time = tick.getMinutes() / 1000;
            TextView row = new TextView(getContext());
            row.setTextSize(11);
            row.setText(String.format(Locale.US, "%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100) + "  "
                    + QWFormatUtils.formatPrice(dealDetails.getStock(), tick.getPrice()) + "  " + tick.getTotalVolume());
            // A trade flag of 1 is shown in red, and every other flag in green.
            row.setTextColor(tick.getTradeFlag() == 1 ? QWColorUtils.COLOR_RED : QWColorUtils.COLOR_GREEN);
            mZhubiList.addView(row);
        }
    }

    /**
     * 横屏页继续使用 Level-2：横屏区（分时加买卖盘）放进本区所在的图表区代替本区，交给页面显示（页面随后加载分时）
     */
    public void showLevel2Data(Stock stock) {
        if (mInterface != null && mInterface.isStockDetailLandscapeActivity()) {
            // The landscape widget is created and added to this widget's parent only once, so the
            // parent must exist at that point. Later calls reuse it.
            if (mLandscapeWidget == null) {
                mLandscapeWidget = new QiiLevel2LandscapeWidget(getContext());
                ((ViewGroup) getParent()).addView(mLandscapeWidget);
            }
            // Hiding this area lets the landscape widget take its place in the same parent.
            setVisibility(GONE);
            // The landscape widget is handed to the page on every call, including repeat calls.
            mInterface.landspaceCallback(mLandscapeWidget);
        }
    }
}
