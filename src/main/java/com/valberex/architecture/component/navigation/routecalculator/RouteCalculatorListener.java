/*
 * A route calculation reports through these callbacks: the routes on success, or a failure without
 * detail.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import java.util.List;

/**
 * Outcome of a route calculation.
 */
public interface RouteCalculatorListener {

    void onRouteCalculationComplete(List<RouteDetails> routes);

    void onRouteCalculationFailed();
}
