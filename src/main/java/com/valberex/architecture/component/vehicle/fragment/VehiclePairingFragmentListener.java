package com.valberex.architecture.component.vehicle.fragment;

/**
 * Implemented by the host of the vehicle pairing screen.
 */
public interface VehiclePairingFragmentListener {

    void onVehiclePairingComplete(String chipId);

    void onVehiclePairingFailed();

    /**
     * The user has seen the paired vehicle (or the screen moved on by itself).
     */
    void onContinueVehiclePairingClicked(String chipId);
}
