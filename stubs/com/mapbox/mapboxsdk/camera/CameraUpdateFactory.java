package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Maps SDK's CameraUpdateFactory (the real SDK needs its native renderer):
 * builds camera updates from positions.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * What the position leaves unset keeps the map's current value.
     */
    @NonNull
    public static CameraUpdate newCameraPosition(@NonNull CameraPosition position) {
        return map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(
                    position.target != null ? position.target : current.target,
                    position.zoom != CameraPosition.UNSET ? position.zoom : current.zoom,
                    position.tilt != CameraPosition.UNSET ? position.tilt : current.tilt,
                    position.bearing != CameraPosition.UNSET ? position.bearing : current.bearing,
                    position.padding != null ? position.padding : current.padding);
        };
    }

    /**
     * Keeps the map's target, tilt and bearing.
     */
    @NonNull
    public static CameraUpdate zoomTo(double zoom) {
        return newCameraPosition(new CameraPosition.Builder().zoom(zoom).build());
    }
}
