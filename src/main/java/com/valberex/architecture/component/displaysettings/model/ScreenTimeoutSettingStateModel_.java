/*
 * Lazily creates one shared ScreenTimeoutSettingStateModel on the application context. Setup runs
 * in a fixed order: stored data is loaded, the context is assigned, then afterInject fills a
 * default only if nothing was loaded.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenTimeoutSettingStateModel_
    extends ScreenTimeoutSettingStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static ScreenTimeoutSettingStateModel_ instance_;

    private ScreenTimeoutSettingStateModel_(Context context) {
        context_ = context;
    }

    private ScreenTimeoutSettingStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ScreenTimeoutSettingStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is replaced by null while the instance is built and
            // put back right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ScreenTimeoutSettingStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Loading first is required, or afterInject would see null and replace a stored choice
        // with the resource default.
        getDataFromStorage(context_);
        context = context_;
        afterInject();
    }

}
