/*
 * Wraps android.util.Log in static methods that pass each message through String.valueOf, so a
 * null message logs as "null" and is not rejected. The stack-trace overload writes each frame
 * followed by a newline. The constructor only stores a context in a static field.
 */
package com.torvaren.signatureapp.sz.log;

import android.content.Context;

/**
 * 日志类：把日志交给 android.util.Log，消息为空时也可记录
 */
public class Log {

    /**
     * 初始化日志类时传入的上下文
     */
    public static Context context;

    public Log(Context context) {
        Log.context = context;
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * 异常堆栈，每行一个
     */
    public static void e(String tag, StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        // A null array logs an empty message.
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                sb.append(element).append("\n");
            }
        }
        android.util.Log.e(tag, sb.toString());
    }
}
