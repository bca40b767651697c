package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import com.valberex.bluetooth.library.CMBTModule;

/**
 * Callbacks from the device list view to its controller.
 */
public interface BluetoothDeviceListViewListener {

    void onDeviceSelected(CMBTModule deviceScanResult);

    void onRefreshRequested();

    void enableBluetooth();

    void enableLocation();
}
