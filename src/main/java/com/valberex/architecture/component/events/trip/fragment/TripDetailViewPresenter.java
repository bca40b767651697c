/*
 * Operations the trip detail controller calls on its view: lifecycle forwarding, loading and
 * deleting indicators, error reports, stats, height graph, route, and the delete and favourite
 * button states.
 */
package com.valberex.architecture.component.events.trip.fragment;

import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.LatLng;

import java.util.HashMap;
import java.util.List;

public interface TripDetailViewPresenter {
    void notifyRequestFailed(RequestError requestError, String message);

    void onResume();

    void onPause();

    void showDeletingTrip();

    void hideDeletingTrip();

    void showLoading();

    void showDeleteButton();

    void hideDeleteButton();

    void showTripDetails(HashMap<String, String> tripDetails);

    /**
     * heightData arrives already converted and rounded to the unit named by unitsName, and points
     * is the decoded trip polyline.
     */
    void showTripGraphView(int[] heightData, String unitsName, Double[] speeds, Integer[] socs, Double[] torques, Double[] cadences, List<LatLng> points);

    void hideTripGraphView();

    void showFavouriteButton();

    void showUnfavouriteButton();

    void showTripRoute(String polyline);

    void hideTripRoute();

    /**
     * Every value except latLng and soc arrives as a display string. The fragment passes the same
     * short-distance unit as both distanceUnit and heightUnit.
     */
    void highLightTripPoint(LatLng latLng, Integer soc, String socUnit, String distanceUnit, String speed, String speedUnit, String torque, String torqueUnit,  String cadence, String cadenceUnit, String height, String heightUnit);
}
