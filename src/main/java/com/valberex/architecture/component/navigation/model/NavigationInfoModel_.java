/*
 * Gives one lazily created NavigationInfoModel_ per process, built on the application context. On
 * the first call, getInstance_ turns off the view-change notifier, constructs the instance, runs
 * init_, and then puts back the notifier that was there before; later calls return the stored
 * instance.
 */
package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationInfoModel_
    extends NavigationInfoModel
{


    private Context context_;
    private Object rootFragment_;

    /**
     * Shared by every caller in the process once the first getInstance_ call has set it.
     */
    private static NavigationInfoModel_ instance_;

    private NavigationInfoModel_(Context context) {
        context_ = context;
    }

    private NavigationInfoModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NavigationInfoModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context outlives any single activity, so the singleton does not keep
            // a shorter-lived context alive.
            instance_ = new NavigationInfoModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
