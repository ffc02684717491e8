/*
 * A single shared instance fills views inside a list row by id.
 */
package com.torvaren.signatureapp.gd.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项控件赋值工具
 */
public class ViewHolder {

    private static final ViewHolder viewHolder = new ViewHolder();

    public static ViewHolder getInstance() {
        return viewHolder;
    }

    public void setText(View convertView, int viewId, String text) {
        TextView textView = convertView.findViewById(viewId);
        // viewId must exist in convertView and be a TextView; a missing id gives null and the call
        // throws here.
        textView.setText(text);
    }

    /**
     * 设置文字右侧图标
     */
    public void setImageTextRight(View convertView, int viewId, Drawable drawable) {
        TextView textView = convertView.findViewById(viewId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
