// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location): what a
// LocationClient reports each fix (or failed try) to, on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
