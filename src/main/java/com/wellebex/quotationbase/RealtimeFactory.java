/*
 * Ignores displayCode and always returns a new, empty Realtime.
 */
package com.wellebex.quotationbase;

import com.wellebex.quotewidget.item.Realtime;

/**
 * 按证券的显示代码给出一个空的实时行情对象
 */
public class RealtimeFactory {
    public static Realtime getRealtime(String displayCode) {
        return new Realtime();
    }
}
