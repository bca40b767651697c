/*
 * Creates BluetoothVehiclesAdapter instances and fills in their context field, which getView needs
 * to build rows.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;

public final class BluetoothVehiclesAdapter_ extends BluetoothVehiclesAdapter {

    private Context context_;
    private Object rootFragment_;

    private BluetoothVehiclesAdapter_(Context context) {
        context_ = context;
        rootFragment_ = null;
        init_();
    }

    private BluetoothVehiclesAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BluetoothVehiclesAdapter_ getInstance_(Context context) {
        return new BluetoothVehiclesAdapter_(context);
    }

    public static BluetoothVehiclesAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BluetoothVehiclesAdapter_(context, rootFragment);
    }

    /**
     * Copies the stored context into the field the base adapter reads.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Points the adapter at a new context. Rows built afterwards use it, while rows already built
     * keep the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
