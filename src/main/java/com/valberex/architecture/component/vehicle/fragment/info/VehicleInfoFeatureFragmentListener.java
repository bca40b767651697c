/*
 * Callbacks to the host after a vehicle is unpaired or a firmware update is requested.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

public interface VehicleInfoFeatureFragmentListener {

    void onVehicleUnpaired();

    void onFirmwareUpdateRequested();
}
