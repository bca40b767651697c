/*
 * Holds one calculated route. Its start, id, travel time, directions route and sampled points come
 * from the constructor, and RouteCalculator's populator fills in the metre totals later through
 * package-private setters. The string fields are only stored and returned; nothing here derives
 * them from the numbers, so callers must set them. RouteDetailPoint pairs a position with a
 * whole-metre elevation.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import com.valberex.architecture.component.shared.LatLng;
import com.mapbox.api.directions.v5.models.DirectionsRoute;

import java.util.List;

public class RouteDetails {

    /**
     * The start position the calculation was requested from, not one read from the route geometry.
     */
    public final LatLng start;
    private final int id;
    private final int timeInSeconds;
    /**
     * The order must follow the route, because the populator measures each leg between
     * neighbouring entries.
     */
    private List<RouteDetailPoint> points;
    /**
     * These metre values stay 0 until RouteCalculator.addRoute runs the populator on this object.
     */
    private int distanceInMeters;
    private int totalAscentInMeters;
    private int totalDescentInMeters;
    private int highestPointInMeters;
    private int lowestPointInMeters;
    private DirectionsRoute directionsRoute;
    /**
     * Never set from the metre values inside this class; they stay null until a caller supplies
     * them.
     */
    private String distanceString;
    private String totalAscentString;
    private String totalDescentString;
    private String highestPointString;
    private String lowestPointString;


    /**
     * The id (the route's hashCode) is used to skip duplicate routes. The points list is stored as given.
     */
    public RouteDetails(LatLng start, int id, DirectionsRoute directionsRoute, List<RouteDetailPoint> routePoints, int timeInSeconds) {
        this.start = start;
        this.id = id;
        this.directionsRoute = directionsRoute;
        this.points = routePoints;
        this.timeInSeconds = timeInSeconds;
    }

    public String getDistanceString() {
        return distanceString;
    }

    public void setDistanceString(String distanceString) {
        this.distanceString = distanceString;
    }

    public String getTotalAscentString() {
        return totalAscentString;
    }

    public void setTotalAscentString(String totalAscentString) {
        this.totalAscentString = totalAscentString;
    }

    public String getTotalDescentString() {
        return totalDescentString;
    }

    public void setTotalDescentString(String totalDescentString) {
        this.totalDescentString = totalDescentString;
    }

    public String getHighestPointString() {
        return highestPointString;
    }

    public void setHighestPointString(String highestPointString) {
        this.highestPointString = highestPointString;
    }

    public String getLowestPointString() {
        return lowestPointString;
    }

    public void setLowestPointString(String lowestPointString) {
        this.lowestPointString = lowestPointString;
    }

    /**
     * Package-private so only code in this package, such as the populator, changes the computed
     * figures, while other code reads them through the public getters.
     */
    void setDistanceInMeters(int distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    void setTotalAscentInMeters(int totalAscentInMeters) {
        this.totalAscentInMeters = totalAscentInMeters;
    }

    void setTotalDescentInMeters(int totalDescentInMeters) {
        this.totalDescentInMeters = totalDescentInMeters;
    }

    void setHighestPointInMeters(int highestPointInMeters) {
        this.highestPointInMeters = highestPointInMeters;
    }

    void setLowestPointInMeters(int lowestPointInMeters) {
        this.lowestPointInMeters = lowestPointInMeters;
    }

    /**
     * When built by MapboxRouteCalculator this is the DirectionsRoute's hashCode, the value
     * isRouteWithIdAdded compares.
     */
    public int getId() {
        return id;
    }

    public List<RouteDetailPoint> getPoints() {
        return points;
    }

    public int getTimeInSeconds() {
        return timeInSeconds;
    }

    public int getDistanceInMeters() {
        return distanceInMeters;
    }

    public int getTotalAscentInMeters() {
        return totalAscentInMeters;
    }

    public int getTotalDescentInMeters() {
        return totalDescentInMeters;
    }

    public int getHighestPointInMeters() {
        return highestPointInMeters;
    }

    public int getLowestPointInMeters() {
        return lowestPointInMeters;
    }

    /**
     * Delegates to the stored directions route, so it needs that route to be non-null.
     */
    public String getGeometry() {
        return directionsRoute.geometry();
    }

    public DirectionsRoute getDirectionsRoute(){
        return directionsRoute;
    }

    /**
     * Immutable pair; equality is by identity, which the populator's indexOf lookups rely on.
     */
    public static class RouteDetailPoint {
        private final int elevationInMeters;
        private final LatLng latLng;

        RouteDetailPoint(LatLng input, int elevationInMeters) {
            this.elevationInMeters = elevationInMeters;
            latLng = input;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public int getElevationInMeters() {
            return elevationInMeters;
        }
    }


}
