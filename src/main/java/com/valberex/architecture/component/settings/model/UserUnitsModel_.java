/*
 * Lazily builds one shared UserUnitsModel tied to the application context and loads its stored
 * data once, on the first request.
 */
package com.valberex.architecture.component.settings.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserUnitsModel_ extends UserUnitsModel {
    
    private Context context_;
    private Object rootFragment_;
    
    private UserUnitsModel_(Context context) {
        context_ = context;
    }

    private UserUnitsModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UserUnitsModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside during construction and restored
            // afterwards, leaving it as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the singleton holds no Activity.
            instance_ = new UserUnitsModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
    
    private static UserUnitsModel_ instance_;

    private void init_() {
        getDataFromStorage(context_);
    }

}
