/*
 * Supplies one process-wide GpsStateModel bound to the application context and created lazily on
 * the first getInstance_ call.
 */
package com.valberex.architecture.component.menu.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GpsStateModel_
    extends GpsStateModel
{

    private static GpsStateModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private GpsStateModel_(Context context) {
        context_ = context;
    }

    private GpsStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static GpsStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view notifier during construction, so nothing built here
            // registers with the notifier of the fragment that asked for it (UserMenuFragment_
            // installs one in onCreate). The caller's notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GpsStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
