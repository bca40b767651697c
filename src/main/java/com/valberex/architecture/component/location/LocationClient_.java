/*
 * Supplies the single shared LocationClient instance and gives it the application context before
 * afterInject builds the Google API client.
 */
package com.valberex.architecture.component.location;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationClient_ extends LocationClient {
    private static LocationClient_ instance_;
    private Context context_;
    private Object rootFragment_;

    private LocationClient_(Context context) {
        context_ = context;
    }

    private LocationClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Created once, on the first call. The application context is stored, so later calls get the
     * same instance whatever context they pass. The view-change notifier is nulled during setup
     * and restored afterwards.
     */
    public static LocationClient_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocationClient_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        afterInject();
    }
}
