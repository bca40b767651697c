package com.mapbox.services.android.navigation.ui.v5;

/**
 * Stand-in for the Mapbox Navigation UI's OnNavigationReadyCallback (its served build needs old
 * support libraries): told when a NavigationView's map is ready for startNavigation.
 */
public interface OnNavigationReadyCallback {
    void onNavigationReady(boolean isRunning);
}
