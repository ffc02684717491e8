/*
 * Prepares a PopupWindow to show over a dimmed Activity. It halves the Activity window's alpha as
 * soon as initPop runs and registers a dismiss listener that restores full opacity. The dimming
 * happens at setup rather than when the popup is shown, so the window stays dim until the popup is
 * dismissed. A null popup is returned untouched and nothing is dimmed.
 */
package com.torvaren.signatureapp.gd.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class dialogUtil {


    /**
     * 半透明背景弹框
     */
    public static PopupWindow initPop(final Activity activity, PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.setTouchable(true);

            //初始化时，Activity的该属性设置为昏暗半透明
            WindowManager.LayoutParams windowManager = activity.getWindow().getAttributes();
            windowManager.alpha = 0.5f;
            //Activity的该属性设置为昏暗半透明
            activity.getWindow().setAttributes(windowManager);

            //不拦截popwindow 触摸事件
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            //当Activity的布局大小改变或者获得输入焦点时，自动平移或缩放Activity主窗口的内容，以使空出位置放置输入法软键盘
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //设置空背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());


            // Setting this listener replaces any dismiss listener set earlier on the popup. A
            // listener set later would replace this one and leave the window dimmed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    //PopupWindow关闭时，Activity的该属性设置为正常的透明效果
                    WindowManager.LayoutParams windowManager = activity.getWindow().getAttributes();
                    windowManager.alpha = 1f;
                    activity.getWindow().setAttributes(windowManager);
                }
            });
        }
        return popupWindow;
    }

}
