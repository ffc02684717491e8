// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): there is no map engine to
// start; it keeps the application context for BMapManager and the coordinate type set.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile CoordType sCoordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        BMapManager.init(context.getApplicationContext());
    }

    /**
     * Never read here, unlike the SDK's maps.
     */
    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }
}
