/*
 * Resolves the app's storage root and reads whole files into memory.
 */
package com.torvaren.signatureapp.gd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 本地文件路径工具：图片存放在 根目录/image，安装包存放在 根目录/apk
 */
public class FilePathUtils {

    /**
     * 应用本地文件根目录（末尾不带“/”）
     */
    public static String getlocalFileUrl(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is then used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 读取文件全部内容，失败时返回null
     */
    public static byte[] getBytesByFile(String path) {
        try (FileInputStream fis = new FileInputStream(path);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // Reads in 4 KB chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
