/*
 * A single row of the device list, showing one module's name and serial.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;
import com.valberex.bluetooth.library.CMBTModule;

public class ListItemBluetoothDevice extends BaseView {

    TextView tvName;

    TextView tvId;

    public ListItemBluetoothDevice(Context context) {
        super(context);
    }

    /**
     * Expects the text views to be bound already; the adapter calls this each time the row is
     * shown or reused.
     */
    public void setData(CMBTModule bluetoothDevice) {
        tvName.setText(bluetoothDevice.getName());
        tvId.setText(bluetoothDevice.getSerial());
    }

}
