/*
 * Lazily created process-wide instance of TripRecordingModel that keeps the application context,
 * so every caller of getInstance_ shares one trip being recorded.
 */
package com.valberex.architecture.component.triprecording.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripRecordingModel_ extends TripRecordingModel {

    private static TripRecordingModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private TripRecordingModel_(Context context) {
        context_ = context;
    }

    private TripRecordingModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TripRecordingModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared during construction so the model registers with no view
            // notifier; the caller's notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TripRecordingModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
