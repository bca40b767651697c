/*
 * Builds one BluetoothRadioStateModel_ lazily on the application context, fills in its
 * dependencies and starts it, then returns the same instance on every later call.
 */
package com.valberex.architecture.standinModels;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothRadioStateModel_
    extends BluetoothRadioStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static BluetoothRadioStateModel_ instance_;

    private BluetoothRadioStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothRadioStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothRadioStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view-change notifier while building the instance and restores it
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BluetoothRadioStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Both fields must be assigned before afterInject, which reads the adapter through
        // bluetoothManager and registers its receiver on context.
        bluetoothManager = ((BluetoothManager) context_.getSystemService(Context.BLUETOOTH_SERVICE));
        context = context_;
        afterInject();
    }

}
