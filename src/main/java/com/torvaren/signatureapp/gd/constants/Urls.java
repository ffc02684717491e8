/*
 * Builds every endpoint address as a static string when the class loads. Two addresses come from
 * system properties with built-in defaults. The rest join Config fields with fixed paths. Login,
 * code, send-code and reset use Config.gd_path alone; SZ_LOGIN uses Config.path instead. Most
 * feature endpoints add Config.server_name between gd_path and the path. The track query uses a
 * fixed path directly under gd_path.
 */
package com.torvaren.signatureapp.gd.constants;

import com.torvaren.signatureapp.gd.utils.Config;

public class Urls {

    /**
     * System.getProperty returns the second argument whenever the named property is not set, so
     * these addresses can be overridden at startup without a rebuild.
     */
    public final static String policyBrowse = System.getProperty("gd.Urls.policyBrowse", "https://203.0.113.1:9199/policy/");//个人信息浏览
public final static String test = System.getProperty("gd.Urls.test", "http://203.0.113.2:15243/gdcwm/out-api/trafficTrack");

    /**
     * The concatenation runs once during class initialization, so Config values must already be
     * final by then; later changes to Config are not picked up.
     */
    public final static String LOGIN = Config.gd_path + "/auth/login";
    public final static String SZ_LOGIN = Config.path + "/ebillUserInfo/login";
    public final static String CODE = Config.gd_path + "/code";
    public final static String SEND_CODE = Config.gd_path + "/auth/sendCode";
    public final static String RESET_PASSWORD = Config.gd_path + "/auth/reset";
    public final static String APPLE_STORE = Config.gd_path + Config.server_name + "/user/getEnableAppstore";
    public final static String GET_USER_INFO = Config.gd_path + Config.server_name + "/user/getUserInfo";

    /**
     * Every address from here on follows gd_path + server_name + "/area/action". A different
     * server_name moves all of them at once.
     */
    public final static String FENCE_JUDGE = Config.gd_path + Config.server_name + "/fence/fenceJudge";
    public final static String Bill_INIT = Config.gd_path + Config.server_name + "/bill/init";
    public final static String APK_DOWLOAD = Config.gd_path + Config.server_name + "/apk/download";
    public final static String APK_NODE = Config.gd_path + Config.server_name + "/apk/node";
    public final static String APK_GET_VERSION = Config.gd_path + Config.server_name + "/apk/getVersion";
    public final static String APK_ERROR = Config.gd_path + Config.server_name + "/apk/error";
    //获取车当前状态信息
    public final static String QUERY_TRACK = Config.gd_path + "/gdcwm/bd-api/v1/bd/getTrafficTrack";

    /**
     * The query and bill endpoints form the main data flow: the count and select lookups, then
     * insert, release and update, then the police query and the picture upload and ship text
     * recognition.
     */
    public final static String INI_INDEX_COUNT = Config.gd_path + Config.server_name + "/query/count";
    public final static String QUERY_BILL_LIST = Config.gd_path + Config.server_name + "/query/select";
    public final static String INSERT_BILL = Config.gd_path + Config.server_name + "/bill/insert";
    public final static String RELEASE = Config.gd_path + Config.server_name + "/bill/release";
    public final static String UPDATE_BILL = Config.gd_path + Config.server_name + "/bill/update";
    public final static String POLICE_QUERY_BILL = Config.gd_path + Config.server_name + "/query/police";
    public final static String PIC_SIGNATURE = Config.gd_path + Config.server_name + "/pic/signature";
    public final static String PIC_SHIP_OCR = Config.gd_path + Config.server_name + "/pic/shipOcr";

}
