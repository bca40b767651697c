/*
 * Lazily creates one shared NightModeSettingStateModel tied to the application context and sets it
 * up in a fixed order. Stored data is read first, then the context is assigned, then afterInject
 * runs.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NightModeSettingStateModel_
    extends NightModeSettingStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static NightModeSettingStateModel_ instance_;

    private NightModeSettingStateModel_(Context context) {
        context_ = context;
    }

    private NightModeSettingStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NightModeSettingStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's context, so the long-lived
            // instance does not hold an Activity.
            instance_ = new NightModeSettingStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // This must come before afterInject, because the default check there only skips an
        // already-loaded value if that value has been read by this point.
        getDataFromStorage(context_);
        context = context_;
        afterInject();
    }

}
