/*
 * Creates one model instance bound to the application context, caches it, and fills it from
 * storage when it is first created.
 */
package com.valberex.architecture.component.passwordrecovery.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserPasswordRecoveryRequestModel_ extends UserPasswordRecoveryRequestModel {
    private Context context_;
    private Object rootFragment_;

    private static UserPasswordRecoveryRequestModel_ instance_;

    private UserPasswordRecoveryRequestModel_(Context context) {
        context_ = context;
    }

    private UserPasswordRecoveryRequestModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs the instance, and later calls return it whatever context they
     * pass. The view-changed notifier is cleared during construction and restored afterwards.
     */
    public static UserPasswordRecoveryRequestModel_ getInstance_(Context context_) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the shared instance holds no reference to the
            // caller's activity.
            instance_ = new UserPasswordRecoveryRequestModel_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        getDataFromStorage(context_);
    }
}
