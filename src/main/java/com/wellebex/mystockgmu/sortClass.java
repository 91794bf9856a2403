/*
 * Casts both items to user and compares their date strings in reverse, so the later date comes
 * first for fixed-width yyyyMMdd text. Any other object type throws ClassCastException.
 */
package com.wellebex.mystockgmu;

import java.util.Comparator;

/**
 * 预警记录按日期排序，最新的在前
 */
public class sortClass implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        return ((user) rhs).getDate().compareTo(((user) lhs).getDate());
    }
}
