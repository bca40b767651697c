/*
 * Actions the vehicle data view reports: button presses and the choice of metric for a numbered
 * layout slot.
 */
package com.valberex.architecture.component.vehicle.fragment;

import com.valberex.architecture.standinModels.Metric;

public interface VehicleDataViewListener {
    void onLightsClicked();

    void onAssistLevelClicked();

    void onEnableBluetoothClicked();

    void onPairVehicleClicked();

    void onRetryConnectionClicked();

    void onLockButtonClicked();

    void setLayoutMetric(int slot, Metric metric);
}
