/*
 * Holds the route list and listener shared by route calculators and derives each route's summary
 * figures. A subclass calls startRouteCalculation first, which starts a fresh list. It then hands
 * finished routes to addRoutes, which fills in distance, ascent, descent and extreme elevations
 * before storing them. Last, notifyCalculationComplete or notifyCalculationFailed passes the
 * outcome to the listener.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import android.content.Context;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.LatLng;

import java.util.ArrayList;

public abstract class RouteCalculator {

    /**
     * Null until startRouteCalculation runs; addRoute, isRouteWithIdAdded and
     * notifyCalculationComplete all need it set.
     */
    private ArrayList<RouteDetails> routeDetails;
    /**
     * Must be set before any notify call, since both notify methods call it without a null check.
     */
    private RouteCalculatorListener listener;

    RouteCalculator() {
    }

    public void setListener(RouteCalculatorListener listener) {
        this.listener = listener;
    }

    void startRouteCalculation(Context context, LatLng start, LatLng end, String routingMode) {
        routeDetails = new ArrayList<>();
    }

    void addRoutes(Iterable<RouteDetails> list) {
        for (RouteDetails routeDetail : list) {
            addRoute(routeDetail);
        }
    }

    void addRoute(RouteDetails routeDetails) {
        new RouteDataPopulator(routeDetails).invoke();

        this.routeDetails.add(routeDetails);
    }

    /**
     * Multiplies the distance by 21600 and truncates, e.g. 2.0 gives 43200; the result is used as
     * the route's timeInSeconds.
     */
    int distToSpeed(Double distance) {
        return (int) (distance * 6 * 60 * 60);
    }

    /**
     * Linear scan over the stored routes; MapboxRouteCalculator sets each id to the route's
     * hashCode.
     */
    boolean isRouteWithIdAdded(int id) {
        for (RouteDetails route : routeDetails) {
            if (route.getId() == id)
                return true;
        }
        return false;
    }

    void notifyCalculationComplete() {
        listener.onRouteCalculationComplete(routeDetails);
    }
    void notifyCalculationFailed() {
        listener.onRouteCalculationFailed();
    }

    /**
     * Walks one route's points once and writes the totals back into it; with no points, distance
     * and both totals stay 0, highest stays Integer.MIN_VALUE and lowest stays Integer.MAX_VALUE.
     */
    private class RouteDataPopulator {
        private final RouteDetails routeDetails;
        double distance = 0;
        int totalAscent = 0;
        int totalDescent = 0;
        int highestPoint = Integer.MIN_VALUE;
        int lowestPoint = Integer.MAX_VALUE;

        RouteDataPopulator(RouteDetails routeDetails) {
            this.routeDetails = routeDetails;
        }

        void invoke() {
            for (RouteDetails.RouteDetailPoint point : routeDetails.getPoints()) {
                setHighestAndLowestPoint(point);
                // Every point except the last adds the leg to its successor, e.g. elevations 10,
                // 15, 12 give ascent 5, descent 3, highest 15 and lowest 10.
                if (isNotLastPoint(point)) {
                    incrementAscentDescentDistance(point);
                }
            }
            // Leg distances add up as doubles and are rounded only here, so fractions of single
            // legs are kept.
            routeDetails.setDistanceInMeters((int) Math.round(distance));
            routeDetails.setTotalAscentInMeters(totalAscent);
            routeDetails.setTotalDescentInMeters(totalDescent);
            routeDetails.setHighestPointInMeters(highestPoint);
            routeDetails.setLowestPointInMeters(lowestPoint);
        }

        private void incrementAscentDescentDistance(RouteDetails.RouteDetailPoint point) {
            distance += Utils.calculateDistance(point.getLatLng().latitude, point.getLatLng().longitude,
                    getNextPoint(point).getLatLng().latitude, getNextPoint(point).getLatLng().longitude);
            if (firstPointLowerThanSecond(point, getNextPoint(point))) {
                totalAscent += getNextPoint(point).getElevationInMeters() - point.getElevationInMeters();
            }
            if (firstPointHigherThanSecond(point, getNextPoint(point))) {
                totalDescent += point.getElevationInMeters() - getNextPoint(point).getElevationInMeters();
            }
        }

        private void setHighestAndLowestPoint(RouteDetails.RouteDetailPoint point) {
            if (point.getElevationInMeters() > highestPoint)
                highestPoint = point.getElevationInMeters();
            if (point.getElevationInMeters() < lowestPoint)
                lowestPoint = point.getElevationInMeters();
        }

        private boolean firstPointHigherThanSecond(RouteDetails.RouteDetailPoint point, RouteDetails.RouteDetailPoint point1) {
            return (point.getElevationInMeters() > point1.getElevationInMeters());
        }

        private boolean firstPointLowerThanSecond(RouteDetails.RouteDetailPoint point, RouteDetails.RouteDetailPoint point1) {
            return (point.getElevationInMeters() < point1.getElevationInMeters());
        }

        /**
         * indexOf compares with equals, which RouteDetailPoint does not override, so the point is
         * found by identity.
         */
        private RouteDetails.RouteDetailPoint getNextPoint(RouteDetails.RouteDetailPoint point) {
            return routeDetails.getPoints().get(routeDetails.getPoints().indexOf(point) + 1);
        }

        private boolean isNotLastPoint(RouteDetails.RouteDetailPoint point) {
            return !(routeDetails.getPoints().indexOf(point) == routeDetails.getPoints().size() - 1);
        }
    }
}
