/*
 * Thin static wrapper around android.util.Log that writes null messages as text.
 */
package com.torvaren.signatureapp.gd.log;

import android.content.Context;
import android.util.Log;

/**
 * 日志类：把日志交给 android.util.Log，消息为空时也可记录
 */
public class GdLog {

    /**
     * 初始化日志类时传入的上下文
     */
    public static Context context;

    /**
     * Constructing an instance only stores the context in the static field shared by every caller.
     */
    public GdLog(Context context) {
        GdLog.context = context;
    }

    public static void d(String tag, String msg) {
        // String.valueOf writes a null msg as "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 异常堆栈，每行一个
     */
    public static void e(String tag, StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        // A null stack trace logs an empty message.
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                sb.append(element).append("\n");
            }
        }
        Log.e(tag, sb.toString());
    }
}
