/*
 * Server base URLs, a primary and two backups, each read once at class load from a system property
 * with a built-in default.
 */
package com.torvaren.signatureapp.sz.util;

public class Config {
    public static String path = System.getProperty("sz.Config.path", "http://203.0.113.1:9091");//外网服务器地址
    public static String path_bak = System.getProperty("sz.Config.path_bak", "http://203.0.113.1:9091");//外网备用地址
    public static String path_bak2 = System.getProperty("sz.Config.path_bak2", "http://203.0.113.2:9090");//外网备用地址2
}
