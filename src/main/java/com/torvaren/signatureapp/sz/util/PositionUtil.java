/*
 * Converts coordinates between the Baidu and GPS systems by calling the same-named methods of the
 * gd PositionUtil and copying that result's longitude and latitude into a new sz Gps.
 */
package com.torvaren.signatureapp.sz.util;

import com.torvaren.signatureapp.sz.model.Gps;

/**
 * 坐标转换（换算见 gd.utils.PositionUtil），返回 sz 的 Gps，参数均为经度在前
 */
public class PositionUtil {

    /**
     * 百度坐标 转 GPS坐标
     */
    public static Gps bd09_To_Gps84(double lng, double lat) {
        com.torvaren.signatureapp.gd.model.Gps gps = com.torvaren.signatureapp.gd.utils.PositionUtil.bd09_To_Gps84(lng, lat);
        return new Gps(gps.getWgLon(), gps.getWgLat());
    }

    /**
     * GPS坐标 转 百度坐标
     */
    public static Gps Gps84_To_bd09(double lng, double lat) {
        com.torvaren.signatureapp.gd.model.Gps gps = com.torvaren.signatureapp.gd.utils.PositionUtil.Gps84_To_bd09(lng, lat);
        return new Gps(gps.getWgLon(), gps.getWgLat());
    }
}
