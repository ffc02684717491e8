/*
 * Converts coordinates between the three datums by chaining private steps: GPS and Baidu are
 * linked through GCJ-02, so each public method converts to GCJ-02 and then onward. Gps values are
 * built longitude first and read back through getWgLon and getWgLat.
 */
package com.torvaren.signatureapp.gd.utils;

import com.torvaren.signatureapp.gd.model.Gps;

/**
 * 坐标转换：百度坐标(BD-09)、火星坐标(GCJ-02)、GPS坐标(WGS-84)，参数均为经度在前
 */
public class PositionUtil {

    private static final double pi = Math.PI;
    private static final double x_pi = pi * 3000.0 / 180.0;
    /**
     * a and ee feed the curvature radii that turn the polynomial offsets from transformLat and
     * transformLng into degrees.
     */
    private static final double a = 6378245.0;
    private static final double ee = 0.00669342162296594323;

    /**
     * 百度坐标 转 GPS坐标
     */
    public static Gps bd09_To_Gps84(double lng, double lat) {
        Gps gcj02 = bd09_To_Gcj02(lng, lat);
        return gcj02_To_Gps84(gcj02.getWgLon(), gcj02.getWgLat());
    }

    /**
     * GPS坐标 转 百度坐标
     */
    public static Gps Gps84_To_bd09(double lng, double lat) {
        Gps gcj02 = gps84_To_Gcj02(lng, lat);
        return gcj02_To_Bd09(gcj02.getWgLon(), gcj02.getWgLat());
    }

    private static Gps gps84_To_Gcj02(double lng, double lat) {
        // Points outside this longitude and latitude box pass through with no shift.
        if (outOfChina(lng, lat)) {
            return new Gps(lng, lat);
        }
        // Offsets are evaluated relative to longitude 105 and latitude 35, then scaled to degrees
        // by the radii at this latitude.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new Gps(lng + dLng, lat + dLat);
    }

    private static Gps gcj02_To_Gps84(double lng, double lat) {
        Gps gps = gps84_To_Gcj02(lng, lat);
        // Approximate inverse in one step, p*2 - f(p): if the forward shift at p adds 0.005 to
        // longitude, the result is 0.005 below the input.
        return new Gps(lng * 2 - gps.getWgLon(), lat * 2 - gps.getWgLat());
    }

    private static Gps gcj02_To_Bd09(double lng, double lat) {
        // Adds small radius and angle perturbations in polar form, then a fixed shift of 0.0065 in
        // longitude and 0.006 in latitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        return new Gps(z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006);
    }

    private static Gps bd09_To_Gcj02(double lng, double lat) {
        // Undoes the fixed shift first and subtracts the perturbations evaluated at the shifted
        // point, so it only approximately inverts gcj02_To_Bd09.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        return new Gps(z * Math.cos(theta), z * Math.sin(theta));
    }

    private static boolean outOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
