/*
 * Gathers shared constants: string keys with their coded values, integer codes, request codes for
 * camera, album and crop results, and two mutable Uri slots.
 */
package com.torvaren.signatureapp.gd.utils;

import android.net.Uri;

/**
 * @Description 常量类
 */

public class Constants {

    public static final String CONSUMEORDISCHARGE = "CONSUMEORDISCHARGE";
    public static final Integer CONSUMEORDISCHARGE_2 = 2;

    public static final Integer CONSUMEORDISCHARGE_4 = 4;


    public static final String DUMPRRUCKORSHIP = "DUMPRRUCKORSHIP";
    public static final String DUMPRRUCKORSHIP_1 = "D01";
    public static final String DUMPRRUCKORSHIP_2 = "D02";

    public static final String FIELDVEHICLE_PF = "F01";
    public static final String FIELDVEHICLE_XN = "F02";

    public static final Integer CONSUMEORDISCHARGE_12 = 12;

    public static final Integer CONSUMEORDISCHARGE_33 = 33;

    //车辆信息照片的路径
    public static Uri uri = null;
    /**
     * Both Uri fields start null, so readers must check for null; being static, a value set in one
     * place stays until overwritten.
     */
    public static Uri shipno_uri = null;

    /**
     * The three codes differ so one result callback can tell camera, album and crop apart.
     */
    public static final int REQUEST_CODE_PHOTO_CAMERA = 1000;
    public static final int REQUEST_CODE_PHOTO_ALBUM = 1001;
    public static final int REQUEST_CODE_PHOTO_CLIP = 1002;

}
