package com.mapbox.services.android.navigation.v5.routeprogress;

import android.location.Location;

/**
 * Stand-in for the Mapbox Navigation SDK's ProgressChangeListener (its served build needs old
 * support libraries): told the progress along the route for each new location.
 */
public interface ProgressChangeListener {
    void onProgressChange(Location location, RouteProgress routeProgress);
}
