package com.valberex.architecture.component.notification.service;

import android.content.Context;

import com.valberex.architecture.component.notification.model.NotificationKeyModel_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Fills MyFirebaseInstanceIdService's notification key model before the superclass sets itself
 * up.
 */
public final class MyFirebaseInstanceIdService_
    extends MyFirebaseInstanceIdService
{

    public static MyFirebaseInstanceIdService_.IntentBuilder_ intent(Context context) {
        return new MyFirebaseInstanceIdService_.IntentBuilder_(context);
    }

    @Override
    public void onCreate() {
        // Assignment must come before super.onCreate, so a token refresh finds the model set.
        init_();
        super.onCreate();
    }

    private void init_() {
        notificationKeyModel = NotificationKeyModel_.getInstance_(this);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<MyFirebaseInstanceIdService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MyFirebaseInstanceIdService_.class);
        }

    }

}
