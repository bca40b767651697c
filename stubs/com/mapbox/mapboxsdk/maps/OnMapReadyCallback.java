package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (the real SDK needs its native renderer):
 * called by MapView.getMapAsync once the map is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapboxMap mapboxMap);
}
