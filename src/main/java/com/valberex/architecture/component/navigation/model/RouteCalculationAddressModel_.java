package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Lazily creates one RouteCalculationAddressModel_ per process, so the address NavigationService
 * puts in its notification is shared by all callers.
 */
public final class RouteCalculationAddressModel_
    extends RouteCalculationAddressModel
{


    private Context context_;
    private Object rootFragment_;

    private static RouteCalculationAddressModel_ instance_;

    private RouteCalculationAddressModel_(Context context) {
        context_ = context;
    }

    private RouteCalculationAddressModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RouteCalculationAddressModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is detached during construction and init_, and then the returned
            // previous notifier is put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Built on the application context so the static instance never keeps a caller's
            // shorter-lived context alive.
            instance_ = new RouteCalculationAddressModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
