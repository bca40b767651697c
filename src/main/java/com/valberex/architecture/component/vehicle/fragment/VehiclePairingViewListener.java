package com.valberex.architecture.component.vehicle.fragment;

/**
 * Callbacks from the vehicle pairing view to its controller.
 */
public interface VehiclePairingViewListener {

    void onPairCompleteSeen();
}
