package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Provides one shared RouteCalculationDestinationModel_ per process, so the clear done in
 * NavigationService.onDestroy reaches every reader.
 */
public final class RouteCalculationDestinationModel_
    extends RouteCalculationDestinationModel
{


    private Context context_;
    private Object rootFragment_;

    private static RouteCalculationDestinationModel_ instance_;

    private RouteCalculationDestinationModel_(Context context) {
        context_ = context;
    }

    private RouteCalculationDestinationModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RouteCalculationDestinationModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps in a null notifier while the instance is built and restores the previous one
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps only the application context, which lives as long as the process, like this
            // static instance.
            instance_ = new RouteCalculationDestinationModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
