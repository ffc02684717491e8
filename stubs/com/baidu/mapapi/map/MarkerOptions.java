// Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map): position, icon, anchor
// (default bottom centre), rotation and flatness of a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 1.0f;
    private float mRotate;
    private boolean mFlat;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        mRotate = rotate;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        mFlat = flat;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        if (mPosition == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        if (mIcon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        return new Marker(map, mPosition, mIcon, mAnchorX, mAnchorY, mRotate, mFlat);
    }
}
