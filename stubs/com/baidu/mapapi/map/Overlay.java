// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map): something drawn on the map,
// ordered by z-index. Its setters may be called from any thread; each change redraws the map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap mMap;
    private volatile int mZIndex;

    Overlay(BaiduMap map) {
        mMap = map;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
        mMap.changed();
    }

    public int getZIndex() {
        return mZIndex;
    }
}
