// Stand-in for the plate-recognition SDK's CoreSetup (com.kernal.plateid): the camera settings
// passed to PlateidCameraActivity as the "coreSetup" extra.
package com.kernal.plateid;

import java.io.Serializable;

public class CoreSetup implements Serializable {

    /** Whether the camera only takes a picture instead of recognising a plate. */
    public boolean takePicMode = false;
}
