/*
 * Scales and crops Bitmaps: getRectBmp first resizes the source to the preview size through
 * resizeImage, then cuts out the Rect in preview coordinates. resizeImage recycles its input
 * whenever it returns a different Bitmap, so callers must not reuse the Bitmap they passed in.
 */
package com.torvaren.signatureapp.gd.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * 按比例截取范围内的图像
     *
     * @param rect        截取范围
     * @param bitmap      原图片（会被回收）
     * @param previewSize 预览尺寸
     * @return 截取后的图片
     */
    public static Bitmap getRectBmp(Rect rect, Bitmap bitmap, Point previewSize) {
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        // After this, rect is read in preview pixels: a 1920x1080 image with a 960x540 preview is
        // halved, and rect (100,50,300,150) cuts a 200x100 area.
        bitmap = ImageUtil.resizeImage(bitmap, previewSize.x, previewSize.y);
        Log.i(TAG, height + "@" + width + "@" + bitmap.getHeight() + "@" + bitmap.getWidth());
        // rect must lie inside previewSize, or createBitmap throws IllegalArgumentException.
        bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, width, height);
        return bitmap;
    }

    /**
     * 重新调整图片大小
     *
     * @param bitmap  原文件
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @return Bitmap 新图片
     */
    public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        //缩放控制变量
        float wScale = (float) newWidth / width;
        // The axes scale independently, so the aspect ratio is not kept: 800x600 to 400x400 gives
        // 0.5 and about 0.667.
        float hScale = (float) newHeight / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        //在矩阵后添加缩放参数
        matrix.postScale(wScale, hScale);

        // 得到缩放后的图片
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap may return the source itself, so recycling only a different object keeps
        // the result usable.
        if (newBitmap != bitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 回收bitmap
     *
     * @param bitmap 要回收的图片
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // The check lets repeated calls pass harmlessly; a null argument throws
        // NullPointerException.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


}
