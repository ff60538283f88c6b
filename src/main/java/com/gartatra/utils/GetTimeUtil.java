/*
 * Formats epoch milliseconds as date strings, using the device's default time zone and locale.
 */
package com.gartatra.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式工具类
 */
public class GetTimeUtil {

    /**
     * 毫秒 -> "yyyy-MM-dd"
     */
    public static String getYMDTime(long time) {
        // A new formatter is made on each call, so concurrent calls share no formatter state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }

    /**
     * 毫秒 -> "MM月dd日"
     */
    public static String getMDTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(new Date(time));
    }
}
