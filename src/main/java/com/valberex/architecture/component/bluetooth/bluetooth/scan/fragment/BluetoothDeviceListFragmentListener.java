package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import com.valberex.bluetooth.library.CMBTModule;

/**
 * Implemented by the host of the device list, which goes on to pair the chosen module.
 */
public interface BluetoothDeviceListFragmentListener {

    void onNearbyBluetoothDeviceSelected(CMBTModule cmDevice);
}
