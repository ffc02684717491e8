/*
 * Shared constants: site sign codes, mode codes, numeric role and type codes, request codes for
 * the photo steps, and string keys.
 */
package com.torvaren.signatureapp.gd.constants;

public class ParamConstants {

    public final static String FIELD_PF_SIGN = "F01";   //场内磅房
    public final static String FIELD_XN_SIGN = "F02";  //场内一磅房
    public final static String SHIP_PF_SIGN = "D02";  //船舶磅房
    public final static String VE_XN_SIGN = "D01";  //车辆一磅房

    public final static String PF = "1";  //磅房
    public final static String XN = "2";  //室内

    /**
     * These integers are compared against role or type values, so each must stay distinct within
     * the group it is checked against.
     */
    public final static Integer VE_PF = 2;  //车场内磅房
    public final static Integer VE_XN_SHIP_PF =4;  //车场内到港一磅
    public final static Integer SHIP_XN = 12;//船舶外夹
    public final static Integer POLICE = 33;//登轮公安

    public final static Integer CHE = 1;//货车
    /**
     * SHIP reuses VE_PF, so both equal 2, and a check against one also matches the other.
     */
    public final static Integer SHIP = VE_PF;//船


    /**
     * The three request codes differ (1000, 1001, 1002), so a returned result can be matched to
     * the camera, album or clip step that started it.
     */
    public final static int REQUEST_CODE_PHOTO_CAMERA = 1000;//图片本地处理用到
    public final static int REQUEST_CODE_PHOTO_ALBUM = 1001;//图片本地处理用到
    public final static int REQUEST_CODE_PHOTO_CLIP = 1002;//图片本地处理用到

    /**
     * Each of these keys holds its own name as its value, so passing either constant or the
     * literal text has the same effect.
     */
    public final static String DUMPRRUCKORSHIP = "DUMPRRUCKORSHIP";
    public final static String CONSUMEORDISCHARGE = "CONSUMEORDISCHARGE"; //卸货放行切割图片的


}
