/*
 * Reads the installed app's version name, or "" when the package manager lookup throws, and
 * compares dotted version strings as numbers, segment by segment.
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

    /**
     * 版本号逐段按数字比较，如 "1.0.10" 比 "1.1.0" 旧；每段只取其中的数字，如 "1.0.3t" 读作 1.0.3
     */
    public static boolean isNewer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // The leading "0" lets a segment with no digits parse as 0 instead of throwing. A
            // missing segment also counts as 0, so "1.0" equals "1.0.0".
            long x = i < a.length ? Long.parseLong("0" + a[i].replaceAll("[^\\d]", "")) : 0;
            long y = i < b.length ? Long.parseLong("0" + b[i].replaceAll("[^\\d]", "")) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }
}
