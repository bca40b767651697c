package com.mapbox.services.android.navigation.v5.routeprogress;

import androidx.annotation.NonNull;

import com.mapbox.api.directions.v5.models.LegStep;

/**
 * Stand-in for the Mapbox Navigation SDK's RouteLegProgress (its served build needs old support
 * libraries): the current step of the current leg and what is left of it.
 */
public class RouteLegProgress {
    private final LegStep currentStep;
    private final RouteStepProgress currentStepProgress;

    public RouteLegProgress(@NonNull LegStep currentStep, @NonNull RouteStepProgress currentStepProgress) {
        this.currentStep = currentStep;
        this.currentStepProgress = currentStepProgress;
    }

    @NonNull
    public LegStep currentStep() {
        return currentStep;
    }

    @NonNull
    public RouteStepProgress currentStepProgress() {
        return currentStepProgress;
    }
}
