package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Stand-in for the Mapbox Maps SDK's CameraUpdate (the real SDK needs its native renderer): the
 * camera a map moves to, worked out from the map's current one.
 */
public interface CameraUpdate {
    @NonNull
    CameraPosition getCameraPosition(@NonNull MapboxMap mapboxMap);
}
