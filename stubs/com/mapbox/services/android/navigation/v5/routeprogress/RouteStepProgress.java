package com.mapbox.services.android.navigation.v5.routeprogress;

/**
 * Stand-in for the Mapbox Navigation SDK's RouteStepProgress (its served build needs old support
 * libraries): how much of the current step is left.
 */
public class RouteStepProgress {
    private final double distanceRemaining;

    public RouteStepProgress(double distanceRemaining) {
        this.distanceRemaining = distanceRemaining;
    }

    /**
     * Meters.
     */
    public double distanceRemaining() {
        return distanceRemaining;
    }
}
