/*
 * Tracks whether the Bluetooth adapter is switched on. afterInject first reads the adapter's
 * current state, then registers a receiver that updates the value on every adapter state change.
 * So bluetoothManager and context must be set before afterInject runs.
 */
package com.valberex.architecture.standinModels;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valberex.architecture.component.shared.model.SmartModel;

public class BluetoothRadioStateModel extends SmartModel<Boolean> {

    BluetoothManager bluetoothManager;
    Context context;

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected void afterInject() {
        super.afterInject();

        // A device without a Bluetooth adapter returns null here, which gives false instead of a
        // crash; states such as turning on count as false.
        setData(bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().getState() == BluetoothAdapter.STATE_ON);
        registerBluetoothRadioStateBroadcastReceiver();
    }

    private void registerBluetoothRadioStateBroadcastReceiver() {

        BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // If the extra is missing it reads as 0, which is not STATE_ON, so the flag
                // becomes false.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                BluetoothRadioStateModel.this.setData(state == BluetoothAdapter.STATE_ON);
            }
        };
        context.registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data; // immutable
    }

    @Override
    protected void createBindings() {
    }

    @Override
    public void onDataChanged() {
    }

}
