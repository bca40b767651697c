package com.valberex.architecture.component.vehicle.fragment;

/**
 * Implemented by the host activity of the dashboard.
 */
public interface VehicleDataFragmentListener {

    /**
     * Called only while the network is available.
     */
    void onPairVehicleClicked();
}
