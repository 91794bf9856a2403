package com.wellebex.gmubase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseTool {

    /**
     * 当前时间，如 "2016-01-01 09:30:00"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
