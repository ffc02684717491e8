/*
 * Shrinks a photo on disk to a size limit. It decodes the photo with getBitmap, then either copies
 * the original bytes or re-encodes as JPEG at falling quality until it fits, and writes the
 * result.
 */
package com.torvaren.signatureapp.gd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具
 */
public class BitmapUtil {

    /**
     * 压缩图片到 maxKb 以内并保存到 outPath（目录不存在时创建）
     *
     * @param srcPath   原图路径
     * @param outPath   压缩后图片路径
     * @param maxKb     最大大小(KB)
     * @param deleteSrc 是否删除原图
     */
    public static void compressAndGenImage(String srcPath, String outPath, int maxKb, boolean deleteSrc) throws IOException {
        Bitmap bitmap = getBitmap(srcPath);
        if (bitmap == null) {
            throw new IOException("图片读取失败:" + srcPath);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        // 原图已在 maxKb 以内时原样保存，不再重新编码
        if (new File(srcPath).length() / 1024 <= maxKb) {
            os.write(java.nio.file.Files.readAllBytes(new File(srcPath).toPath()));
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        // Quality runs 90, 80 and so on down to 10; if 10 is still too large, the loop ends and
        // that output is written anyway.
        while (os.size() / 1024 > maxKb && quality > 10) {
            os.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        File outFile = new File(outPath);
        if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            fos.write(os.toByteArray());
            fos.flush();
        }
        // Comparing absolute paths keeps the source when it is also the output file just written.
        if (deleteSrc && !new File(srcPath).getAbsolutePath().equals(outFile.getAbsolutePath())) {
            new File(srcPath).delete();
        }
    }

    /**
     * 读取图片，失败时返回null
     */
    public static Bitmap getBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
