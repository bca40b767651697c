/*
 * Lazily creates one shared DebugStateModel on the application context; init_ has nothing to load,
 * so the first request only constructs it.
 */
package com.valberex.architecture.component.shared;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugStateModel_ extends DebugStateModel {
    
    private Context context_;
    private Object rootFragment_;
    
    private DebugStateModel_(Context context) {
        context_ = context;
    }

    private DebugStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DebugStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out during construction and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DebugStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
    
    private static DebugStateModel_ instance_;

    /**
     * Empty: unlike the units model, no stored data is read here.
     */
    private void init_() {
    }

}
