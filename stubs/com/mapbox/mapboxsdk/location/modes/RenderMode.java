package com.mapbox.mapboxsdk.location.modes;

/**
 * Stand-in for the Mapbox Maps SDK's RenderMode (the real SDK needs its native renderer): how the
 * device location is drawn.
 */
public final class RenderMode {
    public static final int NORMAL = 18;
    /**
     * With the heading shown.
     */
    public static final int COMPASS = 4;

    private RenderMode() {
    }
}
