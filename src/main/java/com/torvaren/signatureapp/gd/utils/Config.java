/*
 * Holds server base URLs as mutable static fields, each read once at class load from a JVM system
 * property with a built-in default, plus a service path segment.
 */
package com.torvaren.signatureapp.gd.utils;

public class Config {
    //地址
    public  static String path = System.getProperty("gd.Config.path", "http://203.0.113.2:9091");
    /**
     * Each backup can be overridden on its own; unset, path_bak starts equal to path, and all
     * three gd_path fields start equal.
     */
    public  static String path_bak = System.getProperty("gd.Config.path_bak", "http://203.0.113.2:9091");
    public  static String path_bak2 = System.getProperty("gd.Config.path_bak2", "http://203.0.113.3:9090");

    public  static String gd_path = System.getProperty("gd.Config.gd_path", "https://203.0.113.1:8443/mobileapi");
    public  static String gd_path_bak = System.getProperty("gd.Config.gd_path_bak", "https://203.0.113.1:8443/mobileapi");
    public  static String gd_path_bak2 = System.getProperty("gd.Config.gd_path_bak2", "https://203.0.113.1:8443/mobileapi");


    //服务名
    public static String server_name = "/biz-api";


}
