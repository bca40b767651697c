/*
 * Contract for starting and stopping Bluetooth LE scans and for setting or clearing a discovery
 * listener.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.bluetooth.library.CMBTDiscoveryListener;

public interface BTScannerAccess {
    void startLeScan();

    void stopLeScan();

    void removeDiscoveryListener();

    void addDiscoveryListener(CMBTDiscoveryListener listener);
}
