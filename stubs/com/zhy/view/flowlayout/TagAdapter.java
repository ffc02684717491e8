// Stand-in for FlowLayout's com.zhy.view.flowlayout.TagAdapter (library not served here): holds the
// tags and makes the view of each.
package com.zhy.view.flowlayout;

import android.view.View;

public abstract class TagAdapter<T> {

    private final T[] mTagDatas;

    /**
     * This stub takes only an array, while the library also takes a List.
     */
    public TagAdapter(T[] datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.length;
    }

    public T getItem(int position) {
        return mTagDatas[position];
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
