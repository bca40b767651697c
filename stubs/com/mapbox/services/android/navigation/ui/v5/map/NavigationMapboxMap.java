package com.mapbox.services.android.navigation.ui.v5.map;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Stand-in for the Mapbox Navigation UI's NavigationMapboxMap (its served build needs old support
 * libraries): the map a NavigationView shows.
 */
public class NavigationMapboxMap {
    private final MapboxMap mapboxMap;

    public NavigationMapboxMap(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    @NonNull
    public MapboxMap retrieveMap() {
        return mapboxMap;
    }
}
