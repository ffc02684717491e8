/*
 * Stateless helpers for screen size, camera output paths and foreground state, plus a click
 * throttle whose one timestamp is shared process-wide.
 */
package com.torvaren.signatureapp.gd.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 两次点击的最短间隔(毫秒)
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so a tap accepted on any screen blocks taps on every other screen for the next
     * second.
     */
    private static long lastClickTime = 0;

    /**
     * 防止重复点击：距上次有效点击超过间隔时返回true，此时可以执行
     */
    public static synchronized boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // Returns true when a click may proceed. Rejected clicks do not move lastClickTime: taps
        // at 5000, 5600 and 6000 ms give true, false, true.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 由拍照输出的Uri得到图片文件路径
     */
    public static String getImagePathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // file: Uris already hold the path. Others are looked up in the media store DATA column,
        // giving null if the cursor, column or row is missing.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process whose name equals the package name decides; an app with no listed
            // process counts as not in the foreground.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
