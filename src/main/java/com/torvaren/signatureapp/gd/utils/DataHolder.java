/*
 * One process-wide map passes objects between screens by string key. setData replaces any earlier
 * value for the same id, nothing here removes entries, and unknown ids give null.
 */
package com.torvaren.signatureapp.gd.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间传递数据（数据过大不能放进Intent时使用）
 */
public class DataHolder {

    private static final DataHolder holder = new DataHolder();

    private final Map<String, Object> data = new HashMap<>();

    public static DataHolder getInstance() {
        return holder;
    }

    public synchronized void setData(String id, Object object) {
        data.put(id, object);
    }

    public synchronized Object getData(String id) {
        return data.get(id);
    }
}
