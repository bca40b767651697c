package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Lazily builds one NavigationStateModel_ per process, so every caller shares the same active
 * flag.
 */
public final class NavigationStateModel_
    extends NavigationStateModel
{


    private Context context_;
    private Object rootFragment_;

    private static NavigationStateModel_ instance_;

    private NavigationStateModel_(Context context) {
        context_ = context;
    }

    private NavigationStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NavigationStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped out for null while the instance is built, and the
            // previous one is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context rather than the caller's, so the static instance does
            // not hold a shorter-lived context.
            instance_ = new NavigationStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        // Calls after the first one skip construction and return this same object.
        return instance_;
    }

    private void init_() {
    }

}
