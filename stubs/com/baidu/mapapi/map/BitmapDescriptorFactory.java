// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map): decodes a
// drawable/mipmap resource of the app the SDK was initialised with into a marker image.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.BMapManager;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(BMapManager.getContext().getResources(), resourceId));
    }
}
