// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one result of a
// LocationClient. A failed try has locType 62 and latitude/longitude Double.MIN_VALUE; the
// address is never null ("" when unknown).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final int mLocType;
    private final String mAddrStr;

    BDLocation(double latitude, double longitude, float radius, int locType, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mLocType = locType;
        mAddrStr = addrStr != null ? addrStr : "";
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getLocTypeDescription() {
        switch (mLocType) {
            case TypeGpsLocation:
                return "GPS定位成功";
            case TypeNetWorkLocation:
                return "网络定位成功";
            default:
                return "无法获取有效定位依据，定位失败，请检查GPS或网络定位是否开启";
        }
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
