package com.mapbox.services.android.navigation.v5.routeprogress;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Navigation SDK's RouteProgress (its served build needs old support
 * libraries): where the rider is along the route and what is left of it, in meters and seconds.
 * The stand-in NavigationView works it out from the route and each location.
 */
public class RouteProgress {
    private final RouteLegProgress currentLegProgress;
    private final double distanceRemaining;
    private final double durationRemaining;

    public RouteProgress(@NonNull RouteLegProgress currentLegProgress, double distanceRemaining, double durationRemaining) {
        this.currentLegProgress = currentLegProgress;
        this.distanceRemaining = distanceRemaining;
        this.durationRemaining = durationRemaining;
    }

    @NonNull
    public RouteLegProgress currentLegProgress() {
        return currentLegProgress;
    }

    /**
     * Meters.
     */
    public double distanceRemaining() {
        return distanceRemaining;
    }

    /**
     * Seconds.
     */
    public double durationRemaining() {
        return durationRemaining;
    }
}
