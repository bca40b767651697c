package com.valberex.architecture.standinModels;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import java.util.ArrayList;
import java.util.List;

/**
 * List of scanned modules. It stays null until the first device is added, so readers must check
 * isDataAvailable or handle null.
 */
public class DeviceScanResultModel extends SmartModel<List<CMBTModule>> implements CMBTWrapper.LeScanCallbackDummy {
    CMBTWrapper cmbtWrapper;

    @Override
    public void addDependency(ObservableListener listener) {
        super.addDependency(listener);
    }

    private void stopScan() {
        cmbtWrapper.stopLeScan();
    }

    private void startScan() {
        cmbtWrapper.setScanListener(this);
        cmbtWrapper.startLeScan();
    }

    private void startScan(BluetoothAdapter.LeScanCallback callback) {
    }

    /**
     * Shallow copy: the list is new, but the CMBTModule objects are shared.
     */
    @Override
    protected List<CMBTModule> clone(List<CMBTModule> data) {
        return new ArrayList<>(data);
    }

    /**
     * A null record gives null; otherwise every byte is rendered as lower-case hex.
     */
    private String getChipIdFromBytes(byte[] scanRecord) {
        if (scanRecord == null) return null;

        return Utils.bytesToHex(scanRecord).toLowerCase();
    }

    /**
     * The module's serial is passed on as chipId.
     */
    @Override
    public void onLeScan(CMBTModule device) {
        deviceDiscovered(device.getName(), device.getSerial(), device.getAddress());
    }

    @Override
    public void clearList() {
        clear();
    }

    /**
     * When containsDeviceWithAddress reports a match, no entry is added; the current list is set
     * again instead.
     */
    private void deviceDiscovered(String name, String chipId, String address) {
        if (containsDeviceWithAddress(chipId)) {
            setData(sortDevicesByRssi(getData()));
            return;
        }
        addDevice(new CMBTModuleImp(name, chipId, address));
    }

    /**
     * Creates the list on first use, since the initial data is null.
     */
    private void addDevice(CMBTModule device) {
        List<CMBTModule> data = getData();

        if (data == null) {
            data = new ArrayList<>();
        }

        data.add(device);
        setData(sortDevicesByRssi(data));
    }

    /**
     * Returns false while no list exists yet, so the loop never iterates over null.
     */
    private boolean containsDeviceWithAddress(String chipId) {
        if (!isDataAvailable()) {
            return false;
        }

        for (CMBTModule module : getData()) {
            if (TextUtils.equals(chipId, module.getAddress())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void createBindings() {

    }

    private boolean registerApiBtIdFilterEnabled() {
        return false;
    }

    /**
     * Stops any running scan first, then starts again with this model registered as the scan
     * listener.
     */
    public void restartScan() {
        stopScan();
        startScan();
    }

    private String getBluetoothNameFilter() {
        return ".*";
    }

    private void shouldAddDevice(String chipId, BluetoothDevice device, int rssi, ShouldAddListener decider) {
    }

    @Override
    protected List<CMBTModule> getInitialData() {
        return null;
    }

    @Override
    public void onDataChanged() {

    }

    private List<CMBTModule> sortDevicesByRssi(List<CMBTModule> data) {
        return data;
    }

    interface ShouldAddListener {
        void add(String chipId, BluetoothDevice device, int rssi);

        void doNotAdd(String chipId, BluetoothDevice device, int rssi);
    }

}
