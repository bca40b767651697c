/*
 * Creates one BluetoothAuthenticationStateModel_ on the first getInstance_ call, caches it in a
 * static field and returns that instance on every later call.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothAuthenticationStateModel_
    extends BluetoothAuthenticationStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static BluetoothAuthenticationStateModel_ instance_;

    private BluetoothAuthenticationStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothAuthenticationStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothAuthenticationStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is cleared while the instance is built and restored
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the shared instance does
            // not hold a short-lived activity context.
            instance_ = new BluetoothAuthenticationStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
