/*
 * Passes scan start and stop and discovery-listener calls straight to the injected scanner access.
 * inject must run first, since scannerAccess stays null until then.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.CMBTDiscoveryListener;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

import javax.inject.Inject;

public class ScanRepository implements Injectable<AppComponent> {

    @Inject
    BTScannerAccess scannerAccess;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public void startLeScan() {
        scannerAccess.startLeScan();
    }

    public void stopLeScan() {
        scannerAccess.stopLeScan();
    }

    /**
     * Takes no listener, so scannerAccess alone decides which listener is removed.
     */
    public void removeDiscoveryListener() {
        scannerAccess.removeDiscoveryListener();
    }

    public void addDiscoveryListener(CMBTDiscoveryListener listener) {
        scannerAccess.addDiscoveryListener(listener);
    }
}
