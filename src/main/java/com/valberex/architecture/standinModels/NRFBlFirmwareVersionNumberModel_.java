/*
 * Lazily creates one NRFBlFirmwareVersionNumberModel_ bound to the application context, caches it
 * statically and returns it on every later call.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NRFBlFirmwareVersionNumberModel_
    extends NRFBlFirmwareVersionNumberModel
{

    private Context context_;
    private Object rootFragment_;
    private static NRFBlFirmwareVersionNumberModel_ instance_;

    private NRFBlFirmwareVersionNumberModel_(Context context) {
        context_ = context;
    }

    private NRFBlFirmwareVersionNumberModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NRFBlFirmwareVersionNumberModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the instance is built and restores the
            // previous one once initialisation ends.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NRFBlFirmwareVersionNumberModel_(context.getApplicationContext());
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
