/*
 * Builds one BluetoothConnectionFailedStateModel_ lazily on the first getInstance_ call and hands
 * the same cached instance to every later caller.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothConnectionFailedStateModel_
    extends BluetoothConnectionFailedStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static BluetoothConnectionFailedStateModel_ instance_;

    private BluetoothConnectionFailedStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothConnectionFailedStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothConnectionFailedStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out for null during construction and put
            // back afterwards, so the caller's notifier is unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the passed one, because the singleton
            // outlives any activity that asks for it.
            instance_ = new BluetoothConnectionFailedStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
