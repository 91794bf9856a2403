/*
 * Turns a fast, mostly horizontal fling on the stock screen into a switch to the previous or next
 * stock. It does this through QiiQuoteStockActivity's getPrevStock, getNextStock and
 * startActivity.
 */
package com.wellebex.stockdetailgmu.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.quotewidget.item.Stock;

/**
 * Gesture.
 *
 */

class StockSwipeGestureListener extends GestureDetector.SimpleOnGestureListener  {
    final QiiQuoteStockActivity mActivity;

    StockSwipeGestureListener(QiiQuoteStockActivity activity) {
        super();
        mActivity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A fling with more vertical than horizontal speed is consumed and ignored. A vertical
        // drift over 100 px, or horizontal travel under HALF_SCREEN_WIDTH, is not handled.
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
            return true;
        }

        if (Math.abs(e1.getY() - e2.getY()) > 100) {
            return false;
        }

        if (Math.abs(e1.getX() - e2.getX()) < mActivity.HALF_SCREEN_WIDTH) {
            return false;
        }

        // The speed must exceed 1000 in either direction. When the neighbour equals the current
        // stock, nothing is started and false is returned.
        if (velocityX > 1000) {// 向右滑动
            Stock priStock = mActivity.getPrevStock();

            if (mActivity.mStock.equals(priStock)) {
                return false;
            }

            return mActivity.startActivity(priStock);
        } else if (velocityX < -1000) {// 向左滑动
            Stock nextStock = mActivity.getNextStock();

            if (mActivity.mStock.equals(nextStock)) {
                return false;
            }

            return mActivity.startActivity(nextStock);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Every scroll is reported as consumed.
        return true;
    }
}
