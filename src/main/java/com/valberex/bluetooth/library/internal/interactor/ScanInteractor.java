/*
 * Forwards starting and stopping the LE scan, and adding and removing the discovery listener, to
 * the injected scan repository. inject must set that repository before any call.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.CMBTDiscoveryListener;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

import javax.inject.Inject;

public class ScanInteractor implements Injectable<AppComponent> {

    @Inject
    ScanRepository scanRepository;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void startLeScan() {
        scanRepository.startLeScan();
    }

    public void stopLeScan() {
        scanRepository.stopLeScan();
    }

    public void addDiscoveryListener(CMBTDiscoveryListener listener) {
        scanRepository.addDiscoveryListener(listener);
    }

    /**
     * Takes no listener, so the repository decides which listener is removed.
     */
    public void removeDiscoveryListener() {
        scanRepository.removeDiscoveryListener();
    }

}
