/*
 * Hides the last list element from the drop-down by reporting one item fewer, so callers put the
 * hint text last and select that position to display it.
 */
package com.torvaren.signatureapp.sz.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 下拉框适配器：列表最后一项是提示文字（如"请选择异常类型"），
 * 选中时显示，但不出现在下拉列表中。
 */
public class SimpleArrayAdapter<T> extends ArrayAdapter<T> {

    public SimpleArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        // 最后一项为提示文字，不计入下拉项
        int count = super.getCount();
        // An empty list stays at 0 rather than -1.
        return count > 0 ? count - 1 : count;
    }
}
