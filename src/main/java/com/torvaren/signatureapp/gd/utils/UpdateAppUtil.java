/*
 * Reads versionName from the package manager for this app's own package, turning any failure into
 * the empty string.
 */
package com.torvaren.signatureapp.gd.utils;

import android.content.Context;

/**
 * 应用版本工具
 */
public class UpdateAppUtil {

    /**
     * 当前安装应用的版本名，获取失败时返回""
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
