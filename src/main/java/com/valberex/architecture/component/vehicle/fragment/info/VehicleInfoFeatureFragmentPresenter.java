/*
 * View-side operations the vehicle info fragment calls to show diagnostics, paired vehicle
 * details, firmware update state, unpairing progress, picked images and request errors.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.graphics.Bitmap;

import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.standinModels.Diagnostics;

import java.util.List;

public interface VehicleInfoFeatureFragmentPresenter {

    void hideDiagnostics();

    /**
     * A null list means no diagnostics data yet.
     */
    void updateDiagnosticsListData(List<Diagnostics> diagnosticsList);

    void showDiagnosticsWarningsCount(int count);

    void showNoDiagnosticsWarnings();

    void showVehicleUpdateAvailableWarning();

    void hideVehicleUpdateAvailableWarning();

    void showPairedVehicleInfo(String name, String chipId, String imageUrl);

    void hidePairedVehicleInfo();

    void showDiagnosticsDialog();

    void showImageChooserDialog();

    void showPickedImage(Bitmap bitmap);

    /**
     * Returns whether a metadata view was open and is now hidden; the fragment treats true as back
     * being handled.
     */
    boolean hideMetadataView();

    void showUpdateButton();

    void showUpdateInfoVehicleNotConnected();

    void showUpdateInfoInternetNotConnected();

    void showCheckingFirmware();

    void showFirmwareUpToDate();

    void showVehicleUnPairingProgress();

    void hideVehicleUnPairingProgress();

    void notifyUnPairingFailed(RequestError error);

    void notifyNetworkNotAvailable();

    void notifyRequestFailed(RequestError requestError, String message);

}
