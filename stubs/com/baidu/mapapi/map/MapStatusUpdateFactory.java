// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map): makes the
// update that moves the map to a MapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
