/*
 * Lazily creates one STMFirmwareVersionNumberModel_ on the application context, caches it
 * statically and returns that instance on later calls.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class STMFirmwareVersionNumberModel_
    extends STMFirmwareVersionNumberModel
{

    private Context context_;
    private Object rootFragment_;
    private static STMFirmwareVersionNumberModel_ instance_;

    private STMFirmwareVersionNumberModel_(Context context) {
        context_ = context;
    }

    private STMFirmwareVersionNumberModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static STMFirmwareVersionNumberModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while building the instance and restores it
            // afterwards, so the caller's notifier is not disturbed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new STMFirmwareVersionNumberModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // afterInject runs exactly once, inside the first getInstance_ call.
        afterInject();
    }

}
