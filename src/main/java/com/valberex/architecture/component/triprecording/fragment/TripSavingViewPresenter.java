package com.valberex.architecture.component.triprecording.fragment;

import com.valberex.architecture.component.network.network.RequestError;

public interface TripSavingViewPresenter {

    void showAverageSpeed(String speed, String units);

    void showMaxSpeed(String speed, String units);

    void showDistance(String distance, String units);

    void showDuration(String duration);

    void showSavingTripProgress();

    void hideSavingTripProgress();

    /**
     * The upload failed and the trip was kept in the local database instead.
     */
    void notifyTripUploadFailedSavedLocally(RequestError requestError);
}
