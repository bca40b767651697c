package com.mapbox.mapboxsdk.location.modes;

/**
 * Stand-in for the Mapbox Maps SDK's CameraMode (the real SDK needs its native renderer): how the
 * camera follows the device location.
 */
public final class CameraMode {
    /**
     * The camera does not follow.
     */
    public static final int NONE = 8;
    /**
     * The camera is centred on the device location.
     */
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
