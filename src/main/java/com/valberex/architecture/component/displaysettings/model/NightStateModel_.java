/*
 * Lazily builds the one NightStateModel for the application context and injects its dependencies.
 * These are the setting model, the location model and the model itself, each taken from its own
 * getInstance_. The context is assigned next, and afterInject runs last.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import com.valberex.architecture.component.location.model.LastKnownLocationModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NightStateModel_
    extends NightStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static NightStateModel_ instance_;

    private NightStateModel_(Context context) {
        context_ = context;
    }

    private NightStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NightStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // instance_ is assigned before init_ runs, which matters for the self-lookup inside
            // init_.
            instance_ = new NightStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        nightModeSettingStateModel = NightModeSettingStateModel_.getInstance_(context_);
        // Since instance_ is already set, this returns the object being built instead of making a
        // second one.
        nightStateModel = getInstance_(context_);
        lastKnownLocationModel = LastKnownLocationModel_.getInstance_(context_);
        context = context_;
        // This comes last because afterInject reads the context and the setting and location
        // models to compute the first state.
        afterInject();
    }

}
