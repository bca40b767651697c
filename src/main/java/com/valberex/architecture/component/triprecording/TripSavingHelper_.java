package com.valberex.architecture.component.triprecording;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.user.repository.model.UserModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton, so one trip database is opened for the whole process.
 */
public final class TripSavingHelper_
    extends TripSavingHelper
{

    private Context context_;
    private Object rootFragment_;
    private static TripSavingHelper_ instance_;

    private TripSavingHelper_(Context context) {
        context_ = context;
    }

    private TripSavingHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Keeps the application context, so no activity is retained. Later calls ignore their context.
     */
    public static TripSavingHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TripSavingHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        volleyHandler = VolleyHandler_.getInstance_(context_);
        headerHelper = HeaderHelper_.getInstance_(context_);
        userModel = UserModel_.getInstance_(context_);
        // Runs last, so the database is built with the context already set.
        afterInject();
    }

}
