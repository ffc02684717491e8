/*
 * Formats the current time with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads; results use the default time zone.
 */
package com.torvaren.signatureapp.gd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 日期路径 即年/月/日 如2018/08/08
     */
    public static String datePath() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /**
     * 当前时间 如20180808080808
     */
    public static String dateTimeNow() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
