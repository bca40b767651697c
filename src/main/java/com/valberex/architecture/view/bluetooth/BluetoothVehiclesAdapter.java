/*
 * Supplies the vehicle list to the ListView, building one ListItemBluetoothDevice row per module
 * and filling it with that module's name and serial.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.bluetooth.library.CMBTModule;

import java.util.List;

class BluetoothVehiclesAdapter extends BaseAdapter {

    Context context;

    private List<CMBTModule> bluetoothDevices;

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty, so the ListView draws no rows.
        return bluetoothDevices == null ? 0 : bluetoothDevices.size();
    }

    @Override
    public CMBTModule getItem(int position) {
        return bluetoothDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The cast assumes every row came from this
        // adapter.
        if (convertView == null) {
            convertView = ListItemBluetoothDevice_.build(context);
        }

        ((ListItemBluetoothDevice) convertView).setData(bluetoothDevices.get(position));

        return convertView;
    }

    /**
     * Stores the given list itself and tells the ListView to redraw from it.
     */
    public void setData(List<CMBTModule> bluetoothDevices) {
        this.bluetoothDevices = bluetoothDevices;
        notifyDataSetChanged();
    }
}
