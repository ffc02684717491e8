// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map): the options an overlay
// is made from by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay(BaiduMap map);
}
