/*
 * Declares paired show and hide calls for each part of the device list screen, namely loading, the
 * two enable buttons, the list and the empty state, plus one-shot notices. The controller
 * therefore sets each part's visibility explicitly.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import com.valberex.bluetooth.library.CMBTModule;

import java.util.List;

/**
 * View-side operations the device list controller drives.
 */
public interface BluetoothDeviceListViewPresenter {

    void setData(List<CMBTModule> vehicleList);

    void showLoading();

    void hideLoading();

    void showEnableBluetoothButton();

    void hideEnableBluetoothButton();

    void showEnableLocationServiceButton();

    void hideEnableLocationServiceButton();

    void showBluetoothDevicesList();

    void hideBluetoothDevicesList();

    void showNoVehiclesFound();

    void hideNoVehiclesFound();

    void notifyBluetoothNotAvailable();

    void notifyNoInternetConnection();
}
