/*
 * Bitmap helpers that scale an image to an exact size and crop a rectangle from the scaled result.
 * Scaling recycles the source bitmap, so callers must use only the returned one.
 */
package com.torvaren.signatureapp.sz.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();

	// 将图片按左上角坐标和宽度截取
	public static Bitmap getRectBmp(Rect rect, Bitmap bm, Point rawpoint) {
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;
		// The image is scaled to rawpoint first, so rect is read in rawpoint coordinates and must
		// fit inside rawpoint.x by rawpoint.y.
		bm = resizeImage(bm, rawpoint.x, rawpoint.y);
		Log.i(TAG, height + "@" + width + "@" + bm.getHeight() + "@"
				+ bm.getWidth());
		return Bitmap.createBitmap(bm, rect.left, rect.top, width, height);
	}

	// 按照指定的宽度，来压缩图片
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		// Each axis scales on its own. For example, 200x100 to 400x50 gives factors 2.0 and 0.5,
		// so the aspect ratio is not kept.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		// createBitmap can hand back the source object itself, and recycling it then would destroy
		// the result.
		if (resizedBitmap != bitmap) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
