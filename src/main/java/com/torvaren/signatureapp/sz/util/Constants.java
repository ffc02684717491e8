/*
 * Shared constants: request codes for camera, album and crop results, bill type and field codes,
 * and two mutable static Uri slots.
 */
package com.torvaren.signatureapp.sz.util;

import android.net.Uri;

public class Constants {
	public static final int REQUEST_CODE_PHOTO_CAMERA = 1000;// 照相机

	public static final int REQUEST_CODE_PHOTO_ALBUM = 1001;// 相册
	public static final int REQUEST_CODE_PHOTO_CLIP = 1002; // 结果
	/**
	 * Not final and starts null, so readers must handle an unset value; each slot holds one Uri at
	 * a time for every caller.
	 */
	public static Uri uri = null;
	public static Uri shipno_uri = null;

	/**
	 * 消纳或处置判断标识
	 */
	public static final Integer CONSUMEORDISCHARGE_2 = 2;
	/**
	 * Boxed Integer, so compare with equals rather than == against other Integer values.
	 */
	public static final Integer CONSUMEORDISCHARGE_4 = 4;
	public static final Integer CONSUMEORDISCHARGE_12 = 12;
	public static final Integer CONSUMEORDISCHARGE_33 = 33;

	public static final String CONSUMEORDISCHARGE = "CONSUMEORDISCHARGE";

	public static final String DUMPRRUCKORSHIP = "DUMPRRUCKORSHIP";

	public static final String DUMPRRUCKORSHIP_1 = "D01";//自卸车/船

	public static final String DUMPRRUCKORSHIP_2 = "D02";//散装容器

	public static final String FIELDVEHICLE_PF = "F01";//受纳

	public static final String FIELDVEHICLE_XN = "F02";//消纳
}
