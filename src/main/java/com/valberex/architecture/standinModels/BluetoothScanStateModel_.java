/*
 * Creates one BluetoothScanStateModel_ on the first getInstance_ call, bound to the application
 * context, and returns that cached instance afterwards.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothScanStateModel_
    extends BluetoothScanStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static BluetoothScanStateModel_ instance_;

    private BluetoothScanStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothScanStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothScanStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside during construction and restored
            // afterwards, so the caller's notifier stays in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BluetoothScanStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // afterInject runs once, inside the first getInstance_ call, before the notifier is
        // restored.
        afterInject();
    }

}
