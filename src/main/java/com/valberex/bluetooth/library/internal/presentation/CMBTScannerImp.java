/*
 * Public scanner entry point that checks location permission and Bluetooth state, then hands scan
 * start, scan stop and listener registration to the injected ScanInteractor. The constructor
 * stores only the Context; scanInteractor and logger stay null until inject is called with an
 * AppComponent, so inject must run before any other method. The permission check passes when
 * either the coarse or the fine location permission is granted.
 */
package com.valberex.bluetooth.library.internal.presentation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.valberex.bluetooth.library.CMBTDiscoveryListener;
import com.valberex.bluetooth.library.CMBTScanner;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

import javax.inject.Inject;

public class CMBTScannerImp implements CMBTScanner, Injectable<AppComponent> {

    private final Context context;

    @Inject ScanInteractor scanInteractor;
    @Inject CMBTLogger logger;

    public CMBTScannerImp(Context context) {
        this.context = context;
    }

    @Override
    public void scanModules() {

        // Without a location permission the scan is not started; the problem is only logged, and
        // the caller gets no callback.
        if(!haveLocationPermission()) {
            logger.errorExternal("Need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to scan modules");
            return;
        }
        scanInteractor.startLeScan();
    }

    @Override
    public void stopScanningModules() { scanInteractor.stopLeScan(); }


    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    private boolean haveLocationPermission() {
        return checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
               checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean checkPermission(String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
     }

     @Override
     public void addDiscoveryListener(CMBTDiscoveryListener listener) {

        // Errors go straight to the listener, checked in order, so with no permission and
        // Bluetooth off only the permission error is sent; the listener is registered in every
        // case, including after an error.
        if (!haveLocationPermission()) {
            listener.onError(new CMBTService.CMBTNoLocationPermissionError());
        } else if (!Util.bluetoothEnabled()) {
            listener.onError(new CMBTService.CMBTBluetoothOffError());
        }

        scanInteractor.addDiscoveryListener(listener);
    }

    @Override
    public void removeDiscoveryListener() {

        scanInteractor.removeDiscoveryListener();
     }
}
