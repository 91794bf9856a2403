package com.wellebex.quotationbase.widget.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 行情滚动表格（表头 + 可横向滚动的行）及页面配置给它的样式颜色
 */
public class QwScrollTableListWidget extends LinearLayout {
    protected int mSpliteLineColor;
    protected int mHeadBackgroundColor;
    protected int mStockNameColor;
    protected int mStockCodeColor;
    protected int mBlockNameColor;
    protected int mHeadHighLightColor;

    public QwScrollTableListWidget(Context context) {
        super(context);
    }

    public QwScrollTableListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpliteLineColor(int color) {
        mSpliteLineColor = color;
    }

    public void setHeadBackgroundColor(int color) {
        mHeadBackgroundColor = color;
    }

    public void setStockNameColor(int color) {
        mStockNameColor = color;
    }

    public void setStockCodeColor(int color) {
        mStockCodeColor = color;
    }

    public void setBlockNameColor(int color) {
        mBlockNameColor = color;
    }

    public void setHeadHighLightColor(int color) {
        mHeadHighLightColor = color;
    }
}
