/*
 * Small formatting helpers for time, dates, version strings and font weight.
 */
package com.wellebex.gmubase.utils;

import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseTool {

    /**
     * 当前时间，如 "2016-01-01 09:30:00"
     */
    public static String getCurrentTime() {
        // Creates a new SimpleDateFormat on each call, because that class is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 日期，如 "20160101"
     */
    public static String getDateByCalendar(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 比较版本号（如 "1.10.2"，逐段按数字比较）：version 较旧时为负，相同为 0，较新为正
     */
    public static long compareVersion(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing segments count as 0. For example, "1.10.2" against "1.9" gives 1-1=0, then
            // 10-9=1, and returns 1, while "1.0" against "1" returns 0. A non-numeric segment
            // makes parseLong throw NumberFormatException.
            long diff = (i < a.length ? Long.parseLong(a[i].trim()) : 0) - (i < b.length ? Long.parseLong(b[i].trim()) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * 字重："bold" 为粗体，其余为常规
     */
    public static Typeface getTypefaceByString(String weight) {
        return "bold".equalsIgnoreCase(weight) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }
}
