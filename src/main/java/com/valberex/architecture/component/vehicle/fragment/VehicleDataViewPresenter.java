/*
 * Display operations a vehicle data view offers: Bluetooth radio, pairing and connection states,
 * metric values with units, cloud and live state of charge, button states, and navigation, trip
 * and clock text.
 */
package com.valberex.architecture.component.vehicle.fragment;

import com.valberex.architecture.standinModels.Metric;

import java.util.List;

public interface VehicleDataViewPresenter {

    void showBluetoothRadioOn();

    void showBluetoothRadioOff();

    void showVehicleNotPaired();

    void showVehiclePaired();

    void showDeviceConnecting();

    void showDeviceConnected();

    void showAvailableMetrics(List<Metric> availableMetrics);

    /**
     * Metric values arrive already formatted as text, with the unit passed separately.
     */
    void showMetricValue(Metric metric, String value, String unit);

    void notifyInternetNotAvailable();

    void showCloudSoc(String soc, String unit);

    void showLockState();

    /**
     * Lock state is passed as a raw long, while assist level and light take a button state and a
     * label as text.
     */
    void setLockState(long lockState);

    void setAssistLevelState(String buttonState, String label);

    void setLightState(String buttonState, String label);

    void setSpeedModeActive();

    void setSpeedModeInactive();

    void updateClock(String clock);

    void hideCloudSoc();

    void setLightButtonEnabled();

    void setAssistLevelButtonEnabled();

    void hideLockState();

    void setLightButtonDisabled();

    void hideAssistLevelButton();

    void hideLightButton();

    void setAssistLevelButtonDisabled();

    void updateNavigationDistanceToDestination(String distanceToDestination, String distanceToDestinationUnit);

    void updateNavigationEta(String eta);

    void updateTripDistance(String distance, String distanceUnit);

    void updateTripDuration(String duration);

    void showStateOfCharge(double currentSoc);

    void showDeviceConnectionFailed();
}
