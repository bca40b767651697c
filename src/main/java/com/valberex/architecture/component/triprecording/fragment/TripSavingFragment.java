/*
 * Shows a summary of the current trip and lets the user save or discard it. When the view is
 * created, it finalizes the trip model's statistics. A listener bound to that model then pushes
 * formatted speed, distance and duration to the presenter whenever the model changes. Saving
 * recomputes the statistics and hands the user and trip to the saving helper; on either upload
 * result it closes the screen and clears the recorded trip.
 */
package com.valberex.architecture.component.triprecording.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.model.NightStateModel;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.TripSavingHelper;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.view.tripsaving.TripSavingView;

import java.util.Objects;

public class TripSavingFragment extends BaseControllerFragment<TripSavingFragmentListener, TripSavingViewPresenter> implements TripSavingViewListener {

    TripRecordingModel tripRecordingModel;

    NightStateModel nightStateModel;

    UserModel userModel;
    TripSavingHelper tripSavingHelper;

    /**
     * Speeds are cast to int before formatting, so 12.9 is shown as 12.
     */
    private final ObservableListener tripDataBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            getPresenter().showAverageSpeed(unitPrinter.printSpeed((int) tripRecordingModel.getData().getAvgSpeedInKmH()), unitPrinter.printSpeedUnit());
            getPresenter().showMaxSpeed(unitPrinter.printSpeed((int) tripRecordingModel.getData().getMaxSpeedInKmH()), unitPrinter.printSpeedUnit());
            getPresenter().showDistance(unitPrinter.printLongDistance(tripRecordingModel.getData().getDistanceInMeters()), unitPrinter.printLongDistanceUnit());
            getPresenter().showDuration(unitPrinter.printDuration(tripRecordingModel.getData().getDurationInMillis()));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Finalizing here fills duration, averages and polyline, so the summary has values as soon
        // as the view appears.
        tripRecordingModel.prepareData(getContext());

        // The theme wrapper is chosen from the night-mode flag, so the inflated layout picks up
        // dark or light styles.
        ContextThemeWrapper contextThemeWrapper = nightStateModel.getData()
                ? new ContextThemeWrapper(getContext(), R.style.Theme_Valberex_Dark)
                : new ContextThemeWrapper(getContext(), R.style.Theme_Valberex);


        LayoutInflater layoutInflater = LayoutInflater.from(contextThemeWrapper);
        return layoutInflater.inflate(R.layout.view_trip_saving, null);
    }

    public void afterViews() {
        ((TripSavingView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        bind(tripRecordingModel, tripDataBinder);
    }

    @Override
    public void onCancelTripSavingClicked() {
        getListener().hideTripSavingFragment();
    }

    @Override
    public void onSaveTripClicked() {
        getPresenter().showSavingTripProgress();

        // Recomputed so the stored duration runs up to the moment of saving rather than to when
        // the screen opened.
        tripRecordingModel.prepareData(getContext());

        // Both callbacks close the screen and clear the model, so the recorded data leaves the
        // model once the helper reports either outcome. Only the failure path also tells the user.
        tripSavingHelper.save(userModel.getData(), tripRecordingModel.getData(), new TripSavingHelper.SaveListener() {
            @Override
            public void uploadedSuccessfully() {
                getPresenter().hideSavingTripProgress();
                getListener().hideTripSavingFragment();
                tripRecordingModel.clear();

            }

            @Override
            public void uploadFailedStoredLocally(RequestError requestError) {
                getPresenter().hideSavingTripProgress();

                getListener().hideTripSavingFragment();

                getPresenter().notifyTripUploadFailedSavedLocally(requestError);
                tripRecordingModel.clear();
            }
        });


    }
}
