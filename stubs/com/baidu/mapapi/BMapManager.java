// Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi): hands out the application
// context that SDKInitializer.initialize was given.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private static volatile Context sContext;

    static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
