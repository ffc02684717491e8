// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the settings
// a LocationClient works by. Coordinate type, scan interval, GPS use and address are acted on;
// the rest are kept only.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Hight_Accuracy exists here; the SDK's enum also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;
    boolean openGps = false;
    boolean locationNotify = false;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = false;
    int wifiCacheTimeOut;
    boolean enableSimulateGps = false;
    boolean needNewVersionRgc = false;
    boolean isNeedAddress = false;
    String addrType = "noaddr";

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** "gcj02" (default) or "bd09ll". */
    public void setCoorType(String type) {
        coorType = type;
    }

    /** Interval between reports in ms; under 1000 reports once. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setWifiCacheTimeOut(int timeOut) {
        wifiCacheTimeOut = timeOut;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }

    public void setNeedNewVersionRgc(boolean need) {
        needNewVersionRgc = need;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setAddrType(String type) {
        addrType = type;
    }
}
