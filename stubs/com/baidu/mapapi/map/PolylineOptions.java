// Stand-in for the Baidu map SDK's PolylineOptions (com.baidu.mapapi.map): width (px), colour
// (ARGB) and points of a polyline to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private int mWidth = 5;
    private int mColor = 0xFF000000;
    private List<LatLng> mPoints = new ArrayList<>();

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    /**
     * Any list is kept here, even one with fewer than two points, which the Baidu SDK's points()
     * rejects with an IllegalArgumentException.
     */
    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Polyline(map, mWidth, mColor, mPoints);
    }
}
