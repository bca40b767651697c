package com.valberex.architecture.component.vehicle.fragment;

import android.graphics.Bitmap;

import com.valberex.architecture.component.network.network.RequestError;

/**
 * View-side operations the vehicle pairing controller drives.
 */
public interface VehiclePairingViewPresenter {

    /**
     * bitmap is the vehicle image, or null when it could not be loaded.
     */
    void showPairingComplete(String chipId, String bluetoothName, Bitmap bitmap);

    void showPairedVehicleView();

    void notifyPairingFailed(RequestError error, String errorString);
}
