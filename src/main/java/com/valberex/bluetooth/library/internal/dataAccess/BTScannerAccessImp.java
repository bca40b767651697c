/*
 * Runs a Bluetooth LE scan through the adapter and turns supported advertisements into module
 * objects. The adapter calls onLeScan for each advertisement. It parses the scan record and
 * derives a lowercased serial through Util. It then hands new modules to addModuleToFoundModules,
 * which removes duplicates by serial, records the module in the shared ModuleCache and the
 * per-scan list, and notifies the listener. startLeScan clears the list and fires onModulesCleared
 * before registering, while stopLeScan unregisters.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.text.TextUtils;

import com.valberex.bluetooth.library.CMBTDiscoveryListener;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.library.internal.types.ScanRecord;

import java.util.ArrayList;

public class BTScannerAccessImp implements BluetoothAdapter.LeScanCallback, BTScannerAccess {
    private final BluetoothManager bluetoothManager;
    private final ModuleCache moduleCache;
    private final ArrayList<CMBTModuleImp> foundModules = new ArrayList<>();
    boolean started = false;
    private CMBTDiscoveryListener listener;

    public BTScannerAccessImp(BluetoothManager bluetoothManager, ModuleCache moduleCache) {
        this.bluetoothManager = bluetoothManager;
        this.moduleCache = moduleCache;
    }

    @Override
    public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecordBytes) {
        final ScanRecord scanRecord = ScanRecord.parseFromBytes(scanRecordBytes);

        if (Util.isSupportedDevice(scanRecord)) {
            // Lowercasing gives every stored serial one case, so the exact equals check in
            // addModuleToFoundModules matches the same chip across advertisements.
            String serial = Util.getChipIdFromBytes(Util.getValberexManufacturerSpecificDataFromScanRecord(scanRecord)).toLowerCase();
            if (TextUtils.isEmpty(serial)) return;

            CMBTModuleImp foundModule = new CMBTModuleImp(bluetoothDevice.getName(), serial, bluetoothDevice.getAddress());

            // This lock-free pre-check uses CMBTModuleImp.equals, and the serial comparison under
            // the lock in addModuleToFoundModules is what decides whether the module is new.
            if (!foundModules.contains(foundModule)) {
                addModuleToFoundModules(foundModule); //call with synchronization
            }
        }
    }

    /**
     * A second call while started neither clears the found list nor registers the callback again.
     */
    public synchronized void startLeScan() {
        if (!started) {
            startScan();
            started = true;
        }
    }

    /**
     * Unregisters even when no scan was started, and the found list is kept until the next start
     * clears it.
     */
    public synchronized void stopLeScan() {
        stopScan();
        started = false;
    }

    public void removeDiscoveryListener() {
        this.listener = null;
    }

    public void addDiscoveryListener(CMBTDiscoveryListener listener) {
        this.listener = listener;
    }

    //region PRIVATE METHODS
    private void startScan() {
        // Clearing before registering means the listener gets onModulesCleared before any
        // onModuleDiscovered of the new scan.
        clearFoundModules();
        bluetoothManager.getAdapter().startLeScan(this);
    }

    private void stopScan() {
        bluetoothManager.getAdapter().stopLeScan(this);
    }

    /**
     * Shares the instance lock with startLeScan and stopLeScan, so the serial check and the add
     * happen as one step. For example, if two advertisements with serial ab12 both reach here, the
     * second finds ab12 in the list and is dropped.
     */
    private synchronized void addModuleToFoundModules(CMBTModuleImp foundModule) {
        boolean alreadyHasModule = false;
        for (CMBTModuleImp module : foundModules) {
            if (module.getSerial().equals(foundModule.getSerial())) {
                alreadyHasModule = true;
                break;
            }
        }

        if (!alreadyHasModule) {
            moduleCache.addModule(foundModule);
            foundModules.add(foundModule);
            // The listener is copied to a local once, so a concurrent removeDiscoveryListener
            // between the null check and the call cannot produce a call on null.
            CMBTDiscoveryListener listener = this.listener;
            if (listener != null) {
                listener.onModuleDiscovered(foundModule);
            }
        }
    }

    private void clearFoundModules() {
        foundModules.clear();
        CMBTDiscoveryListener listener = this.listener;
        if (listener != null) {
            listener.onModulesCleared();
        }
    }
    //endregion
}
