package com.valberex.architecture.view.vehicleinfo;

/**
 * User actions of the vehicle info view.
 */
public interface VehicleMainFragmentViewListener {

    void onVehicleNameChanged(String vehicleName);

    void onOpenCameraClicked();

    void onOpenGalleryClicked();

    /**
     * Resets the vehicle image to the default one.
     */
    void onDefaultClicked();

    void onDiagnosticsClicked();

    void onUpdateVehicleImageClicked();

    /**
     * Called only after the user confirmed the unpair dialog.
     */
    void onUnPairVehicleClicked();

    void onFirmwareUpdateClicked();

    void onPairVehicleClicked();
}
