/*
 * Creates and holds the one NotificationKeyModel instance for the process, wiring in the
 * application context and running afterInject once on first request.
 */
package com.valberex.architecture.component.notification.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationKeyModel_
    extends NotificationKeyModel
{

    private NotificationKeyModel_(Context context) {
        context_ = context;
    }

    private NotificationKeyModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private Context context_;
    private Object rootFragment_;
    private static NotificationKeyModel_ instance_;

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an activity; the global view-change notifier is cleared during setup and restored afterwards
     * so initialization does not attach to whatever view is being built.
     */
    public static NotificationKeyModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationKeyModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // context must be set before afterInject, which reads it to open the shared preferences.
        context = context_;
        afterInject();
    }

}
