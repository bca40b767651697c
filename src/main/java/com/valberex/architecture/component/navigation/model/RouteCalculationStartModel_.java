package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Lazily builds one RouteCalculationStartModel_ per process; later getInstance_ calls return that
 * same object.
 */
public final class RouteCalculationStartModel_
    extends RouteCalculationStartModel
{


    private Context context_;
    private Object rootFragment_;

    private static RouteCalculationStartModel_ instance_;

    private RouteCalculationStartModel_(Context context) {
        context_ = context;
    }

    private RouteCalculationStartModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RouteCalculationStartModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null while the instance and init_ run, and the previous one
            // is restored after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context, so the static instance does not hold the caller's
            // context.
            instance_ = new RouteCalculationStartModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
