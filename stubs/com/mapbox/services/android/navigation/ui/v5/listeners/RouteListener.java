package com.mapbox.services.android.navigation.ui.v5.listeners;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;

/**
 * Stand-in for the Mapbox Navigation UI's RouteListener (its served build needs old support
 * libraries): told when the rider leaves the route and when the destination is reached. The
 * stand-in NavigationView asks allowRerouteFrom and reports onOffRoute, but fetches no new route,
 * so onRerouteAlong and onFailedReroute are never called.
 */
public interface RouteListener {
    boolean allowRerouteFrom(Point offRoutePoint);

    void onOffRoute(Point offRoutePoint);

    void onRerouteAlong(DirectionsRoute directionsRoute);

    void onFailedReroute(String errorMessage);

    void onArrival();
}
