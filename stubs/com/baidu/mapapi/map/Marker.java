// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): an icon at a position, turned
// by its rotation (degrees anticlockwise), drawn by MapView. There are no info windows here, so
// setPositionWithInfoWindow only moves the marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private volatile LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final float mAnchorX;
    private final float mAnchorY;
    private volatile float mRotate;
    /**
     * Only kept and never drawn, while the SDK lays flat markers on the map plane.
     */
    private final boolean mFlat;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, float rotate, boolean flat) {
        super(map);
        mPosition = position;
        mIcon = icon;
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        mRotate = rotate;
        mFlat = flat;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        mPosition = position;
        mMap.changed();
    }

    public void setPositionWithInfoWindow(LatLng position) {
        setPosition(position);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setRotate(float rotate) {
        mRotate = rotate;
        mMap.changed();
    }

    public float getRotate() {
        return mRotate;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public float getAnchorY() {
        return mAnchorY;
    }
}
