/*
 * Shows short or long toast messages through one shared Toast. instance() lazily builds a single
 * ToastUtils whose constructor creates that Toast from the application context. Each show method
 * replaces the Toast's text and duration and shows it, so a new message replaces the one on
 * screen. cancleToast clears both statics, so the next instance() call builds a fresh Toast.
 */
package com.torvaren.signatureapp.gd.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static String TAG = "ToastUtils";
    private static Toast toast;
    private static ToastUtils toastUtils;

    private ToastUtils(Context context) {
        toast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_SHORT);
    }

    /**
     * Only the first call's context is used, and contexts passed to later calls are ignored.
     */
    public static ToastUtils instance(Context context) {
        if (toastUtils == null) {
            synchronized (ToastUtils.class) {
                if (toastUtils == null) {
                    toastUtils = new ToastUtils(context);
                }
            }
        }
        return toastUtils;
    }


    public void showShortToast(String msg) {
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showShortToast(int msgId) {
        toast.setText(msgId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void ShowLongToast(String msg) {
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void ShowLongToast(int msgId) {
        toast.setText(msgId);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void cancleToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toastUtils = null;
    }

    /**
     * 复用同一个 toast 显示文字，已有 toast 时只更新其内容
     */
    public static void showOneToast(Context context, String text) {
        // Uses the given context rather than the application context. Because the field is shared,
        // a Toast made here later serves the instance methods too.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

}
