// Stand-in for the Baidu map SDK's Polyline (com.baidu.mapapi.map): a line through the points
// given, drawn by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {

    private final int mWidth;
    private final int mColor;
    private final List<LatLng> mPoints;

    Polyline(BaiduMap map, int width, int color, List<LatLng> points) {
        super(map);
        mWidth = width;
        mColor = color;
        mPoints = Collections.unmodifiableList(points);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }
}
