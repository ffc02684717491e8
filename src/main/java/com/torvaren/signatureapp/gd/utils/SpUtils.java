/*
 * Wraps one private preferences file; objects are written through Java serialization into a string
 * value and read back the same way.
 */
package com.torvaren.signatureapp.gd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取工具，gd 与 sz 共用同一个文件
 */
public class SpUtils {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes asynchronously, so the value is visible in memory at once but may not be on
        // disk yet.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, never null.
        return getSp(context).getString(key, "");
    }

    /**
     * 保存对象：序列化后以Base64字符串存储
     */
    public static void put(Context context, String key, Object object) throws IOException {
        // The object and everything it references must be Serializable, or writeObject throws
        // NotSerializableException to the caller.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.close();
        putString(context, key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
    }

    /**
     * 读取对象，没有或读取失败时返回null
     */
    public static Object getObject(Context context, String key) {
        String value = getString(context, key);
        // A missing key reads back as empty, which is treated as no object.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
