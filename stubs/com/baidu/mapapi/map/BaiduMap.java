// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): no map engine or tiles; it
// keeps the overlays, centre, zoom and settings it is given (readable through getOverlays and
// getMapStatus) and has its MapView redraw them. Safe to call from any thread.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mMapView;
    private final List<Overlay> mOverlays = new CopyOnWriteArrayList<>();
    private volatile MapStatus mMapStatus = new MapStatus(null, 12f);
    private volatile int mMapType = MAP_TYPE_NORMAL;
    private volatile boolean mTrafficEnabled;
    private volatile boolean mMyLocationEnabled;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    void changed() {
        mMapView.postInvalidate();
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        changed();
    }

    /**
     * Only kept; no traffic layer is ever drawn, unlike the SDK.
     */
    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /**
     * Jumps to the new status at once; the SDK animates the move.
     */
    public synchronized void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update.applyTo(mMapStatus);
        changed();
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        mOverlays.add(overlay);
        changed();
        return overlay;
    }

    /** The overlays added since the last clear(), in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    public void clear() {
        mOverlays.clear();
        changed();
    }
}
