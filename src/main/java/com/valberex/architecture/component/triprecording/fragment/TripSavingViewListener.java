package com.valberex.architecture.component.triprecording.fragment;

/**
 * User choices of the trip saving view.
 */
public interface TripSavingViewListener {

    void onCancelTripSavingClicked();

    void onSaveTripClicked();
}
