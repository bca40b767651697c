/*
 * Lazily created single instance of TripRecordingStateModel holding the application context, so
 * all callers of getInstance_ share one recording flag.
 */
package com.valberex.architecture.component.triprecording.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripRecordingStateModel_ extends TripRecordingStateModel {

    private static TripRecordingStateModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private TripRecordingStateModel_(Context context) {
        context_ = context;
    }

    private TripRecordingStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TripRecordingStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context rather than the caller's, so the shared instance does
            // not hold on to an activity. The notifier swap around it keeps construction from
            // registering with any view notifier.
            instance_ = new TripRecordingStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
