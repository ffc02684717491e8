/*
 * Builds the target for a camera capture: a media store row named after the current time, which
 * the camera fills through the returned Uri.
 */
package com.torvaren.signatureapp.gd.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照选图工具
 */
public class SelectPicturePopupWindowUtils {

    /**
     * 创建一条图片地址uri,用于保存拍照后的照片（相机的EXTRA_OUTPUT）。
     * 以时间命名的JPEG记录插入媒体库，CommonUtil.getImagePathFromUri 再由该uri查出文件路径。
     */
    public static Uri createImagePathUri(Context context) {
        long time = System.currentTimeMillis();
        // Names have one-second resolution, so two captures within the same second share a display
        // name.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(time));
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName + ".jpg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
    }
}
