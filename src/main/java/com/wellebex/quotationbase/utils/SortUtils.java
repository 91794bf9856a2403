/*
 * Process-wide Comparator that ranks realtime rows by a selectable field and direction. The shared
 * instance's settings can change, so set sort type and order before a sort and not while another
 * sort uses them.
 */
package com.wellebex.quotationbase.utils;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.Comparator;

/**
 * 按排序列比较行情：mOrderType 1 为降序，0 为升序
 */
public class SortUtils implements Comparator<RealtimeViewModel> {

    /**
     * One shared instance, so every caller sees the last setmSortType and setmOrderType.
     */
    private static final SortUtils sInstance = new SortUtils();

    private QWQuoteBase.SORT mSortType = QWQuoteBase.SORT.NEW_PRICE;
    private int mOrderType = 1;

    public static SortUtils getInstance() {
        return sInstance;
    }

    public void setmSortType(QWQuoteBase.SORT sortType) {
        mSortType = sortType;
    }

    public void setmOrderType(int orderType) {
        mOrderType = orderType;
    }

    @Override
    public int compare(RealtimeViewModel lhs, RealtimeViewModel rhs) {
        float left = value(lhs.getRealtime());
        float right = value(rhs.getRealtime());
        // Any order value other than 1 sorts ascending.
        return mOrderType == 1 ? Float.compare(right, left) : Float.compare(left, right);
    }

    private float value(Realtime realtime) {
        if (realtime == null) {
            // A row without realtime data compares as 0.
            return 0;
        }
        // Worked out for every sort type, even those that don't use it.
        float change = realtime.getNewPrice() - realtime.getPreClosePrice();
        switch (mSortType) {
            case PRICE_CHANGE:
                return change;
            case PRICE_CHANGE_PERCENT:
                // A fraction, not a percent: new 11 against previous close 10 gives 0.1. A zero
                // previous close gives 0 instead of Infinity or NaN.
                return realtime.getPreClosePrice() == 0 ? 0 : change / realtime.getPreClosePrice();
            case CHANGE_HAND_RATIO:
                return realtime.getTurnoverRatio();
            case TOTAL_MONEY:
                return realtime.getTotalMoney();
            case TOTAL_VOLUME:
                // A long volume becomes a float, so very large volumes that are close together may
                // compare as equal.
                return (float) realtime.getTotalVolume();
            default:
                // NEW_PRICE and any sort type not listed rank by new price.
                return realtime.getNewPrice();
        }
    }
}
